package im.getsocial.sdk.internal.media.model;

/**
 * An image or a video, as bytes or as a URL.
 */
public class InternalMedia {
    public final MediaType type;
    public final byte[] bytes;
    public final String url;

    private InternalMedia(final MediaType type, final byte[] bytes, final String url) {
        this.type = type;
        this.bytes = bytes;
        this.url = url;
    }

    public static InternalMedia fromImageBytes(final byte[] bytes) {
        return new InternalMedia(MediaType.IMAGE, bytes, null);
    }

    public static InternalMedia fromVideoBytes(final byte[] bytes) {
        return new InternalMedia(MediaType.VIDEO, bytes, null);
    }

    public static InternalMedia fromImageUrl(final String url) {
        return new InternalMedia(MediaType.IMAGE, null, url);
    }

    public static InternalMedia fromVideoUrl(final String url) {
        return new InternalMedia(MediaType.VIDEO, null, url);
    }
}
