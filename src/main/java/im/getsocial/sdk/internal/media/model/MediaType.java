/*
 * Kinds of media that InternalMedia can hold.
 */
package im.getsocial.sdk.internal.media.model;

public enum MediaType {
    IMAGE, VIDEO
}
