/*
 * The main screen. MenuDrawerManager places activity_main inside a side drawer holding
 * layout_main_menu, and a MainTabViewPagerFrg is added to the tab container; its adapter builds
 * one fragment per entry in main_tab_names. onCreate must call attachWidget before initWidgetEvent
 * and initData, since both use the fragment it creates. Drawer entries open the device, history
 * grade and user scene screens.
 */
package com.calsalio.c_sleep.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.adapter.TabViewFrgPagerAdapter;
import com.calsalio.c_sleep.ui.activity.home.DeviceActivity;
import com.calsalio.c_sleep.ui.activity.home.HistoryGradeActivity;
import com.calsalio.c_sleep.ui.fragment.main.FoundFragment;
import com.calsalio.c_sleep.ui.fragment.main.MainTabViewPagerFrg;
import com.calsalio.c_sleep.ui.fragment.main.MineFragment;
import com.calsalio.c_sleep.ui.fragment.main.ScenesFragment;
import com.calsalio.c_sleep.ui.fragment.main.SleepDataFragment;
import com.calsalio.c_sleep.ui.widget.menudrawer.MenuDrawerManager;
import com.calsalio.c_sleep.utils.MainPopUpUtils;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.csleepbase.ui.base.BaseActivity;

import scene.ui.UserSceneActivity;

/**
 * 主界面：侧滑菜单中装着睡眠、场景、发现、我的四个标签页
 */
public class MainActivity extends BaseActivity {

    private MainTabViewPagerFrg mMainTabViewPagerFrg;

    public static void startMainActivity(Context context) {
        // Opens this screen with a plain intent carrying no extras.
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The drawer takes the whole window, so the title of BaseActivity is not used.
        MenuDrawerManager.addMenu(this, R.layout.activity_main, R.layout.layout_main_menu);
        attachWidget();
        initWidgetEvent();
        initData();
    }

    @Override
    protected void attachWidget() {
        mMainTabViewPagerFrg = new MainTabViewPagerFrg();
        // commit only schedules the transaction, so the fragment's views do not yet exist when the
        // following calls hand it a listener and an adapter.
        getSupportFragmentManager().beginTransaction().add(R.id.main_tab_container, mMainTabViewPagerFrg).commit();
    }

    @Override
    protected void initWidgetEvent() {
        mMainTabViewPagerFrg.setOnClickListener(new MainTabViewPagerFrg.IOnClickListener() {
            @Override
            public void performClick(View v) {
                // Anchors the main popup to the view that the tab fragment reports as clicked.
                MainPopUpUtils.popUp(MainActivity.this, v, null, false);
            }
        });
        //侧滑菜单的入口
        findViewById(R.id.menu_device).setOnClickListener(this);
        findViewById(R.id.menu_history_grade).setOnClickListener(this);
        findViewById(R.id.menu_user_scene).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click routed here closes the drawer before the new screen starts, so returning
        // shows the tabs rather than the open menu.
        MenuDrawerManager.closeMenu();
        switch (v.getId()) {
            case R.id.menu_device:
                startActivity(new Intent(this, DeviceActivity.class));
                break;
            case R.id.menu_history_grade:
                // 历史评分用首页的关联设备（首页缓存在 用户ID + "devIds"）
                UserModel userModel = UserManager.getInstance().getUserModel();
                // With no user model, the lookup still runs instead of failing, and the extra
                // carries whatever SharePreferencesUtil returns for the key.
                String userId = userModel != null ? userModel.getUserId() : "";
                Intent intent = new Intent(this, HistoryGradeActivity.class);
                intent.putExtra("relateDeviceIds", SharePreferencesUtil.getString(this, userId + "devIds"));
                startActivity(intent);
                break;
            case R.id.menu_user_scene:
                UserSceneActivity.startSceneActivity(this);
                break;
        }
    }

    @Override
    protected void initData() {
        // Both the tab count and the tab titles come from this array, so its length decides how
        // many tabs exist.
        final String[] tabNames = getResources().getStringArray(R.array.main_tab_names);
        mMainTabViewPagerFrg.setTabViewPagerAdapter(new TabViewFrgPagerAdapter() {
            @Override
            public Fragment getTabViewPagerContent(Context context, int position) {
                // Position 0 shows sleep data, 1 scenes and 2 found; every other position gets
                // MineFragment.
                switch (position) {
                    case 0:
                        return new SleepDataFragment();
                    case 1:
                        return new ScenesFragment();
                    case 2:
                        return new FoundFragment();
                    default:
                        return new MineFragment();
                }
            }

            @Override
            protected String getTabName(int pos) {
                return tabNames[pos];
            }

            @Override
            public int getTabSize() {
                return tabNames.length;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // closeMenu reports whether a drawer was open. Only when none was does Back fall through
        // to the superclass.
        if (!MenuDrawerManager.closeMenu()) {
            super.onBackPressed();
        }
    }

    /**
     * 分享主页内容
     */
    public void shareHomeView() {
        // Shares the whole tab container, including whichever page is currently on screen, through
        // BaseActivity's share.
        share(findViewById(R.id.main_tab_container));
    }
}
