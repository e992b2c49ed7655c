// Stand-in for the Weibo SDK's ImageObject (com.sina.weibo.sdk.api).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;
import android.os.Bundle;

public class ImageObject extends BaseMediaObject {

    public byte[] imageData;
    public String imagePath;

    public void setImageObject(Bitmap bitmap) {
        imageData = toJpeg(bitmap, 85);
    }

    @Override
    public void toBundle(Bundle bundle, String prefix) {
        super.toBundle(bundle, prefix);
        bundle.putByteArray(prefix + "_imageData", imageData);
        bundle.putString(prefix + "_imagePath", imagePath);
    }
}
