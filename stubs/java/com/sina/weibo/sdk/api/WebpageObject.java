// Stand-in for the Weibo SDK's WebpageObject (com.sina.weibo.sdk.api).
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public class WebpageObject extends BaseMediaObject {

    public String defaultText;

    @Override
    public void toBundle(Bundle bundle, String prefix) {
        super.toBundle(bundle, prefix);
        bundle.putString(prefix + "_defaultText", defaultText);
    }
}
