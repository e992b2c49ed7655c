// Stand-in for the WeChat SDK's WXImageObject (com.tencent.mm.sdk.modelmsg): an image to share
// (a file path).
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    public String imagePath;

    @Override
    public int type() {
        return 2;
    }

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("_wximageobject_imagePath", imagePath);
    }
}
