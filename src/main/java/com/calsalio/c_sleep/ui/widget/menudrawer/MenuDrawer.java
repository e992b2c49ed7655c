/*
 * Wraps an activity's whole content in a DrawerLayout that holds two containers: a full-size
 * content container and a 280 dp menu container that slides in from the start edge. attach is the
 * only way to build one, and it installs the DrawerLayout as the activity's content.
 * setContentView and setMenuView then fill the containers, and the other setters map onto the
 * DrawerLayout's scrim, elevation and lock mode.
 */
package com.calsalio.c_sleep.ui.widget.menudrawer;

import android.app.Activity;
import android.os.Build;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：把Activity的内容放进一个DrawerLayout，菜单从左侧滑出
 */
public class MenuDrawer {

    /**
     * Views are moved by translation from Honeycomb on.
     */
    static final boolean USE_TRANSLATIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    /**
     * 菜单只能通过代码打开
     */
    public static final int TOUCH_MODE_NONE = 0;

    /**
     * 整个内容区都可以拖出菜单
     */
    public static final int TOUCH_MODE_FULLSCREEN = 2;

    /**
     * 菜单打开时遮罩绘制的位置
     */
    public enum Overlay {
        OVER_CONTENT, OVER_MENU
    }

    private final Activity mActivity;
    private final DrawerLayout mDrawerLayout;
    private final FrameLayout mContentContainer;
    private final FrameLayout mMenuContainer;
    /**
     * Kept so setDrawOverlayMode can combine it with the mode; the scrim itself changes only in
     * setDrawOverlay.
     */
    private boolean mDrawOverlay = true;

    private MenuDrawer(Activity activity) {
        mActivity = activity;
        mDrawerLayout = new DrawerLayout(activity);
        mContentContainer = new FrameLayout(activity);
        mMenuContainer = new FrameLayout(activity);
        // Added first and with no drawer gravity, so DrawerLayout treats it as the content; the
        // menu's START gravity makes the menu the drawer.
        mDrawerLayout.addView(mContentContainer, new DrawerLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 280 dp in pixels, truncated: at density 1.5 that is 420 px.
        DrawerLayout.LayoutParams menuParams = new DrawerLayout.LayoutParams(
                (int) (280 * activity.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.MATCH_PARENT);
        menuParams.gravity = GravityCompat.START;
        mDrawerLayout.addView(mMenuContainer, menuParams);
    }

    /**
     * 把菜单装到Activity上，Activity的内容由setContentView设置
     */
    public static MenuDrawer attach(Activity activity) {
        MenuDrawer drawer = new MenuDrawer(activity);
        // From here on, the activity's content must be set through this object's setContentView,
        // because the activity's own setContentView would replace the drawer.
        activity.setContentView(drawer.mDrawerLayout);
        return drawer;
    }

    public void setContentView(int layoutResId) {
        // Clearing first makes a repeated call replace the layout instead of stacking a second
        // one.
        mContentContainer.removeAllViews();
        LayoutInflater.from(mActivity).inflate(layoutResId, mContentContainer, true);
    }

    public void setMenuView(int layoutResId) {
        mMenuContainer.removeAllViews();
        LayoutInflater.from(mActivity).inflate(layoutResId, mMenuContainer, true);
    }

    public View getMenuView() {
        return mMenuContainer;
    }

    public void setDrawOverlay(boolean drawOverlay) {
        mDrawOverlay = drawOverlay;
        mDrawerLayout.setScrimColor(drawOverlay ? 0x99000000 : 0);
    }

    /**
     * setDrawOverlay stores the combined value, so once OVER_MENU has turned the scrim off, only
     * setDrawOverlay(true) turns it back on.
     */
    public void setDrawOverlayMode(Overlay overlay) {
        // DrawerLayout always draws its scrim over the content.
        setDrawOverlay(mDrawOverlay && overlay == Overlay.OVER_CONTENT);
    }

    public void setDropShadowEnabled(boolean enabled) {
        mDrawerLayout.setDrawerElevation(enabled ? 10 * mActivity.getResources().getDisplayMetrics().density : 0);
    }

    public void setTouchBezelSize(int size) {
        // DrawerLayout keeps its own edge size; the full-screen mode below decides whether a drag opens the menu.
    }

    public void setTouchMode(int mode) {
        // Every other value unlocks the drawer, not only TOUCH_MODE_FULLSCREEN.
        mDrawerLayout.setDrawerLockMode(mode == TOUCH_MODE_NONE
                ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public boolean isMenuVisible() {
        return mDrawerLayout.isDrawerOpen(mMenuContainer);
    }

    public void openMenu() {
        mDrawerLayout.openDrawer(mMenuContainer);
    }

    public void closeMenu() {
        mDrawerLayout.closeDrawer(mMenuContainer);
    }
}
