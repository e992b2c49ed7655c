/*
 * Base bottom dialog with up to three wheel pickers, a title and left and right buttons, all taken
 * from one inflated layout. The constructor inflates the layout, binds the views and then calls
 * the subclass's initData, where the subclass fills the wheel adapters. Clicks go to abstract
 * hooks, setWheelViewType hides the wheel columns that are not used, and show refuses to open
 * while a visible wheel has no adapter.
 */
package com.calsalio.common.resource.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calsalio.common.R;
import com.calsalio.common.resource.widget.pop.CommonBottomDialog;
import com.calsalio.usercenter.view.wheelview.WheelView;

public abstract class BaseWheelViewDialog extends CommonBottomDialog implements View.OnClickListener {

    /**
     * Number of wheel columns shown: ONE shows only the first, TWO shows the first two and THREE
     * shows all of them.
     */
    public static enum WheelViewType {
        ONE, TWO, THREE
    }

    /**
     * Defaults to all three wheels, so show checks every adapter unless setWheelViewType is called
     * first.
     */
    private WheelViewType wheelViewType = WheelViewType.THREE;
    protected WheelView wheelView1;
    protected WheelView wheelView2;
    protected WheelView wheelView3;

    protected TextView titleView;
    protected TextView btnLeft;
    protected TextView btnRight;
    protected TextView repeatView;
    protected TextView everyDayView;
    protected TextView wheelViewText1;
    protected TextView wheelViewText2;
    protected TextView wheelViewText3;

    private View rootView;
    private View bottomView;
    private View contentView1;
    private View contentView2;
    private View contentView3;


    /**
     * initData runs inside this constructor, before any subclass field initializers execute, so a
     * subclass must not rely on those fields there, and a non-constant initializer would overwrite
     * what initData assigned.
     */
    public BaseWheelViewDialog(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.base_wheel_view_dialog, null, false);
        setViewContent(rootView);
        // Views must be bound before initData, because initData uses the wheels and labels.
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
        wheelViewText1 = (TextView) rootView.findViewById(R.id.base_wheel_view_1_text);
        wheelViewText2 = (TextView) rootView.findViewById(R.id.base_wheel_view_2_text);
        wheelViewText3 = (TextView) rootView.findViewById(R.id.base_wheel_view_3_text);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the identity of the clicked view; a view that matches none of the four
        // fields is ignored.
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

    protected abstract void onEveryDayClick();

    protected abstract void onRepeatClick();

    protected abstract void onCancelClick();

    protected abstract void onConfirmClick();

    protected abstract void initData();

    /**
     * Stores the type for the check in show and sets column visibility: ONE hides columns two and
     * three, TWO hides only three, and THREE shows all; column one is never hidden.
     */
    protected void setWheelViewType(WheelViewType wheelViewType) {
        this.wheelViewType = wheelViewType;
        contentView2.setVisibility(wheelViewType == WheelViewType.ONE ? View.GONE : View.VISIBLE);
        contentView3.setVisibility(wheelViewType != WheelViewType.THREE ? View.GONE : View.VISIBLE);
    }

    /**
     * Checks that each wheel visible for the current type has an adapter and throws
     * IllegalArgumentException before opening; with type TWO, for example, wheelView3 is not
     * checked.
     */
    @Override
    public void show() {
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
        super.show();
    }

    /**
     * GONE also frees the layout space that the bottom section took.
     */
    public void setBottomViewVisible(boolean visible) {
        bottomView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
