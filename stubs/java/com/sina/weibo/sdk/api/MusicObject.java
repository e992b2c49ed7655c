// Stand-in for the Weibo SDK's MusicObject (com.sina.weibo.sdk.api).
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public class MusicObject extends BaseMediaObject {

    public String dataUrl;
    public String dataHdUrl;
    public int duration;
    public String defaultText;

    @Override
    public void toBundle(Bundle bundle, String prefix) {
        super.toBundle(bundle, prefix);
        bundle.putString(prefix + "_dataUrl", dataUrl);
        bundle.putString(prefix + "_dataHdUrl", dataHdUrl);
        bundle.putInt(prefix + "_duration", duration);
        bundle.putString(prefix + "_defaultText", defaultText);
    }
}
