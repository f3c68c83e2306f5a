/*
 * Immutable image or video reference holding either raw bytes or a URL. The private constructor
 * makes the four factories the only way to build one. Each factory sets exactly one of bytes and
 * url and leaves the other null.
 */
package im.getsocial.sdk.internal.media.model;

public class InternalMedia {
    public final MediaType type;
    public final byte[] bytes;
    public final String url;

    private InternalMedia(MediaType type, byte[] bytes, String url) {
        this.type = type;
        this.bytes = bytes;
        this.url = url;
    }

    public static InternalMedia fromImageBytes(byte[] bytes) {
        return new InternalMedia(MediaType.IMAGE, bytes, null);
    }

    public static InternalMedia fromVideoBytes(byte[] bytes) {
        return new InternalMedia(MediaType.VIDEO, bytes, null);
    }

    public static InternalMedia fromImageUrl(String url) {
        return new InternalMedia(MediaType.IMAGE, null, url);
    }

    public static InternalMedia fromVideoUrl(String url) {
        return new InternalMedia(MediaType.VIDEO, null, url);
    }
}
