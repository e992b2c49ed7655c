// Stand-in for the WeChat SDK's WXMusicObject (com.tencent.mm.sdk.modelmsg): music to share.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXMusicObject implements WXMediaMessage.IMediaObject {

    public String musicUrl;
    public String musicDataUrl;

    @Override
    public int type() {
        return 3;
    }

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("_wxmusicobject_musicUrl", musicUrl);
        bundle.putString("_wxmusicobject_musicDataUrl", musicDataUrl);
    }
}
