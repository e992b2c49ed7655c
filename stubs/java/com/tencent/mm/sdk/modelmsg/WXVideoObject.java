// Stand-in for the WeChat SDK's WXVideoObject (com.tencent.mm.sdk.modelmsg): a video to share.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXVideoObject implements WXMediaMessage.IMediaObject {

    public String videoUrl;

    @Override
    public int type() {
        return 4;
    }

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("_wxvideoobject_videoUrl", videoUrl);
    }
}
