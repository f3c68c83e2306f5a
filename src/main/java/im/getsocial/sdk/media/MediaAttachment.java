/*
 * Wraps an InternalMedia and exposes its url as either an image url or a video url, by media type;
 * the getter for the other type gives null.
 */
package im.getsocial.sdk.media;

import im.getsocial.sdk.internal.media.model.*;

public class MediaAttachment {
    final InternalMedia media;

    MediaAttachment(InternalMedia media) {
        this.media = media;
    }

    public String getImageUrl() {
        return media.type == MediaType.IMAGE ? media.url : null;
    }

    public String getVideoUrl() {
        return media.type == MediaType.VIDEO ? media.url : null;
    }
}
