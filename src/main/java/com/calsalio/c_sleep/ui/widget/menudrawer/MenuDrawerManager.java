/*
 * Keeps one MenuDrawer in static fields and wraps it for activities. addMenu must run first,
 * attaching the drawer and setting its layouts, overlay and touch behaviour. The ViewPager helpers
 * allow drag-to-open only on the first page. The open and close helpers check visibility before
 * acting, and they print errors instead of throwing when no drawer exists.
 */
package com.calsalio.c_sleep.ui.widget.menudrawer;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.calsalio.c_sleep.utils.DisplayUtil;

public class MenuDrawerManager {

    private static MenuDrawer mDrawer = null;

    /**
     * Set by addMenu and never cleared, so the guarded methods stay active after the first attach.
     */
    private static boolean isAddMenu = false;

    private MenuDrawerManager() {
    }

    /**
     * 设置menu
     */
    public static void addMenu(Activity activity, int mainLayoutID, int menuLayoutID) {

        mDrawer = MenuDrawer.attach(activity);
        mDrawer.setContentView(mainLayoutID);
        mDrawer.setMenuView(menuLayoutID);
        mDrawer.setDrawOverlay(true);
        mDrawer.setDrawOverlayMode(MenuDrawer.Overlay.OVER_CONTENT);
        mDrawer.setDropShadowEnabled(false);// 隐藏内容区阴影
        mDrawer.setTouchBezelSize(DisplayUtil.dip2px(activity, 90));
        mDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_FULLSCREEN);

        isAddMenu = true;
    }

    /**
     * 设置与viewPager联动效果，禁用当前页面拖动打开菜单
     */
    public static void attachViewPager(int state, int curPosition) {

        if (isAddMenu) {
            try {
                // Drag-to-open is enabled only while the pager is idle on page 0. During a scroll
                // or on any other page, touch is turned off so the swipes reach the pager.
                getMenuDrawer().setTouchMode(state == ViewPager.SCROLL_STATE_IDLE && curPosition == 0
                        ? MenuDrawer.TOUCH_MODE_FULLSCREEN : MenuDrawer.TOUCH_MODE_NONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置与viewPager联动效果，禁用当前页面拖动打开菜单
     */
    public static void attachViewPager(int curPosition) {

        if (isAddMenu) {
            try {
                getMenuDrawer().setTouchMode(curPosition == 0
                        ? MenuDrawer.TOUCH_MODE_FULLSCREEN : MenuDrawer.TOUCH_MODE_NONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static MenuDrawer getMenuDrawer() throws Exception {
        if (mDrawer == null) {
            throw new Exception("call addMenu first.");
        }
        return mDrawer;
    }

    /**
     * 关闭menu
     */
    public static boolean closeMenu() {

        if (isAddMenu) {
            try {
                if (getMenuDrawer().isMenuVisible()) {
                    getMenuDrawer().closeMenu();
                    // True means a visible menu was just closed; false covers a missing drawer or
                    // a menu that was already closed.
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 打开menu
     */
    public static void openMenu() {

        // Unlike the other helpers this has no isAddMenu check and relies on getMenuDrawer
        // throwing when no drawer exists.
        try {
            if (!getMenuDrawer().isMenuVisible()) {
                getMenuDrawer().openMenu();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
