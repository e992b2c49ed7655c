// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi). sendReq hands the
// request to the WeChat client (package com.tencent.mm) as an intent; the client answers by
// starting the app's <package>.wxapi.WXEntryActivity with the answer's extras, and handleIntent
// there turns them into a SendAuth.Resp (sign-in) or SendMessageToWX.Resp (share) for the app's
// IWXAPIEventHandler.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String WECHAT_ENTRY_ACTIVITY = "com.tencent.mm.plugin.base.stub.WXEntryActivity";

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // checkSignature is ignored here. In the WeChat SDK, it decides whether the installed
        // WeChat client's signature is checked.
        return new WXApi(context, appId);
    }

    private static class WXApi implements IWXAPI {

        private final Context mContext;
        private String mAppId;

        WXApi(Context context, String appId) {
            mContext = context.getApplicationContext();
            mAppId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            // This only stores the id and always returns true, without telling WeChat. The WeChat
            // SDK registers the app with the WeChat client.
            mAppId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                mContext.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // The request is sent without any checkArgs validation. The WeChat SDK's sendReq
            // returns false for a request that fails its checkArgs.
            Bundle bundle = new Bundle();
            req.toBundle(bundle);
            Intent intent = new Intent().setComponent(new ComponentName(WECHAT_PACKAGE, WECHAT_ENTRY_ACTIVITY));
            intent.putExtras(bundle);
            intent.putExtra("_mmessage_appPackage", mContext.getPackageName());
            intent.putExtra("_mmessage_content", "weixin://sendreq?appid=" + mAppId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                mContext.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || intent.getExtras() == null) {
                return false;
            }
            Bundle extras = intent.getExtras();
            if (extras.getInt("_wxapi_command_type") == SendAuth.COMMAND_SENDAUTH) {
                handler.onResp(new SendAuth.Resp(extras));
                return true;
            }
            if (extras.getInt("_wxapi_command_type") == SendMessageToWX.COMMAND_SENDMESSAGE) {
                handler.onResp(new SendMessageToWX.Resp(extras));
                return true;
            }
            return false;
        }
    }
}
