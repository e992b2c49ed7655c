/*
 * Bottom dialog that lets the user pick a share target (WeixinFriendCircle, QQ_Zone or SinaWeibo)
 * and reports the outcome through an ICommonShareListener. A click records the chosen platform in
 * a static field and calls onStartShare. Sina Weibo first goes through SSO authorization unless a
 * stored access token is still valid. The static onResp and sinaOnResp methods turn SDK response
 * codes into success, cancel or failure calls on the same listener. Context, platform and listener
 * are static, so they hold whatever the most recently built dialog or click set, shared by all
 * instances.
 */
package com.calsalio.c_sleep.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calsalio.c_sleep.R;
import com.calsalio.share.dialog.CommonShareBaseLoadingDialog;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonShareManager;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.utils.AccessTokenKeeper;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class MyCommonShareDialog extends CommonShareBaseLoadingDialog implements
        android.view.View.OnClickListener {
    public static final String TAG = "SelectPhotoDialog";
    /**
     * Static so the static response handlers and getString can reach them without an instance.
     * Each new dialog overwrites mContext and mListener.
     */
    private static Context mContext;
    private static CommonSharePlatform mSharePlatform;
    private static ICommonShareListener mListener;
    private AuthInfo mAuthInfo;// 新浪
    private SsoHandler mSsoHandler;// 新浪
    private Oauth2AccessToken mAccessToken;// 新浪

    public static ICommonShareListener getListener() {
        return mListener;
    }

    /**
     * Every constructor stores the listener before initUI. The variants without a theme use the
     * bottom share style.
     */
    public MyCommonShareDialog(Context context,
                               ICommonShareListener listener) {
        super(context, R.style.CommonShareDialogStyleBottom);
        mListener = listener;
        initUI(context, null);
    }

    public MyCommonShareDialog(Context context, int theme,
                               ICommonShareListener listener) {
        super(context, theme);
        mListener = listener;
        initUI(context, null);
    }

    public MyCommonShareDialog(Context context, View view,
                               ICommonShareListener listener) {
        super(context, R.style.CommonShareDialogStyleBottom);
        mListener = listener;
        initUI(context, view);
    }

    public MyCommonShareDialog(Context context, int theme, View view,
                               ICommonShareListener listener) {
        super(context, theme);
        mListener = listener;
        initUI(context, view);
    }

    /**
     * Sets the static mContext that getString relies on, then wires the cancel icon and the three
     * platform rows to onClick.
     */
    private void initUI(Context context, View view) {
        mContext = context;
        setContentView(R.layout.dialog_h5_share);
        setCanceledOnTouchOutside(true);

        ImageView ivCancelShare = (ImageView) findViewById(R.id.iv_cancle_share);

        RelativeLayout rlyWeixinCircle = (RelativeLayout) findViewById(R.id.rly_weixin_circle);
        RelativeLayout rlyQQCircle = (RelativeLayout) findViewById(R.id.rly_qq_circle);
        RelativeLayout rlyWeiboCircle = (RelativeLayout) findViewById(R.id.rly_weibo_circle);

        ivCancelShare.setOnClickListener(this);
        rlyWeixinCircle.setOnClickListener(this);
        rlyQQCircle.setOnClickListener(this);
        rlyWeiboCircle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Cancel closes the dialog. Each of the two rows sets mSharePlatform and starts sharing at
        // once. The Weibo row defers onStartShare until authorization succeeds.
        if (v.getId() == R.id.iv_cancle_share) {
            dismiss();
        } else if (v.getId() == R.id.rly_weixin_circle) {
            // Recorded so that the later static callbacks name this platform.
            mSharePlatform = CommonSharePlatform.WeixinFriendCircle;
            mListener.onStartShare(CommonSharePlatform.WeixinFriendCircle);
        } else if (v.getId() == R.id.rly_qq_circle) {
            mSharePlatform = CommonSharePlatform.QQ_Zone;
            mListener.onStartShare(CommonSharePlatform.QQ_Zone);
        } else if (v.getId() == R.id.rly_weibo_circle) {
            // mSharePlatform is not changed here, so failure and cancel callbacks from
            // authorization report whatever platform was last stored.
            authToSina();
        }

    }

    /**
     * 选择新浪微博平台并注册微博应用
     */
    public void showSina() {
        mSharePlatform = CommonSharePlatform.SinaWeibo;
        CommonShareManager manager = CommonShareManager
                .getInstance();
        // Until a platform is chosen, the static callbacks report a null
        // platform.
        manager.mWeibo.registerApp();
    }

    //新浪验证授权
    private void authToSina() {
        CommonShareManager manager = CommonShareManager
                .getInstance();
        // Built from the app key and redirect URL held by the shared manager, plus a fixed
        // comma-separated scope list.
        mAuthInfo = new AuthInfo(mContext, manager.getSinaAppKey(), manager.getSinaRedirectUrl(),
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // The context is cast to Activity, so the Weibo row works only when the dialog was created
        // with an Activity context.
        mSsoHandler = new SsoHandler((Activity) mContext, mAuthInfo);
        manager.setSsoHandler(mSsoHandler);
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mContext);
        // A still-valid stored token skips authorization and goes straight to onStartShare.
        if (!accessToken.isSessionValid()) {
            mSsoHandler.authorize(new WeiboAuthListener() {
                @Override
                public void onComplete(Bundle bundle) {
                    mAccessToken = Oauth2AccessToken.parseAccessToken(bundle);
                    if (mAccessToken.isSessionValid()) {
                        AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
                        mListener.onStartShare(CommonSharePlatform.SinaWeibo);
                    } else {
                        // An invalid parsed token is reported as a failure whose message is the
                        // Sina cancel text followed by the bundle's "code" value.
                        String code = bundle.getString("code");
                        mListener.onShareFialure(mSharePlatform, getString(R.string.share_result_sina_canel) + code);
                    }
                }

                @Override
                public void onWeiboException(WeiboException e) {
                    mListener.onShareFialure(mSharePlatform, e.getMessage());
                }

                @Override
                public void onCancel() {
                    Log.e("sinaShare", "ssoHandler,,onCancel");
                    mListener.onShareCancel(mSharePlatform, getString(R.string.share_result_sina_canel));
                }
            });
        } else {
            mListener.onStartShare(CommonSharePlatform.SinaWeibo);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any ACTION_DOWN that reaches the dialog itself, such as one not taken by its child
        // views, dismisses it. The event is still passed on to super.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dismiss();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Maps the Tencent response code: ERR_OK goes to success, ERR_USER_CANCEL to cancel,
     * ERR_AUTH_DENIED to failure with the refused text, and any other code to the generic failure.
     * Nothing is reported when no listener has been set.
     */
    public static void onResp(BaseResp resp) {
        //统一接收，回调
        ICommonShareListener shareLinstener = getListener();
        if (shareLinstener != null) {
            int code = resp.errCode;
            if (code == BaseResp.ErrCode.ERR_OK) {
                shareLinstener.onShareSuccess(mSharePlatform, getString(R.string.share_result_success));
            } else if (code == BaseResp.ErrCode.ERR_USER_CANCEL) {
                shareLinstener.onShareCancel(mSharePlatform, getString(R.string.share_result_cancel));
            } else if (code == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                shareLinstener.onShareFialure(mSharePlatform, getString(R.string.share_result_refused));
            } else {
                shareLinstener.onShareFialure(mSharePlatform, getString(R.string.share_result_failure));
            }
        }
    }


    /**
     * Maps the Weibo response code: 0 goes to success, 1 to cancel, and any other value to
     * failure, each tagged with the stored platform.
     */
    public static void sinaOnResp(BaseResponse resp) {
        Log.e("share", "新浪回调");
        //统一接收，新浪，回调
        ICommonShareListener shareLinstener = getListener();
        if (shareLinstener != null) {
            int code = resp.errCode;
            if (code == 0) {
                shareLinstener.onShareSuccess(mSharePlatform, getString(R.string.share_result_success));
            } else if (code == 1) {
                shareLinstener.onShareCancel(mSharePlatform, getString(R.string.share_result_cancel));
            } else {
                shareLinstener.onShareFialure(mSharePlatform, getString(R.string.share_result_failure));
            }
        }
    }

    /**
     * Needs a dialog to have been constructed first, since mContext is assigned only in initUI.
     */
    private static String getString(int resourceID) {
        return mContext.getResources().getString(resourceID);
    }

}
