// Stand-in for the Weibo SDK's BaseRequest (com.sina.weibo.sdk.api.share): toBundle writes the
// request into the intent that goes to the Weibo client.
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

public abstract class BaseRequest {

    public String transaction;

    public void toBundle(Bundle bundle) {
        bundle.putString(WeiboShareSDK.EXTRA_TRANSACTION, transaction);
    }
}
