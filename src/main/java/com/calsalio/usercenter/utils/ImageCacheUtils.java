/*
 * Decodes an image from a content Uri at reduced size and can store the result in a map the caller
 * supplies as a cache. The stream is opened twice. The first pass reads only the dimensions, and a
 * power-of-two sample size is picked from them. The second pass decodes with that sample size, and
 * the bitmap can then be scaled exactly to fit within maxSize.
 */
package com.calsalio.usercenter.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * 图片缩放：按最大边长解码Uri中的图片，可放入调用者给的内存缓存
 */
public class ImageCacheUtils {

    // 上传头像的最大边长
    private static final int AVATAR_MAX_SIZE = 300;

    /**
     * @param cache   内存缓存，可为null
     * @param key     缓存的key，可为null(此时不缓存)
     * @param maxSize 解码后的最大边长
     * @param fitSize true时再精确缩放到maxSize以内
     */
    public static Bitmap getResizedBitmap(Map<String, Bitmap> cache, String key, Context context, Uri uri, int maxSize, boolean fitSize) {
        // A cached entry is returned without checking maxSize or fitSize, so each key must stand
        // for one size setting.
        if (cache != null && key != null && cache.containsKey(key)) {
            return cache.get(key);
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            // The sample size doubles as long as halving once more would still leave a side at or
            // above maxSize. For example, 2000x1500 with maxSize 300 stops at 4 and decodes about
            // 500x375.
            while (options.outWidth / (sample * 2) >= maxSize || options.outHeight / (sample * 2) >= maxSize) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (bitmap != null && fitSize) {
                bitmap = scaleTo(bitmap, maxSize);
            }
            if (bitmap != null && cache != null && key != null) {
                cache.put(key, bitmap);
            }
            return bitmap;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /**
     * 缩放到头像大小以内
     */
    public static Bitmap resizeBitmap(Bitmap bitmap) {
        return scaleTo(bitmap, AVATAR_MAX_SIZE);
    }

    private static Bitmap scaleTo(Bitmap bitmap, int maxSize) {
        int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (max <= maxSize) {
            return bitmap;
        }
        // One ratio is applied to both sides, so the aspect is kept. For example, 500x375 with
        // maxSize 300 gives scale 0.6 and a 300x225 result.
        float scale = maxSize / (float) max;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }
}
