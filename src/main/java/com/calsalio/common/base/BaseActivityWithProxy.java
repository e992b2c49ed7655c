/*
 * Activity base that gives each screen its own BaseProxy, created in onCreate, registered with
 * EventBus in onResume and unregistered in onPause, so the proxy receives global events only while
 * the activity is resumed.
 */
package com.calsalio.common.base;

import android.os.Bundle;
import android.view.View;

public abstract class BaseActivityWithProxy extends BaseActivity implements View.OnClickListener{

    public BaseProxy mProxy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProxy = new BaseProxy(BaseActivityWithProxy.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mProxy.disInit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mProxy.init();
    }
}
