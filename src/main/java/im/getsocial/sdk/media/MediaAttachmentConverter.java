package im.getsocial.sdk.media;

import android.util.Base64;

import im.getsocial.sdk.internal.media.model.InternalMedia;
import im.getsocial.sdk.internal.media.model.MediaType;

public final class MediaAttachmentConverter {
    public static MediaAttachment toMediaAttachment(final InternalMedia media) {
        return new MediaAttachment(media);
    }

    /** The attachment's bytes of that type as Base64 text, else null. */
    public static String getContent(final MediaAttachment attachment, final MediaType type) {
        final InternalMedia media = attachment.media;
        return media.type == type && media.bytes != null ? Base64.encodeToString(media.bytes, Base64.DEFAULT) : null;
    }
}
