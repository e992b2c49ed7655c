/*
 * Click listener that ignores clicks arriving within 1500 ms of the last accepted one. An accepted
 * click runs onSmartClick directly, unless needLogin reports that the view needs a login and
 * nobody is logged in; in that case it opens the login screen instead.
 */
package com.calsalio.csleepbase.ui.base;

import android.os.SystemClock;
import android.view.View;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.ui.LoginActivity;

public abstract class OnClickWithLoginListener implements View.OnClickListener {
    private long mLastClickTime;

    public OnClickWithLoginListener() {
        mLastClickTime = 0;
    }

    @Override
    public final void onClick(View v) {
        long currentTime = SystemClock.elapsedRealtime();
        // elapsedRealtime is monotonic, so wall-clock changes do not affect the window, and a
        // click sent to login also restarts it. Example: accepted at 1000 ms, ignored at 2000 ms,
        // accepted at 2600 ms.
        if (currentTime - mLastClickTime >= 1500) {
            mLastClickTime = SystemClock.elapsedRealtime();
            if (needLogin(v)) {
                if (LoginManager.isLogin()) {
                    onSmartClick(v);
                } else {
                    LoginActivity.startLoginActivity(v.getContext());
                }
            } else {
                onSmartClick(v);
            }
        }
    }

    public abstract boolean needLogin(View view);

    public abstract void onSmartClick(View v);
}
