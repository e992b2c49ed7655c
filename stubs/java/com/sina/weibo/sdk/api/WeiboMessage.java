// Stand-in for the Weibo SDK's WeiboMessage (com.sina.weibo.sdk.api): one shared item.
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public class WeiboMessage {

    public BaseMediaObject mediaObject;

    public void toBundle(Bundle bundle) {
        if (mediaObject != null) {
            mediaObject.toBundle(bundle, "_weibo_message_media");
        }
    }
}
