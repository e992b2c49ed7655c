// Stand-in for the Weibo SDK's ImageObject (com.sina.weibo.sdk.api).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {

    public byte[] imageData;
    public String imagePath;

    public void setImageObject(Bitmap bitmap) {
        imageData = toJpeg(bitmap, 85);
    }
}
