/*
 * Styles the RadioButton children of a radio group as a segmented control once inflation finishes.
 * The first child gets the left background, the last the right background, those between get the
 * middle one, and a lone child gets the single-button background; all share one text colour list.
 * The drawables and the colour list come from layout attributes, falling back to bundled resources
 * when an attribute is missing.
 */
package com.calsalio.csleepbase.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calsalio.csleepbase.R;

public class SegmentedMultiRadioGroup extends RadioGroup {

	private Drawable leftBG;
	private Drawable rightBG;
	private Drawable middleBG;
	private Drawable normalOneBG;

	private ColorStateList colors = null;

	/**
	 * When the group is built from code, no attributes are read, so the drawables and colours stay
	 * null. onFinishInflate, the only caller of the styling, runs after inflation from XML.
	 */
	public SegmentedMultiRadioGroup(Context context) {
		super(context);
	}

	public SegmentedMultiRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typeArray = context.obtainStyledAttributes(attrs,
				R.styleable.SegmentedMultiRadioGroup);
		colors = typeArray.getColorStateList(R.styleable.SegmentedMultiRadioGroup_RadioTextColor);
		if (colors == null) {
			colors = context.getResources().getColorStateList(
					R.color.multi_radio_colors_green);
		}

		// -1 is the default when the attribute is absent, and only positive ids are treated as
		// set.
		int leftBGId = typeArray.getResourceId(R.styleable.SegmentedMultiRadioGroup_LeftButtonBG, -1);
		if (leftBGId > 0) {
			leftBG = context.getResources().getDrawable(leftBGId);
		} else {
			leftBG = context.getResources().getDrawable(
					R.drawable.segment_multi_radio_left);
		}

		int rightBGId = typeArray.getResourceId(R.styleable.SegmentedMultiRadioGroup_RightButtonBG, -1);
		if (rightBGId > 0) {
			rightBG = context.getResources().getDrawable(rightBGId);
		} else {
			rightBG = context.getResources().getDrawable(
					R.drawable.segment_multi_radio_right);
		}

		int middleBGId = typeArray.getResourceId(R.styleable.SegmentedMultiRadioGroup_MiddleButtonBG, -1);
		if (middleBGId > 0) {
			middleBG = context.getResources().getDrawable(middleBGId);
		} else {
			middleBG = context.getResources().getDrawable(
					R.drawable.segment_multi_radio_middle);
		}

		int normalOneBGId = typeArray.getResourceId(R.styleable.SegmentedMultiRadioGroup_NormalOneButtonBG, -1);
		if (normalOneBGId > 0) {
			normalOneBG = context.getResources().getDrawable(normalOneBGId);
		} else {
			normalOneBG = context.getResources().getDrawable(
					R.drawable.segment_multi_button);
		}

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Styling runs once here, so buttons added after inflation are not restyled.
		changeButtonsImages();
	}

	/**
	 * 按按钮位置（首、中间、尾或唯一一个）设置背景和文字颜色
	 */
	@SuppressWarnings("deprecation")
	private void changeButtonsImages() {
		// Every child is cast to RadioButton, so any other child type throws ClassCastException.
		// Three children become left, middle at index 1, and right. Two children become left and
		// right, with the loop skipped. With no children, nothing changes.
		int count = super.getChildCount();
		RadioButton rbtn = null;
		if (count > 1) {
			// 更改第一个按钮的背景
			rbtn = (RadioButton) super.getChildAt(0);
			rbtn.setBackgroundDrawable(leftBG);
			rbtn.setTextColor(colors);
			// 更改中间按钮的背景
			for (int i = 1; i < count - 1; i++) {
				rbtn = (RadioButton) super.getChildAt(i);
				// Each middle button gets its own drawable built from middleBG.
				Drawable.ConstantState state = middleBG != null ? middleBG.getConstantState() : null;
				// The first middle button takes middleBG itself and later ones get a new copy from
				// its constant state; without a constant state, they all share middleBG.
				rbtn.setBackgroundDrawable(i == 1 || state == null ? middleBG
						: state.newDrawable(getResources()));
				rbtn.setTextColor(colors);
			}

			// 更改最后一个按钮的背景
			rbtn = (RadioButton) super.getChildAt(count - 1);
			rbtn.setBackgroundDrawable(rightBG);
			rbtn.setTextColor(colors);

		} else if (count == 1) {
			rbtn = (RadioButton) super.getChildAt(0);
			rbtn.setBackgroundDrawable(normalOneBG);
			rbtn.setTextColor(colors);
		}
	}
}
