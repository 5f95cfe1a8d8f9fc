/*
 * Reads the pixels into one array, blurs each row from it into separate r, g and b arrays, then
 * blurs each column from those arrays back into the pixel array and writes it to the bitmap. Both
 * passes share the stack ring buffer, the vmin cache and the dv table.
 */
package com.zaldarel.foreigners.util;

import android.graphics.Bitmap;

/**
 * Mario Klingemann's stack blur: a horizontal then a vertical pass, each pixel weighted by its
 * distance in a stack of radius * 2 + 1 pixels. Alpha is kept.
 */
public class StackBlur {

    /**
     * Blurs in place when allowed and the bitmap is mutable, otherwise a copy. A radius below 1
     * returns the bitmap unchanged.
     */
    public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap) {
        if (radius < 1) {
            return source;
        }
        // getConfig gives null for formats it can't name, so the copy falls back to ARGB_8888; the
        // copy is mutable so setPixels can write to it.
        Bitmap bitmap = canReuseInBitmap && source.isMutable() ? source
                : source.copy(source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888, true);

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);

        int wm = w - 1;
        int hm = h - 1;
        int div = radius + radius + 1;
        int[] r = new int[w * h];
        int[] g = new int[w * h];
        int[] b = new int[w * h];
        int[] vmin = new int[Math.max(w, h)];

        // divsum is (radius + 1) squared, the sum of the weights: for radius 2, div is 5 and
        // divsum 9 = 1 + 2 + 3 + 2 + 1. dv turns a weighted sum into its mean without a division
        // per pixel, and 256 * divsum entries cover the largest sum, 255 * divsum.
        int divsum = (div + 1) >> 1;
        divsum *= divsum;
        int[] dv = new int[256 * divsum];
        for (int i = 0; i < dv.length; i++) {
            dv[i] = i / divsum;
        }

        int[][] stack = new int[div][3];
        int r1 = radius + 1;
        // rsum is the weighted sum of the window; outsum holds the pixels from the left edge up to
        // the centre and insum those right of it, which is what the weights change by as the
        // window slides.
        int rsum, gsum, bsum, rinsum, ginsum, binsum, routsum, goutsum, boutsum;
        int stackpointer, p, yp, yi = 0, yw = 0;
        int[] sir;

        for (int y = 0; y < h; y++) {
            rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;
            for (int i = -radius; i <= radius; i++) {
                // Positions before the row start are clamped to index 0 and past its end to wm, so
                // the edge pixel is repeated.
                p = pix[yi + Math.min(wm, Math.max(i, 0))];
                sir = stack[i + radius];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = p & 0x0000ff;
                int rbs = r1 - Math.abs(i);
                rsum += sir[0] * rbs;
                gsum += sir[1] * rbs;
                bsum += sir[2] * rbs;
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
            }
            stackpointer = radius;
            for (int x = 0; x < w; x++) {
                r[yi] = dv[rsum];
                g[yi] = dv[gsum];
                b[yi] = dv[bsum];
                // Sliding by one: subtracting outsum lowers each left weight by one, the oldest
                // entry's slot is refilled with the pixel radius + 1 ahead, adding insum raises
                // each right weight by one, and the new centre moves from the in side to the out
                // side.
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                sir = stack[(stackpointer - radius + div) % div];
                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];
                // The entering column depends only on x, so it is computed on the first row and
                // reused for the rest.
                if (y == 0) {
                    vmin[x] = Math.min(x + radius + 1, wm);
                }
                p = pix[yw + vmin[x]];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = p & 0x0000ff;
                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                stackpointer = (stackpointer + 1) % div;
                sir = stack[stackpointer];
                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];
                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];
                yi++;
            }
            yw += w;
        }

        for (int x = 0; x < w; x++) {
            rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;
            yp = -radius * w;
            for (int i = -radius; i <= radius; i++) {
                yi = Math.max(0, yp) + x;
                sir = stack[i + radius];
                sir[0] = r[yi];
                sir[1] = g[yi];
                sir[2] = b[yi];
                int rbs = r1 - Math.abs(i);
                rsum += r[yi] * rbs;
                gsum += g[yi] * rbs;
                bsum += b[yi] * rbs;
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
                // yp stops growing once i reaches hm, so for an image fewer rows high than the
                // radius the last row is repeated instead of reading past the arrays.
                if (i < hm) {
                    yp += w;
                }
            }
            yi = x;
            stackpointer = radius;
            for (int y = 0; y < h; y++) {
                // The original alpha bits are masked back in; only the colour channels take the
                // blurred values.
                pix[yi] = (0xff000000 & pix[yi]) | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                sir = stack[(stackpointer - radius + div) % div];
                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];
                if (x == 0) {
                    // Stores the start offset of the entering row, clamped to the last row,
                    // computed on the first column only.
                    vmin[y] = Math.min(y + r1, hm) * w;
                }
                p = x + vmin[y];
                sir[0] = r[p];
                sir[1] = g[p];
                sir[2] = b[p];
                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                stackpointer = (stackpointer + 1) % div;
                sir = stack[stackpointer];
                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];
                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];
                yi += w;
            }
        }

        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
