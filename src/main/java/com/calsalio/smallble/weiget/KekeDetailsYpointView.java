/*
 * Draws the decibel axis labels that sit beside the chart columns: 100, 75, 50, 25 above the
 * centre and 25, 50, 75, 100 below it. It splits its exact height into 18 rows like the chart
 * view, with two header rows and 16 content rows. At 12.5 units per row, each label is two rows
 * apart, and the centre row at 0 has no label. Given the same exact height as the chart, the
 * labels line up with its grid lines.
 */
package com.calsalio.smallble.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class KekeDetailsYpointView extends View {
	private Context context;
	private int width;
	private int height;
	private int white;
	private int qWhite;
	private int lienWidth;
	private Paint whitePaint;
	private int ydistance;
	private int screenWidth;
	
	private int pw;
	private int xdistance;
	private int realHeight;
	private int realWidth;
	private int zuobiaoHeight;
	private int contentHeight;
	private int baseline;
	private int liftdistance;
	private int texthightline;
	private int index=3;//第几行

	public KekeDetailsYpointView(Context context,AttributeSet attrs, int defStyle) {
		super(context,attrs, defStyle);
		this.context=context;
		init();
	}
	public KekeDetailsYpointView(Context context) {
		this(context,null);
	}
	public KekeDetailsYpointView(Context context,AttributeSet attrs) {
		this(context,attrs,0);
	}

	private void init() {
		white = Color.parseColor("#FFFFFF");
		lienWidth = dp2px(context, 1);
		//屏幕文字
		whitePaint = new Paint();
		whitePaint.setStrokeWidth(lienWidth);
		whitePaint.setTextSize(dp2px(context,14));
		whitePaint.setColor(white);
		whitePaint.setTextAlign(Paint.Align.LEFT);
		//字体相对线的位置
		Paint.FontMetricsInt fontMetricsInt = whitePaint.getFontMetricsInt();
		// Full line height from the font metrics, used with the glyph bounds of "qP" to place the
		// top label's baseline.
		texthightline = fontMetricsInt.bottom-fontMetricsInt.top;
		Rect mBound = new Rect();
		whitePaint.getTextBounds("qP", 0, 2, mBound);
		// getTextBounds reports top relative to the baseline, usually negative, so subtracting it
		// pushes the baseline down far enough for the glyphs to start near the target y.
		baseline = (texthightline - mBound.height()) / 2 - mBound.top;
		liftdistance = mBound.left;
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			// Without an exact width, the view is twice as wide as the text "100".
			width = (int) whitePaint.measureText("100")*2;
		}
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		}
		ydistance = height/18;
		contentHeight = height;
		zuobiaoHeight = ydistance*2;
		realHeight = height;
		setMeasuredDimension(width, realHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//间距
		canvas.drawText("100",10,zuobiaoHeight+baseline, whitePaint);
		// Labels after the first use a fixed 15 px offset below their grid line instead of the
		// measured baseline; rows 2, 4, 6 above and 10, 12, 14 below the centre row 8 match
		// 75/50/25 units.
		canvas.drawText("75",10,zuobiaoHeight+ydistance*2+15, whitePaint);
		canvas.drawText("50",10,zuobiaoHeight+ydistance*4+15, whitePaint);
		canvas.drawText("25",10,zuobiaoHeight+ydistance*6+15, whitePaint);
		canvas.drawText("25",10,zuobiaoHeight+ydistance*10+15, whitePaint);
		canvas.drawText("50",10,zuobiaoHeight+ydistance*12+15, whitePaint);
		canvas.drawText("75",10,zuobiaoHeight+ydistance*14+15, whitePaint);
		// The last label sits 10 px above the bottom edge rather than on a grid row.
		canvas.drawText("100",10,realHeight-10, whitePaint);
	}
	public static int dp2px(Context context, float dpVal) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources().getDisplayMetrics());
	}
}
