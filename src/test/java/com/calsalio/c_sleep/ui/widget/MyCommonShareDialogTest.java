/*
 * Exercises the share dialog that JsShareActivity opens when its page script calls share with a
 * JSON of title, url and smallPic. Each test opens the page with openPage, makes the share call,
 * runs the main looper and takes the latest dialog; tapping a target row then starts that client's
 * activity, whose extras are checked. Answers come back the way each SDK receives them: a
 * WXEntryActivity built with result extras for WeChat, an activity result for QQ and for Weibo
 * authorisation, and a new intent for the Weibo share result. A successful share closes the dialog
 * and loads javascript:window.shareStatus(1) into the page's WebView.
 */
package com.calsalio.c_sleep.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.calsalio.c_life.wxapi.WXEntryActivity;
import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.ui.activity.webview.JsShareActivity;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import testsupport.AppTestBase;

public class MyCommonShareDialogTest extends AppTestBase {

    /**
     * Page and picture addresses handed to share and compared with what reaches each client's
     * intent.
     */
    private static final String PAGE = "http://127.0.0.1/article/7.html";
    private static final String PIC = "http://127.0.0.1/article/7.png";

    /**
     * Runs before every test, so each starts with WeChat present; the test without WeChat deletes
     * the package itself.
     */
    @Before
    public void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = WXAPIFactory.WECHAT_PACKAGE;
        // Registering a PackageInfo under the WeChat package name lets the package manager report
        // WeChat as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    @Test
    public void sharesTheWebPageToWeChatMomentsAndTellsThePageWhenWeChatIsDone() {
        JsShareActivity page = openPage().get();
        Dialog dialog = shareFromThePage(page);

        dialog.findViewById(R.id.rly_weixin_circle).performClick();
        // The WeChat request is read from the Application's started activities, not from the page
        // activity's.
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXAPIFactory.WECHAT_PACKAGE, toWeChat.getComponent().getPackageName());
        Bundle message = toWeChat.getExtras();
        // The command type and scene are read from the keys the SDK writes its request under; the
        // scene must be the timeline one.
        assertEquals(SendMessageToWX.COMMAND_SENDMESSAGE, message.getInt("_wxapi_command_type"));
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, message.getInt("_wxapi_sendmessagetowx_req_scene"));
        assertEquals("Sleep better tonight", message.getString("_wxobject_description"));
        // The page address is only required to appear somewhere in the bundle's string form, not
        // under any particular key.
        assertTrue(message.toString(), message.toString().contains(PAGE));

        // Delivering ERR_OK through WXEntryActivity has to close the dialog and report back to the
        // page.
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        assertFalse(dialog.isShowing());
        // The page learns the result through this script call; 1 is the value sent on success.
        assertEquals("javascript:window.shareStatus(1)", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void theSharePagesCallOnTheWebViewsBridgeThreadOpensTheDialog() throws Exception {
        JsShareActivity page = openPage().get();
        // the WebView runs the page's calls to the app on a thread of its own
        Thread bridge = new Thread(() -> page.share("{\"title\":\"Sleep better tonight\",\"url\":\"" + PAGE + "\",\"smallPic\":\"\"}"));
        bridge.start();
        // join makes sure share has returned before the looper runs, so anything it posted is
        // already queued.
        bridge.join();
        // The dialog is looked for only after the main looper runs, so opening it is expected to
        // be posted there.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MyCommonShareDialog && dialog.isShowing());
    }

    @Test
    public void withoutWeChatTheShareFailsAtOnce() {
        // Removes the package the @Before step installed, so the install check fails.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage(WXAPIFactory.WECHAT_PACKAGE);
        Dialog dialog = shareFromThePage(openPage().get());
        dialog.findViewById(R.id.rly_weixin_circle).performClick();
        // Without WeChat the tap closes the dialog at once and shows the failure toast.
        assertFalse(dialog.isShowing());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        // No activity at all is started, so nothing is handed to a missing client.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aFailedShareShowsTheFailureAndACancelledOneOnlyClosesTheDialog() {
        JsShareActivity page = openPage().get();
        Dialog dialog = shareFromThePage(page);
        dialog.findViewById(R.id.rly_weixin_circle).performClick();
        // ERR_SENT_FAILED closes the dialog and shows the same failure toast as a missing client.
        weChatAnswers(BaseResp.ErrCode.ERR_SENT_FAILED);
        assertFalse(dialog.isShowing());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        // The toast record is cleared so the null check below can only see toasts shown for the
        // cancelled share.
        ShadowToast.reset();
        dialog = shareFromThePage(page);
        dialog.findViewById(R.id.rly_weixin_circle).performClick();
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertFalse(dialog.isShowing());
        // A cancel closes the dialog with no toast at all.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesTheWebPageToQzoneAndTellsThePageWhenQQIsDone() {
        // Registers the QQ share activity so the SDK finds a client that can handle its intent.
        installClient(Tencent.QQ_PACKAGE, Tencent.QQ_SHARE_ACTIVITY);
        JsShareActivity page = openPage().get();
        // A non-empty smallPic is passed here so the image list sent to QQ can be checked.
        page.share("{\"title\":\"Sleep better tonight\",\"url\":\"" + PAGE + "\",\"smallPic\":\"" + PIC + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.rly_qq_circle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // QQ is started for a result from the page activity, unlike WeChat, which is reached
        // through the Application.
        ShadowActivity.IntentForResult toQQ = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Tencent.REQUEST_QZONE_SHARE, toQQ.requestCode);
        assertEquals(1, toQQ.intent.getIntExtra("req_type", 0));
        assertEquals("Sleep better tonight", toQQ.intent.getStringExtra("summary"));
        assertEquals(PAGE, toQQ.intent.getStringExtra("targetUrl"));
        // The one picture address arrives as a one-element list.
        assertEquals(Collections.singletonList(PIC), toQQ.intent.getStringArrayListExtra("imageUrl"));

        // The result carries a JSON response with ret 0 and is delivered to the page's
        // onActivityResult, which passes it on to the SDK.
        shadowOf(page).receiveResult(toQQ.intent, Activity.RESULT_OK, new Intent().putExtra("response", "{\"ret\":0}"));
        assertFalse(dialog.isShowing());
        assertEquals("javascript:window.shareStatus(1)", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void weiboAsksForAuthorisationThenSharesTheWebPageAndTellsThePageWhenDone() {
        installClient(WeiboShareSDK.WEIBO_PACKAGE, WeiboShareSDK.WEIBO_SHARE_ACTIVITY);
        // The controller is kept so the Weibo share result can later be delivered as a new intent.
        ActivityController<JsShareActivity> controller = openPage();
        JsShareActivity page = controller.get();

        // a refused authorisation closes the dialog, nothing goes to Weibo
        Dialog dialog = shareFromThePage(page);
        dialog.findViewById(R.id.rly_weibo_circle).performClick();
        ShadowActivity.IntentForResult auth = askedToAuthorise(page);
        assertEquals(SsoHandler.REQUEST_CODE_SSO_AUTH, auth.requestCode);
        // A cancelled authorisation result is delivered with no data.
        shadowOf(page).receiveResult(auth.intent, Activity.RESULT_CANCELED, null);
        assertFalse(dialog.isShowing());
        // After the refusal no further activity was started from the page.
        assertEquals(null, shadowOf(page).getNextStartedActivity());

        dialog = shareFromThePage(page);
        dialog.findViewById(R.id.rly_weibo_circle).performClick();
        auth = askedToAuthorise(page);
        // The extras supply the uid, token and expiry that the authorisation result carries back.
        shadowOf(page).receiveResult(auth.intent, Activity.RESULT_OK, new Intent()
                .putExtra("uid", "555").putExtra("access_token", "weibo-token").putExtra("expires_in", "3600"));
        // The share to Weibo happens after the authorisation is handled, so the looper is run
        // before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent toWeibo = shadowOf(page).getNextStartedActivity();
        assertEquals(WeiboShareSDK.WEIBO_PACKAGE, toWeibo.getComponent().getPackageName());
        assertEquals("WebpageObject", toWeibo.getStringExtra("_weibo_message_media_type"));
        assertEquals("Sleep better tonight", toWeibo.getStringExtra("_weibo_message_media_description"));
        assertEquals(PAGE, toWeibo.getStringExtra("_weibo_message_media_actionUrl"));

        // The Weibo client answers by reopening the page; newIntent with error code 0 reaches
        // onNewIntent as a success.
        controller.newIntent(new Intent().putExtra(WeiboShareSDK.EXTRA_ERRCODE, 0));
        assertFalse(dialog.isShowing());
        assertEquals("javascript:window.shareStatus(1)", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    private static ActivityController<JsShareActivity> openPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JsShareActivity.class)
                .putExtra("title", "Article").putExtra("url", PAGE);
        // setup() brings the page to resumed, so its WebView exists before share is called.
        return Robolectric.buildActivity(JsShareActivity.class, intent).setup();
    }

    /** the Weibo client asked for authorisation */
    private static ShadowActivity.IntentForResult askedToAuthorise(JsShareActivity page) {
        // The authorisation request also appears among the plain started activities; taking it off
        // here keeps later getNextStartedActivity checks reading only what follows it.
        shadowOf(page).getNextStartedActivity();
        return shadowOf(page).getNextStartedActivityForResult();
    }

    private static void installClient(String packageName, String activity) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIfNotPresent(new ComponentName(packageName, activity));
    }

    /** the page's share button (its script calls share) */
    private static Dialog shareFromThePage(JsShareActivity page) {
        // smallPic is empty, so these shares carry no picture.
        page.share("{\"title\":\"Sleep better tonight\",\"url\":\"" + PAGE + "\",\"smallPic\":\"\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails at once if share opened no dialog or a dialog of another type.
        assertTrue(dialog instanceof MyCommonShareDialog && dialog.isShowing());
        return dialog;
    }

    /** WeChat opens the app's WXEntryActivity with its answer */
    private static void weChatAnswers(int errCode) {
        // The extras name the send-message command and the error code, the keys this answer is
        // read back from.
        Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra("_wxapi_command_type", SendMessageToWX.COMMAND_SENDMESSAGE)
                .putExtra("_wxapi_baseresp_errcode", errCode);
        // setup() runs WXEntryActivity's creation, where it receives the answer intent.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        // The looper is run so the answer's effect on the dialog and the page has happened before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
