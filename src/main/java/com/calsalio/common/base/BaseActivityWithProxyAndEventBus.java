/*
 * Registers the activity with EventBus through mProxy right after the base onCreate, and
 * unregisters it before the base onDestroy. An EventBusException from registration is swallowed,
 * which leaves the activity unregistered.
 */
package com.calsalio.common.base;

import android.os.Bundle;

import de.greenrobot.event.EventBusException;

/**
 * Also registers the activity itself on EventBus from create to destroy, so its onEvent methods
 * receive events while it exists.
 */
public abstract class BaseActivityWithProxyAndEventBus extends BaseActivityWithProxy {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            mProxy.registerEventBus();
        } catch (EventBusException e) {
            // an activity without onEvent methods has nothing to receive
        }
    }

    @Override
    protected void onDestroy() {
        // Called even when registration failed in onCreate.
        mProxy.unregisterEventBus();
        super.onDestroy();
    }
}
