/*
 * Shows a loading indicator, returning a handle that hideLoading takes back.
 */
package com.calsalio.basic.data.http.okhttp.listener;

import android.app.Activity;

public interface NetworkLoadingListener<T> {
   T showLoading(Activity activity, String msg);
   void  hideLoading(Activity activity, T t);
}
