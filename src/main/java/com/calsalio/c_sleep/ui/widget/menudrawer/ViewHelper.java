package com.calsalio.c_sleep.ui.widget.menudrawer;

import android.os.Build;
import android.view.View;

/**
 * 用来处理view平移时可见矩形的尺寸变化
 */
final class ViewHelper {

	private ViewHelper() {
	}

	/**
	 *
	 * @param v view
	 * @return 返回左上角相对父布局的距离
	 */
	public static int getLeft(View v) {
		// With MenuDrawer.USE_TRANSLATIONS set, the view is moved by translation, so its visible
		// edge is the layout position plus the translation. The float sum is cut toward zero, so a
		// left of 10 plus a translation of 5.7 gives 15.
		return MenuDrawer.USE_TRANSLATIONS ? (int) (v.getLeft() + v.getTranslationX()) : v.getLeft();
	}

	/**
	 *
	 * @param v view
	 * @return 返回右下角的距离
	 */
	public static int getRight(View v) {
		return MenuDrawer.USE_TRANSLATIONS ? (int) (v.getRight() + v.getTranslationX()) : v.getRight();
	}

	/**
	 *
	 * @param v view
	 * @return 返回左上角相对父布局的距离
	 */
	public static int getTop(View v) {
		return MenuDrawer.USE_TRANSLATIONS ? (int) (v.getTop() + v.getTranslationY()) : v.getTop();
	}
	/**
	 *
	 * @param v view
	 * @return 返回右下角的距离
	 */
	public static int getBottom(View v) {
		return MenuDrawer.USE_TRANSLATIONS ? (int) (v.getBottom() + v.getTranslationY()) : v.getBottom();
	}

	/**
	 * 布局的样式
	 * @param v 需要view
	 * @return 返回view的样式
	 */
	public static int getLayoutDirection(View v) {
        // getLayoutDirection exists only from API 17 on, so older devices are treated as
        // left-to-right.
        return Build.VERSION.SDK_INT >= 17 ? v.getLayoutDirection() : View.LAYOUT_DIRECTION_LTR;
    }
}
