/*
 * Shows a bottom sheet with up to eight text buttons and an optional cancel button, built from
 * inflated layouts inside the root view handed to the base dialog. Each button is tagged with its
 * position, or with the cancel tag. Every tap goes through the one click handler, which reports
 * the position or the cancel to the listener and then closes the dialog. Calling setButtons again
 * replaces the earlier buttons.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommonSheetDialog extends CommonBottomDialog implements View.OnClickListener {

    /*最多能添加的按钮数量*/
    private final int BUTTON_MAX = 8;
    /*取消按钮的Tag*/
    private final int CANCEL_TAG = 999;
    private LayoutInflater layoutInflater;
    private LinearLayout contentView;
    private View rootView;

    private OnSheetItemClick onSheetItemClick;

    public CommonSheetDialog(Context context) {
        super(context);
        initView(context);
    }

    /**
     * 初始化布局
     *
     * @param context
     */
    private void initView(Context context) {
        layoutInflater = LayoutInflater.from(context);
        rootView = layoutInflater.inflate(R.layout.common_dialog_sheet, null, false);
        setViewContent(rootView);
        contentView = (LinearLayout) rootView.findViewById(R.id.common_dialog_sheet_content);
    }

    @Override
    public void onClick(View v) {
        // The tag is the button's 0-based position or CANCEL_TAG, and both are set as boxed ints,
        // so the cast unboxes them.
        int item = (int) v.getTag();
        if (onSheetItemClick != null) {
            if (CANCEL_TAG == item) {
                onSheetItemClick.onCancelClick();
            } else {
                onSheetItemClick.onItemClick(item);
            }
        }
        // The dialog closes after every tap, even when no listener is set.
        dismiss();
    }

    /**
     * 添加监听
     *
     * @param onSheeItemClick
     */
    public void setOnSheeItemClick(OnSheetItemClick onSheeItemClick) {
        onSheetItemClick = onSheeItemClick;
    }

    public void setButtons(final String... strings) {
        setOtherButtons(strings);
    }

    /**
     * 设置 普通按钮Title
     *
     * @param strings
     */
    private void setOtherButtons(final String... strings) {
        // Old buttons are removed first, so a null array, an empty array or one longer than eight
        // leaves the sheet with no buttons at all.
        contentView.removeAllViews();
        if (strings == null) {
            return;
        }
        if (strings.length == 0 || strings.length > BUTTON_MAX) {
            return;
        }
        for (int i = 0; i < strings.length; i++) {
            View temp = layoutInflater.inflate(R.layout.common_dialog_sheet_item, null, false);
            // For strings {"A","B"} the tags are 0 and 1, so tapping "B" calls onItemClick(1).
            temp.setTag(i);
            temp.setOnClickListener(this);
            TextView textView = (TextView) temp.findViewById(R.id.common_dialog_sheet_text);
            textView.setText(strings[i]);
            contentView.addView(temp, i);
        }
    }

    public void setCancel(String string) {
        setCancelText(string);
    }

    /**
     * 设置 取消按钮Title
     *
     * @param string
     */
    private void setCancelText(String string) {
        TextView cancel = (TextView) rootView.findViewById(R.id.common_dialog_sheet_cancel);
        View line = rootView.findViewById(R.id.common_dialog_sheet_cancel_line);
        // A null or empty title hides both the cancel button and its divider line. Any other title
        // shows both and routes the click to the shared handler.
        if (TextUtils.isEmpty(string)) {
            cancel.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            cancel.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            cancel.setText(string);
            cancel.setTag(CANCEL_TAG);
            cancel.setOnClickListener(this);
        }
    }


    public interface OnSheetItemClick {

        void onItemClick(int index);

        void onCancelClick();
    }
}
