// Stand-in for the Weibo SDK's BaseMediaObject (com.sina.weibo.sdk.api): the common fields of a
// shared item; the thumbnail is kept as JPEG bytes. toBundle writes the item into the intent that
// goes to the Weibo client, each field under the given key prefix.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public abstract class BaseMediaObject {

    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public byte[] thumbData;

    public void setThumbImage(Bitmap bitmap) {
        thumbData = toJpeg(bitmap, 85);
    }

    public void toBundle(Bundle bundle, String prefix) {
        bundle.putString(prefix + "_type", getClass().getSimpleName());
        bundle.putString(prefix + "_identify", identify);
        bundle.putString(prefix + "_title", title);
        bundle.putString(prefix + "_description", description);
        bundle.putString(prefix + "_actionUrl", actionUrl);
        bundle.putByteArray(prefix + "_thumbData", thumbData);
    }

    static byte[] toJpeg(Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
