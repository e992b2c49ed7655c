/*
 * Draws a ring chart as a custom Android view. A full ring is drawn in the first color, then one
 * arc per percentage value, starting at twelve o'clock and running clockwise. Each arc is labelled
 * at its midpoint with its value and a sign, and text is drawn in the center. setData stores
 * values, colors and text and requests a redraw, while the single setters only store. onDraw
 * derives the stroke width and geometry from the measured width on each pass.
 */
package com.calsalio.anti_snore.pillow.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class CustomArcChart extends View {
	/**
	 * colors[i] paints values[i], so colors needs at least as many entries as values. colors[0]
	 * also paints the background ring.
	 */
	private int[] colors = {Color.parseColor("#54cfd3"),Color.parseColor("#ffc919")};
	private int[] values;
	private Paint arcPaint;
	int width;
	private int defaultColor = 0xffffffff;
	private int centerTextColor = Color.parseColor("#565f69");
	private RectF rectF;
	private int strokeWidth;
	private String centerText="";
	private String sign = "%";
	private Context context;
    private Paint textPaint;
    int screenWidth,screenHeight,height;
	
	public CustomArcChart(Context context) {
		this(context,null);
	}
	public CustomArcChart(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	
	public CustomArcChart(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();  
        wm.getDefaultDisplay().getMetrics(outMetrics);  
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
		init();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthModle = MeasureSpec.getMode(widthMeasureSpec);
		int heightModle = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize  = MeasureSpec.getSize(heightMeasureSpec);
		if(widthModle == MeasureSpec.EXACTLY){
			width = widthSize;
		}else{
			// Without exact specs, both sides default to two thirds of the screen width. Width is
			// then capped at height so the ring fits.
			width = screenWidth*2/3;
		}
		if(heightModle == MeasureSpec.EXACTLY){
			height = heightSize;
		}else{
			height = screenWidth*2/3;
		}
		if(width>height){
			width = height;
		}
		setMeasuredDimension(width, height);
	}
	
	public void setColors(int[] color){
		colors = color;
	}
	
	public void setValues(int[] values){
		this.values = values;
	}
	
	public void setCenterText(String centers){
		this.centerText = centers;
	}
	
	public void setSign(String sign){
		this.sign = sign;
	}
	
	/**
	 * A null colors or sign, or an empty centerText, keeps the current one. values is always
	 * replaced, even by null.
	 */
	public void setData(int[] values,int[] colors,String centerText,String sign){
		if(colors != null){
			this.colors = colors;
		}
		if(sign != null){
			this.sign = sign;
		}
		if(!TextUtils.isEmpty(centerText)){
			this.centerText = centerText;
		}
		this.values = values;
		invalidate();
	}
	
	private void init(){
		arcPaint = new Paint();
		arcPaint.setAntiAlias(true);
		arcPaint.setStyle(Paint.Style.STROKE);
		
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
        textPaint.setColor(defaultColor);
        // Text size of 14 dp and stroke of 2 dp, converted to pixels for this screen's density.
        textPaint.setTextSize(dip2px(context,14));
        textPaint.setStrokeWidth(dip2px(context, 2));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStyle(Paint.Style.FILL);
	
		rectF = new RectF();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Ring thickness is a quarter of the width, and the arc rectangle is inset by half of it
		// so the stroke stays inside the view. Example: a 400 px width gives a 100 px stroke and a
		// rectangle from 50 to 350.
		strokeWidth = width*1/4;
		arcPaint.setStrokeWidth(strokeWidth);
		rectF.set(strokeWidth/2,strokeWidth/2,width-strokeWidth/2,height-strokeWidth/2);
		float start = -90.0f;
		float allradian = 0.0f;
		arcPaint.setColor(colors[0]);
		canvas.drawArc(rectF, -90.0f, 360, false, arcPaint);
		textPaint.setColor(centerTextColor);
		// Center alignment puts the text's middle at x = width/2, and its baseline is also
		// width/2.
		canvas.drawText(centerText, width/2, width/2, textPaint);
		
		if(values==null || values.length==0){
			return;
		}
		
		for(int i=0;i<values.length;i++){
			// Values are percentages: 25 becomes a 90 degree sweep. Each arc starts where the
			// previous one ended.
			float radian = values[i]*1.0f 	/100*360;
			arcPaint.setColor(colors[i]);
			canvas.drawArc(rectF, start, radian, false, arcPaint);
			start += radian;
		}
		textPaint.setColor(defaultColor);
		// label each segment at the middle of its arc
		for(int i=0;i<values.length;i++){
			float radian = values[i]*1.0f 	/100*360;
			allradian += radian;
			// Places the label at the arc's middle angle, on the ring's center line at radius
			// width/2 - strokeWidth/2. Angles run clockwise from twelve o'clock, so sin gives the
			// x offset and cos the upward y offset. Example: with width 400, a first value of 50
			// has its midpoint at 90 degrees and radius 150, so the label goes at (350, 200).
			int y = width/2 - (int)(Math.cos((allradian-radian/2)*Math.PI/180)*(width/2-strokeWidth/2));
	        int x = width/2 + (int)(Math.sin((allradian-radian/2)*Math.PI/180)*(width/2-strokeWidth/2));
	        
			canvas.drawText(values[i]+sign, x, y, textPaint);
			start += radian;
		}
		
	}
	
	/**
	 * Converts dp to pixels, adding 0.5 before truncation to round to the nearest pixel.
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	private int getScreenWidth(){
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();  
        wm.getDefaultDisplay().getMetrics(outMetrics);  
        return outMetrics.widthPixels;
	}

}
