package com.calsalio.ui.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Static helpers that build a Toast with a custom layout (text plus optional icon) or with a
 * caller-supplied view, for either short or long duration.
 */
public class CommonToast {

    /**
     * 创建短时toast
     *
     * @param context 上下文内容
     * @param content Toast展示文本内容
     */
    public static void showShortToast(Context context, String content) {
        createToast(context, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * 创建短时toast
     *
     * @param context 上下文内容
     * @param view    Toast展示自定义View
     */
    public static void showShortToast(Context context, View view) {
        createToast(context, Toast.LENGTH_SHORT, view).show();
    }

    /**
     * 创建短时toast
     *
     * @param context  上下文内容
     * @param content  Toast展示文本内容
     * @param duration 未使用
     * @param icon     Toast展示图片
     */
    public static void showShortToast(Context context, String content, int duration, int icon) {
        // The duration argument is ignored; this overload always shows a short toast.
        Toast toast = createToast(context, content, Toast.LENGTH_SHORT, icon);
        toast.show();
    }

    /**
     * 创建长时toast
     *
     * @param context 上下文内容
     * @param content Toast展示文本内容
     */
    public static void showLongToast(Context context, String content) {
        Toast toast = createToast(context, content, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * 创建长时toast
     *
     * @param context 上下文内容
     * @param view    Toast展示自定义View
     */
    public static void showLongToast(Context context, View view) {
        Toast toast = createToast(context, Toast.LENGTH_LONG, view);
        toast.show();
    }

    /**
     * 创建长时toast
     *
     * @param context  上下文内容
     * @param content  Toast展示文本内容
     * @param duration 未使用
     * @param icon     Toast展示图片
     */
    public static void showLongToast(Context context, String content, int duration, int icon) {
        // The duration argument is ignored; this overload always shows a long toast.
        Toast toast = createToast(context, content, Toast.LENGTH_LONG, icon);
        toast.show();
    }

    /**
     * 初始化Toast对应布局
     *
     * @param context 上下文内容
     * @param icon    Toast展示图片
     * @param content Toast展示文本内容
     * @param toast   Toast实例
     */
    private static void initView(Context context, int icon, String content, Toast toast) {
        View mLayout_toast = LayoutInflater.from(context).inflate(R.layout.common_layout_toast, null);
        ImageView mIV_toast = (ImageView) mLayout_toast.findViewById(R.id.toast_image);
        TextView mTV_toast = (TextView) mLayout_toast.findViewById(R.id.toast_text);
        // -1 means "no icon" and hides the image view; any other value is used as an image
        // resource id.
        if (-1 == icon) {
            mIV_toast.setVisibility(View.GONE);
        } else {
            mIV_toast.setImageResource(icon);
        }
        // A null content leaves the layout's text view as it was inflated instead of setting any
        // text.
        if (null != content) {
            mTV_toast.setText(content);
        }
        toast.setView(mLayout_toast);
    }

    /**
     * 创建Toast
     *
     * @param context  上下文内容
     * @param content  Toast展示文本内容
     * @param duration Toast展示时间
     * @return Toast实例对象
     */
    private static Toast createToast(Context context, String content, int duration) {
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        // Text-only toasts pass -1, so the icon is always hidden on this path.
        initView(context, -1, content, toast);
        return toast;
    }

    /**
     * 创建Toast
     *
     * @param context  上下文内容
     * @param duration Toast展示时间
     * @param view     Toast展示自定义View
     * @return Toast实例对象
     */
    private static Toast createToast(Context context, int duration, View view) {
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        // The caller's view is used as it is; no text or icon from the common layout is added.
        toast.setView(view);
        return toast;
    }

    /**
     * 创建Toast
     *
     * @param context  上下文内容
     * @param content  Toast展示文本内容
     * @param duration Toast展示时间
     * @param icon     Toast展示Icon
     * @return Toast实例对象
     */
    private static Toast createToast(Context context, String content, int duration, int icon) {
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        initView(context, icon, content, toast);
        return toast;
    }
}
