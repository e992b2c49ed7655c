/*
 * Implements the loading callbacks with a HeTCustomNetWorkProgressDialog: showLoading creates and
 * shows one over the activity and returns it, and hideLoading hides that same dialog unless the
 * activity is finishing.
 */
package com.calsalio.basic.dlg;

import android.app.Activity;
import android.os.Build;

import com.calsalio.basic.data.http.okhttp.listener.NetworkLoadingListener;

/**
 * <p>
 * 描述： 显示网络加载圈
 */

public class HetProgressDlg implements NetworkLoadingListener<HeTCustomNetWorkProgressDialog> {

    /**
     * Shown whenever the caller passes a null message.
     */
    private String mLoadingTip = "正在加载中";

    @Override
    public HeTCustomNetWorkProgressDialog showLoading(Activity activity, String msg) {
        // The nested checks together mean API 23 or higher; this only logs activity state to
        // standard output and does not affect the result.
        if(Build.VERSION.SDK_INT>=17){
            if(Build.VERSION.SDK_INT >=21){
                if(Build.VERSION.SDK_INT >= 23){
                    if(activity!=null)
                    System.out.println(activity.getClass().getSimpleName()+" @@@@@@@@."+"finish:"+activity.isFinishing()+
                            " destory:"+activity.isDestroyed()+" Restricted:"+activity.isRestricted()
                            +" isTaskRoot:"+activity.isTaskRoot()
                            +" isVoiceInteraction:"+activity.isVoiceInteraction()+" isVoiceInteractionRoot:"+activity.isVoiceInteractionRoot());
                }
            }
        }

        HeTCustomNetWorkProgressDialog progressDialog=null;
        // A finishing activity yields null, so callers must accept a null handle; a null activity
        // is not rejected here.
        if (activity!=null&&activity.isFinishing()) return progressDialog;
        progressDialog = new HeTCustomNetWorkProgressDialog(activity);
        progressDialog.showProgressDialog(msg == null ? mLoadingTip : msg);
        return progressDialog;
    }

    @Override
    public void hideLoading(Activity activity, HeTCustomNetWorkProgressDialog progressDialog) {
        // The activity must not be null, since isFinishing is called on it directly.
        if (activity.isFinishing()) return;

        if (progressDialog != null) {
            progressDialog.hideProgressDialog();
        }
    }


}
