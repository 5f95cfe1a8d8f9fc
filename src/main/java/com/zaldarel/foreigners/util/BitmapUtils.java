/*
 * Bitmap helpers. saveBitmap compresses into a file stream and closes that stream on every path,
 * and scale resizes by separate horizontal and vertical factors.
 */
package com.zaldarel.foreigners.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Writes the bitmap at quality 100. False when the bitmap is null or the file can't be written.
     */
    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The result is compress's own, so the method also answers false when the encoder
            // fails without throwing.
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static Bitmap scale(Bitmap bitmap, float scaleX, float scaleY) {
        // Each side is rounded to the nearest pixel, e.g. a width of 101 at 0.5 gives 51, and
        // bilinear filtering is on. A factor that rounds a side to 0 makes createScaledBitmap
        // throw.
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scaleX), Math.round(bitmap.getHeight() * scaleY), true);
    }
}
