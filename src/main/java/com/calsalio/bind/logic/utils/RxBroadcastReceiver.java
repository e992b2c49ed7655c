/*
 * Each subscription registers its own receiver on the given context, and the stream never
 * completes, so subscribers must unsubscribe to release the receiver. Values may repeat, because
 * every connectivity broadcast emits again.
 */
package com.calsalio.bind.logic.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import rx.Observable;
import rx.subscriptions.Subscriptions;

/**
 * 把网络变化广播变成 Observable:订阅时和每次网络变化时发出 wifi 是否已连接
 */
public class RxBroadcastReceiver {

    public static Observable<Boolean> fromConnectivityManager(final Context context) {
        return Observable.create(subscriber -> {
            final BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(Utils.isWifiConnected(context));
                    }
                }
            };
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            // Unregistering is attached before the first emission, so a subscriber that
            // unsubscribes inside onNext still releases the receiver; it must use the same context
            // that registered it.
            subscriber.add(Subscriptions.create(() -> context.unregisterReceiver(receiver)));
            subscriber.onNext(Utils.isWifiConnected(context));
        });
    }
}
