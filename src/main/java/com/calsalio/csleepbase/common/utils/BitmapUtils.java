/*
 * Turns views or bitmaps into PNG files in a "share" folder under the app's cache directory,
 * returning absolute paths or null on failure. It also blurs a mutable bitmap in place with a
 * separable box blur: a horizontal pass, then a vertical pass, repeated twice. Repeating the
 * passes gives a smoother falloff than one box.
 */
package com.calsalio.csleepbase.common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.calsalio.csleepbase.BaseAppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmaps for sharing: saving to a file and blurring.
 */
public class BitmapUtils {

    /** Draws the view into a bitmap and saves it; returns the file path. */
    public static String saveBitmap(View view) {
        // The size is at least 1x1 because createBitmap throws on a zero width or height, as for a
        // view that has not been laid out yet.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return saveBitmap(bitmap);
    }

    /** Saves the bitmap as a PNG in the app's cache folder; returns the file path, or null. */
    public static String saveBitmap(Bitmap bitmap) {
        if (bitmap == null) return null;
        // This needs BaseAppContext.init to have run; otherwise context() throws
        // IllegalStateException.
        File dir = new File(BaseAppContext.appContext().context().getCacheDir(), "share");
        dir.mkdirs();
        // Each save writes a new file named after the current time in milliseconds.
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Blurs the mutable bitmap in place with a box blur of the radius (in pixels), run twice.
     */
    public static Bitmap createBlurBitmap(Bitmap bitmap, int radius) {
        // A null or immutable bitmap, or a radius below 1, is returned as the same object,
        // unchanged.
        if (bitmap == null || radius < 1 || !bitmap.isMutable()) return bitmap;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The arrays hold one int per pixel. A 1000x1000 bitmap needs about 4 MB per array, and
        // boxBlur allocates a new array for every pass.
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            pix = boxBlur(pix, w, h, radius, true);
            pix = boxBlur(pix, w, h, radius, false);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static int[] boxBlur(int[] src, int w, int h, int r, boolean horizontal) {
        int[] out = new int[src.length];
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                long a = 0, red = 0, g = 0, b = 0;
                int n = 0;
                // The window is clipped at the row edges, and n counts only the pixels inside it.
                // Edge pixels therefore average fewer neighbours; for example, r = 2 at i = 0
                // averages 3 pixels. Each pixel sums up to 2r + 1 values.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = horizontal ? src[line * w + k] : src[k * w + line];
                    // The unsigned shift >>> keeps alpha in the range 0–255. The other channels
                    // are masked after a signed shift.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int idx = horizontal ? line * w + i : i * w + line;
                // Each channel is a truncated integer average of values from 0 to 255, so it stays
                // in 0–255 and the channels never overlap when packed.
                out[idx] = (int) ((a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n));
            }
        }
        return out;
    }
}
