/*
 * Shows a full-width sheet anchored to the bottom of the window, by default a vertical menu of
 * text rows followed by a cancel row. initUI sets up the window and a container, and
 * setViewContent swaps the container's single child; both the default menu and subclasses use it.
 * A tap on a menu row reports its index to the ClickMenuListener and then dismisses, while the
 * cancel row only dismisses.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 底部的垂直的弹出框
 * 用法:
 * 1.先使用构造函数初始化
 * 2.设置Data
 * 3.实现点击事件的接口回调
 * 4.调用show()
 */
public class CommonBottomDialog extends BaseDialog {

    public static final String TAG = "CommonBottomDialog";
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 数据源
     */
    private List<String> mDatas;
    /**
     * 显示内容的容器
     */
    private LinearLayout mContainer;
    /**
     * 菜单的点击事件监听器
     */
    private CommonBottomDialog.ClickMenuListener mClickMenuListener;

    public CommonBottomDialog(Context context) {
        super(context, R.style.HetUi_Style_Dialog);
        mContext = context;
        initUI();
    }

    public CommonBottomDialog(Context context, List<String> mDatas) {
        super(context, R.style.HetUi_Style_Dialog);
        this.mContext = context;
        // mDatas is assigned before initUI, so this constructor builds the menu with the given
        // rows, while the other constructor builds one with only the cancel row.
        this.mDatas = mDatas;
        initUI();
    }


    /**
     * 初始化dialog内部默认的Layout
     */
    private void initUI() {
        View dlgView = LayoutInflater.from(mContext).inflate(R.layout.common_vertical_dialog_layout, null);
        mContainer = (LinearLayout) dlgView.findViewById(R.id.common_dialog_content_container);

        setContentView(dlgView);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        window.setWindowAnimations(R.style.HetUi_AnimBottom);
        window.setGravity(Gravity.BOTTOM);

        // The sheet fills the width and sizes to its content height, so with BOTTOM gravity it
        // sits flush at the bottom of the screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        setViewContent(getDefaultView());
    }


    /**
     * 获取默认的布局对象
     *
     * @return
     */
    private LinearLayout getDefaultView() {
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setBackgroundResource(R.color.color29);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's index comes from its Integer tag, and the dialog dismisses whether or
                // not a listener is set.
                if (mClickMenuListener != null) {
                    mClickMenuListener.setClickMenuListener((TextView) v, (int) v.getTag());
                }

                dismiss();
            }
        };
        if (mDatas != null) {
            for (int i = 0; i < mDatas.size(); i++) {
                final TextView textview = new TextView(mContext);
                textview.setText(mDatas.get(i));
                textview.setGravity(Gravity.CENTER);
                textview.setTextSize(20);
                textview.setPadding(0, 20, 0, 20);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                textview.setTextColor(mContext.getResources().getColor(R.color.color1));

                linearLayout.addView(textview, params);

                // A 1 px divider goes between rows but not after the last, e.g. three rows yield
                // row, divider, row, divider, row.
                if (i != mDatas.size() - 1) {
                    View view1 = new View(mContext);
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    view1.setBackgroundColor(mContext.getResources().getColor(R.color.color5));
                    linearLayout.addView(view1, params1);
                }

                textview.setTag(i);
                textview.setOnClickListener(listener);
            }

        }

        // A 10 px band with 5 px side margins separates the menu from the cancel row, and it is
        // added even when mDatas is null.
        View view2 = new View(mContext);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10);
        view2.setBackgroundColor(mContext.getResources().getColor(R.color.color3));
        params2.setMargins(5, 0, 5, 0);
        linearLayout.addView(view2, params2);

        TextView textview = new TextView(mContext);
        textview.setText(mContext.getResources().getString(R.string.btn_cancel));
        textview.setGravity(Gravity.CENTER);
        textview.setTextSize(20);
        textview.setPadding(0, 20, 0, 20);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        textview.setTextColor(mContext.getResources().getColor(R.color.color7));
        params.setMargins(0, 10, 0, 15);

        linearLayout.addView(textview, params);

        // Cancel dismisses without calling the ClickMenuListener, so listeners never see a cancel
        // index.
        textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return linearLayout;
    }

    /**
     * 设置dialog显示的View
     *
     * @param view Dialog上显示的内荣
     */
    public void setViewContent(View view) {
        // Clearing first keeps at most one content view in the container.
        mContainer.removeAllViews();
        mContainer.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }


    public void setmDatas(List<String> mDatas) {
        this.mDatas = mDatas;
        // Rebuilds the default menu, replacing whatever content is currently shown, including a
        // custom one set through setViewContent.
        setViewContent(getDefaultView());
    }

    public void setmClickMenuListener(ClickMenuListener mClickMenuListener) {
        // Only the default menu rows consult this listener; content supplied through
        // setViewContent does not.
        this.mClickMenuListener = mClickMenuListener;
    }

    /**
     * 菜单点击事件监听器
     */
    public interface ClickMenuListener {
        void setClickMenuListener(TextView v, int index);
    }
}
