/*
 * Shares from three screens through the app's share dialog and checks what reaches each platform:
 * the home menu's picture to QQ, the setup screen's recommended page to Weibo, and the music box's
 * playing song to WeChat. Each client is made present in the package manager first, then choose
 * taps the platform in the dialog's grid. The request is read from the intent started by the
 * screen or the application. The client's answer comes back as a result, a new intent or an entry
 * activity, and the toast text shows whether the share counted as a success, a failure or nothing.
 */
package com.calsalio.share.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.calsalio.WmBox.activity.WmBoxMainActivity;
import com.calsalio.c_life.wxapi.WXEntryActivity;

import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.ui.activity.MainActivity;
import com.calsalio.c_sleep.ui.activity.mine.SetupActivity;
import com.calsalio.c_sleep.utils.MainPopUpUtils;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.share.manager.CommonSharePlatform;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import stubs.devices.WmBoxDevice;
import testsupport.AppTestBase;

/**
 * The app's share dialog (ShareManager) as the screens open it: the platform chosen gets the
 * content from its stand-in client, and the client's answer shows.
 */
public class CommonShareDialogTest extends AppTestBase {

    @Test
    public void theHomeScreensPictureGoesToQQAndItsAnswersShow() {
        // QQ's share activity is registered before the home screen opens, so the client can be
        // resolved.
        install(Tencent.QQ_PACKAGE, Tencent.QQ_SHARE_ACTIVITY);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        choose(shareFromHome(main), CommonSharePlatform.QQ_Friend);
        // QQ is started for a result, so the request is read from the home screen's
        // started-for-result queue.
        ShadowActivity.IntentForResult toQQ = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Tencent.QQ_PACKAGE, toQQ.intent.getComponent().getPackageName());
        Bundle message = toQQ.intent.getExtras();
        // The values are checked as the request carries them: req_type 5 and cflag 2 for a friend;
        // the Zone share below carries cflag 1.
        assertEquals(5, message.getInt("req_type"));
        assertEquals(2, message.getInt("cflag"));
        // The picture must be written to a non-empty file whose path goes in imageLocalUrl.
        assertTrue(new File(message.getString("imageLocalUrl")).length() > 0);

        // A result whose response is {"ret":0} shows the success toast.
        shadowOf(main).receiveResult(toQQ.intent, Activity.RESULT_OK, new Intent().putExtra("response", "{\"ret\":0}"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // QQ's failure shows; a cancel shows nothing
        choose(shareFromHome(main), CommonSharePlatform.QQ_Zone);
        toQQ = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1, toQQ.intent.getIntExtra("cflag", 0));
        // An error extra shows the failure toast even when the result code is RESULT_OK.
        shadowOf(main).receiveResult(toQQ.intent, Activity.RESULT_OK, new Intent().putExtra("error", "network"));
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        // The toast record is cleared so that the null check after the cancel sees only what the
        // cancel showed.
        ShadowToast.reset();
        choose(shareFromHome(main), CommonSharePlatform.QQ_Friend);
        toQQ = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(toQQ.intent, Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRecommendedPageGoesToWeiboAndItsAnswersShow() {
        install(WeiboShareSDK.WEIBO_PACKAGE, WeiboShareSDK.WEIBO_SHARE_ACTIVITY);
        ActivityController<SetupActivity> controller = Robolectric.buildActivity(SetupActivity.class).setup();
        SetupActivity setup = controller.get();
        // the page to recommend comes from the cloud as the screen opens
        waitUntil("the page to recommend", () -> ReflectionHelpers.getField(setup, "mWebpageUrl") != null);

        setup.findViewById(R.id.ill_recommend).performClick();
        choose(ShadowDialog.getLatestDialog(), CommonSharePlatform.SinaWeibo);
        Intent toWeibo = shadowOf(setup).getNextStartedActivity();
        assertEquals(WeiboShareSDK.WEIBO_PACKAGE, toWeibo.getComponent().getPackageName());
        assertEquals("WebpageObject", toWeibo.getStringExtra("_weibo_message_media_type"));
        assertEquals("Track your nights and improve your sleep.", toWeibo.getStringExtra("_weibo_message_media_description"));
        // The action URL is the cloud's host followed by cms/article/share.
        assertEquals(cloud.host() + "cms/article/share", toWeibo.getStringExtra("_weibo_message_media_actionUrl"));

        // Weibo's answer reaches the screen through newIntent, which delivers it to onNewIntent.
        // Errcode 0 shows success, 1 shows no toast and 2 shows failure.
        controller.newIntent(weiboAnswers(0));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // The dialog must be opened and the platform chosen again before each answer, since choose
        // checks that the dialog closes.
        setup.findViewById(R.id.ill_recommend).performClick();
        choose(ShadowDialog.getLatestDialog(), CommonSharePlatform.SinaWeibo);
        controller.newIntent(weiboAnswers(1));
        assertNull(ShadowToast.getTextOfLatestToast());
        setup.findViewById(R.id.ill_recommend).performClick();
        choose(ShadowDialog.getLatestDialog(), CommonSharePlatform.SinaWeibo);
        controller.newIntent(weiboAnswers(2));
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePlayingSongGoesToAWeChatChatAndWeChatsAnswerShows() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = WXAPIFactory.WECHAT_PACKAGE;
        // WeChat is made present as an installed package rather than an activity, and the network
        // is reported as connected Wi-Fi, before the box's screen opens.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // try-with-resources closes the box when the test ends, whether it passes or fails.
        try (WmBoxDevice box = new WmBoxDevice("ACCF23000027", "wmbox-1", "Music box").pointAppHere()) {
            // the music box's screen, an album played on the box, the play screen
            DeviceModel model = new DeviceModel();
            model.setDeviceId("wmbox-1");
            model.setMacAddress("ACCF23000027");
            model.setDeviceName("Music box");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WmBoxMainActivity.class).putExtra("deviceModel", model);
            WmBoxMainActivity main = Robolectric.buildActivity(WmBoxMainActivity.class, intent).setup().get();
            main.findViewById(com.calsalio.WmBox.R.id.btn_ximalaya).performClick();
            waitUntil("the albums", () -> visibleText(main).contains("Quiet piano"));
            clickListRow(main.getWindow().getDecorView(), "Quiet piano");
            waitUntil("the album's tracks", () -> visibleText(main).contains("Moonlight"));
            main.findViewById(com.calsalio.WmBox.R.id.tv_play_all).performClick();
            waitUntil("the album on the box", () -> box.songs().contains("Moonlight"));
            main.findViewById(com.calsalio.WmBox.R.id.wifi_music_play_bar).performClick();
            waitUntil("the play screen", () -> main.findViewById(com.calsalio.WmBox.R.id.tv_share) != null);

            main.findViewById(com.calsalio.WmBox.R.id.tv_share).performClick();
            choose(ShadowDialog.getLatestDialog(), CommonSharePlatform.WeixinFriend);
            // The WeChat request is looked for among the application's started activities, not the
            // box screen's.
            Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(WXAPIFactory.WECHAT_PACKAGE, toWeChat.getComponent().getPackageName());
            // The request goes to a chat (WXSceneSession), with the song's name as the description
            // and a music URL ending in track/70001.wav.
            assertEquals(SendMessageToWX.Req.WXSceneSession, toWeChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
            assertEquals("Moonlight", toWeChat.getStringExtra("_wxobject_description"));
            assertTrue(toWeChat.getStringExtra("_wxmusicobject_musicUrl").endsWith("track/70001.wav"));

            // WeChat's answer arrives by building WXEntryActivity with the command type and
            // ERR_OK; building it through setup() runs its handling, which must show the success
            // toast.
            Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                    .putExtra("_wxapi_command_type", SendMessageToWX.COMMAND_SENDMESSAGE)
                    .putExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_OK);
            Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
            assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        }
    }

    /** the home screen's menu, its share item */
    private static Dialog shareFromHome(MainActivity main) {
        // iv_add_dev opens the menu popup, held in the static MainPopUpUtils.mPopupWindow. Its
        // share item opens the dialog, which is shown once the looper runs.
        main.findViewById(R.id.iv_add_dev).performClick();
        MainPopUpUtils.mPopupWindow.getContentView().findViewById(R.id.home_pop_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** taps the platform in the share dialog */
    private static void choose(Dialog dialog, CommonSharePlatform platform) {
        assertTrue(dialog instanceof CommonShareDialog && dialog.isShowing());
        // The looper runs first so the grid has its adapter and rows before items are compared.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = grid(dialog.getWindow().getDecorView());
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Items are compared by identity with the enum constant. A fresh row view from getView
            // is clicked, and the index is passed as both position and id.
            if (grid.getAdapter().getItem(i) == platform) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            }
        }
        // Choosing must close the dialog; the looper then runs the share work the click posted.
        assertFalse(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static GridView grid(View view) {
        // Searches depth-first and returns the first GridView in child order, or null when there
        // is none, in which case choose fails on the grid.
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = grid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** the platform's client, installed on the phone */
    private static void install(String packageName, String activity) {
        // Adds the client's activity to the package manager only if it is not already there, so a
        // second install in the same test changes nothing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIfNotPresent(new ComponentName(packageName, activity));
    }

    /** Weibo comes back to the sharing screen with its answer */
    private static Intent weiboAnswers(int errCode) {
        // The answer carries only the error code, under WeiboShareSDK.EXTRA_ERRCODE.
        return new Intent().putExtra(WeiboShareSDK.EXTRA_ERRCODE, errCode);
    }
}
