/*
 * Turns InternalMedia into a MediaAttachment and reads an attachment's bytes back as Base64 text.
 * It gives null unless the type matches and bytes exist.
 */
package im.getsocial.sdk.media;

import android.util.Base64;

import im.getsocial.sdk.internal.media.model.*;

public final class MediaAttachmentConverter {
    public static MediaAttachment toMediaAttachment(InternalMedia media) {
        return new MediaAttachment(media);
    }

    public static String getContent(MediaAttachment attachment, MediaType type) {
        InternalMedia media = attachment.media;
        // Base64.DEFAULT ends its output with a newline, which is why an attachment comes back as
        // 'AAEC\n'.
        return media.type == type && media.bytes != null ? Base64.encodeToString(media.bytes, Base64.DEFAULT) : null;
    }
}
