// Stand-in for the Weibo SDK's TextObject (com.sina.weibo.sdk.api).
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public class TextObject extends BaseMediaObject {

    public String text;

    @Override
    public void toBundle(Bundle bundle, String prefix) {
        super.toBundle(bundle, prefix);
        bundle.putString(prefix + "_text", text);
    }
}
