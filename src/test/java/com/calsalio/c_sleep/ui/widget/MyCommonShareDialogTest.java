package com.calsalio.c_sleep.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.calsalio.c_life.wxapi.WXEntryActivity;
import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.ui.activity.webview.JsShareActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTestBase;

public class MyCommonShareDialogTest extends AppTestBase {

    private static final String PAGE = "http://127.0.0.1/article/7.html";

    @Before
    public void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = WXAPIFactory.WECHAT_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    @Test
    public void sharesTheWebPageToWeChatMomentsAndTellsThePageWhenWeChatIsDone() {
        JsShareActivity page = openPage();
        Dialog dialog = shareFromThePage(page);

        dialog.findViewById(R.id.rly_weixin_circle).performClick();
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXAPIFactory.WECHAT_PACKAGE, toWeChat.getComponent().getPackageName());
        Bundle message = toWeChat.getExtras();
        assertEquals(SendMessageToWX.COMMAND_SENDMESSAGE, message.getInt("_wxapi_command_type"));
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, message.getInt("_wxapi_sendmessagetowx_req_scene"));
        assertEquals("Sleep better tonight", message.getString("_wxobject_description"));
        assertTrue(message.toString(), message.toString().contains(PAGE));

        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        assertFalse(dialog.isShowing());
        assertEquals("javascript:window.shareStatus(1)", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void withoutWeChatTheShareFailsAtOnce() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage(WXAPIFactory.WECHAT_PACKAGE);
        Dialog dialog = shareFromThePage(openPage());
        dialog.findViewById(R.id.rly_weixin_circle).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aFailedShareShowsTheFailureAndACancelledOneOnlyClosesTheDialog() {
        JsShareActivity page = openPage();
        Dialog dialog = shareFromThePage(page);
        dialog.findViewById(R.id.rly_weixin_circle).performClick();
        weChatAnswers(BaseResp.ErrCode.ERR_SENT_FAILED);
        assertFalse(dialog.isShowing());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        dialog = shareFromThePage(page);
        dialog.findViewById(R.id.rly_weixin_circle).performClick();
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertFalse(dialog.isShowing());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    private static JsShareActivity openPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JsShareActivity.class)
                .putExtra("title", "Article").putExtra("url", PAGE);
        return Robolectric.buildActivity(JsShareActivity.class, intent).setup().get();
    }

    /** the page's share button (its script calls share) */
    private static Dialog shareFromThePage(JsShareActivity page) {
        page.share("{\"title\":\"Sleep better tonight\",\"url\":\"" + PAGE + "\",\"smallPic\":\"\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MyCommonShareDialog && dialog.isShowing());
        return dialog;
    }

    /** WeChat opens the app's WXEntryActivity with its answer */
    private static void weChatAnswers(int errCode) {
        Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra("_wxapi_command_type", SendMessageToWX.COMMAND_SENDMESSAGE)
                .putExtra("_wxapi_baseresp_errcode", errCode);
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
