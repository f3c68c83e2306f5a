/*
 * Encodes a bitmap as PNG bytes; PNG is lossless, so Android ignores the quality value of 100.
 */
package im.getsocial.sdk.internal.graphics;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public final class BitmapEncoder {
    public static byte[] toBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }
}
