/*
 * Turns the bottom sheet from CommonBottomDialog into a picker of up to three wheels, with a title
 * bar and an optional bottom row. The constructor inflates the layout, swaps it into the sheet's
 * container, looks up the views, and then calls the subclass's initData. onClick routes taps on
 * the four buttons to the matching abstract handler. setWheelViewType hides wheels the current
 * mode does not use, and show refuses to open while any wheel in use lacks an adapter.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calsalio.ui.sdk.wheelview.WheelView;

/**
 * Description :WheelView弹出框
 */
public abstract class BaseWheelViewDialog extends CommonBottomDialog implements View.OnClickListener {
    /**
     * 根视图
     */
    private View rootView;
    /**
     * 用来显示的View
     */
    private View contentView1;
    private View contentView2;
    private View contentView3;

    /**
     * WheelView
     */
    protected WheelView wheelView1;
    protected WheelView wheelView2;
    protected WheelView wheelView3;

    /**
     * 最上边的三个按钮
     */
    protected TextView btnLeft;
    protected TextView titleView;
    protected TextView btnRight;

    /**
     * 底部每隔几天的View
     */
    private View bottomView;
    /**
     * 底部每隔几天的按钮
     */
    protected TextView repeatView;
    /**
     * 底部每天
     */
    protected TextView everyDayView;

    /**
     * WheelView模式
     * One : 单个WheelView
     * Two：两个WheelView
     * Three: 三个WheelView
     */
    public enum WheelViewType {
        ONE, TWO, THREE
    }

    /**
     * 初始值 选择三个
     */
    private WheelViewType wheelViewType = WheelViewType.THREE;

    /**
     * 管理WheelView 单位的文字
     */
    protected TextView wheelViewText1;
    protected TextView wheelViewText2;
    protected TextView wheelViewText3;


    public BaseWheelViewDialog(Context context) {
        super(context);
        // initView runs inside this constructor, before any subclass constructor body or field
        // initializer, so initData, called at its end, must not depend on state a subclass sets up
        // in those.
        initView();
    }

    private void initView() {
        // Inflated without a parent; the view is attached only through setViewContent.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.base_wheel_view_dialog, null, false);
        // Replaces the default menu that CommonBottomDialog put into its container, so only the
        // wheel layout is shown.
        setViewContent(rootView);
        initDialog();
        initData();
    }

    private void initDialog() {
        contentView1 = rootView.findViewById(R.id.base_wheel_view_content1);
        contentView2 = rootView.findViewById(R.id.base_wheel_view_content2);
        contentView3 = rootView.findViewById(R.id.base_wheel_view_content3);
        wheelView1 = (WheelView) rootView.findViewById(R.id.base_wheel_view_1);
        wheelView2 = (WheelView) rootView.findViewById(R.id.base_wheel_view_2);
        wheelView3 = (WheelView) rootView.findViewById(R.id.base_wheel_view_3);

        wheelView1.setVisibleItems(3);
        wheelView2.setVisibleItems(3);
        wheelView3.setVisibleItems(3);

        titleView = (TextView) rootView.findViewById(R.id.base_wheel_view_btn_title);
        btnLeft = (TextView) rootView.findViewById(R.id.base_wheel_view_btn_left);
        btnRight = (TextView) rootView.findViewById(R.id.base_wheel_view_btn_right);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);

        bottomView = rootView.findViewById(R.id.base_wheel_view_bottom);
        repeatView = (TextView) rootView.findViewById(R.id.base_wheel_view_bottom_repeat);
        everyDayView = (TextView) rootView.findViewById(R.id.base_wheel_view_bottom_everyday);
        repeatView.setOnClickListener(this);
        everyDayView.setOnClickListener(this);

        wheelViewText1 = (TextView) rootView.findViewById(R.id.base_wheel_view_1_text);
        wheelViewText2 = (TextView) rootView.findViewById(R.id.base_wheel_view_2_text);
        wheelViewText3 = (TextView) rootView.findViewById(R.id.base_wheel_view_3_text);

    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the stored references, and a click from any other
        // view does nothing.
        if (v == btnLeft) {
            onCancelClick();
        } else if (v == btnRight) {
            onConfirmClick();
        } else if (v == repeatView) {
            onRepeatClick();
        } else if (v == everyDayView) {
            onEveryDayClick();
        }
    }


    /**
     * 初始化WheelView数据
     */
    protected abstract void initData();

    /**
     * 取消按钮点击事件
     */
    protected abstract void onCancelClick();

    /**
     * 确定按钮点击事件
     */
    protected abstract void onConfirmClick();

    /**
     * 模式 重复
     */
    protected abstract void onRepeatClick();

    /**
     * 每天模式
     */
    protected abstract void onEveryDayClick();

    /**
     * 模式WheelView
     */
    protected void setWheelViewType(WheelViewType wheelViewType) {
        this.wheelViewType = wheelViewType;
        // ONE hides the second and third wheels, TWO shows the second and hides the third, and
        // THREE shows both. Only this method changes the columns' visibility, so until it is
        // called they keep the layout's defaults while the mode is THREE.
        contentView2.setVisibility((wheelViewType == WheelViewType.ONE ? View.GONE : View.VISIBLE));
        contentView3.setVisibility(wheelViewType == WheelViewType.THREE ? View.VISIBLE : View.GONE);
    }

    @Override
    public void show() {
        // Only the wheels the current mode uses are checked, and the mode defaults to THREE. For
        // example, in TWO mode a missing third adapter is allowed, while a missing second one
        // throws before the dialog opens.
        switch (wheelViewType) {
            case ONE:
                if (wheelView1.getViewAdapter() == null) {
                    throw new IllegalArgumentException("wheelView1 Adapter is null");
                }
                break;
            case TWO:
                if (wheelView1.getViewAdapter() == null || wheelView2.getViewAdapter() == null) {
                    throw new IllegalArgumentException("wheelView1 or wheelView2 Adapter is null");
                }
                break;
            case THREE:
                if (wheelView1.getViewAdapter() == null || wheelView2.getViewAdapter() == null || wheelView3.getViewAdapter() == null) {
                    throw new IllegalArgumentException("wheelView1 or wheelView2 or wheelView3 Adapter is null");
                }
                break;
        }
        // Reached only when every required adapter is set, since each failing check throws first.
        super.show();
    }

    /**
     * 设置是否显示底部每隔几天的View
     *
     * @param isVisible
     */
    public void setBottomViewVisible(boolean isVisible) {
        bottomView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
