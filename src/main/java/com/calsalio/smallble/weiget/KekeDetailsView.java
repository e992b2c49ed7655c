/*
 * Draws one six-second slice of a sound-level timeline as a chart column. It has a gradient
 * content area, a 6×16 grid, and a header band that labels the slice start as HH:MM:SS. setView
 * stores parallel arrays of "H:M:S" times and decibel strings plus a start second, then requests
 * layout. onMeasure derives every spacing from the screen width and the exact height. On each
 * draw, isExistValue picks the samples whose second lies within [start, start+6] and records their
 * offsets. Each picked sample becomes a vertical bar mirrored around the centre line, and the
 * stretches between bars are filled by a white centre line.
 */
package com.calsalio.smallble.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

public class KekeDetailsView extends View {
	private Context context;
	private int width;
	private int height;
	private int white;//上半部画笔颜色
	private int gray;//上半部直线颜色
	private int black;//左侧文字颜色
	private int lienWidth;//画笔宽度
	private Paint blackPaint;
	private Paint grayLPaint;
	private Paint whiteLPaint;
	private Paint qbaiPaint;
	private Paint bgPaint;
	/**
	 * Number of seconds one view spans; matches the six columns drawn in onDraw.
	 */
	private int max=6;//默认最大六秒
	private int second=max;
	private int xdistance;//每秒距离
	private int ydistance;//网格行距
	private int startTime;
	
	private int pw;
	private int leftdistance;
	private int realHeight;
	private int realWidth;
	private int qWhite;
	/**
	 * Second offsets (0..6) from startTime of samples inside the window, rebuilt by isExistValue;
	 * decibeList holds the matching decibel strings at the same indexes.
	 */
	private ArrayList<Integer> indexList = new ArrayList<>();
	private ArrayList<String> decibeList = new ArrayList<>();
	private int zuobiaoHeight;
	private int contentHeight;
	/**
	 * Pixels per decibel unit: the content area spans 200 units, 100 above and 100 below the
	 * centre line.
	 */
	private float ydecibel;
	private String[] times=new String[]{};
	private String[] decibels=new String[]{};
	private int screenWidth;
	public KekeDetailsView(Context context,AttributeSet attrs, int defStyle) {
		super(context,attrs, defStyle);
		this.context=context;
		init();
	}
	public KekeDetailsView(Context context) {
		this(context,null);
	}
	public KekeDetailsView(Context context,AttributeSet attrs) {
		this(context,attrs,0);
	}


	/**
	 * Paint colours and the 1dp stroke are fixed here; the width used for layout comes from the
	 * display width read once at construction.
	 */
	private void init() {
		white = Color.parseColor("#FFFFFF");
		gray = Color.parseColor("#d6d3d3");
		qWhite = Color.parseColor("#3a7db6");
		black = Color.parseColor("#363636");
		lienWidth = dp2px(context, 1);
		WindowManager wManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wManager.getDefaultDisplay().getWidth();
		//屏幕文字
		blackPaint = new Paint();
		blackPaint.setStrokeWidth(lienWidth);
		blackPaint.setTextSize(dp2px(context, 12));
		blackPaint.setColor(black);
		blackPaint.setTextAlign(Paint.Align.LEFT);
		//上半部水平线
		whiteLPaint = new Paint();
		whiteLPaint.setStrokeWidth(lienWidth);
		whiteLPaint.setColor(white);
		whiteLPaint.setStyle(Paint.Style.FILL);
		whiteLPaint.setAntiAlias(true);
		//灰色线
		grayLPaint = new Paint();
		grayLPaint.setStrokeWidth(lienWidth);
		grayLPaint.setColor(gray);
		grayLPaint.setStyle(Paint.Style.FILL);
		grayLPaint.setAntiAlias(true);
		qbaiPaint = new Paint();
		qbaiPaint.setStrokeWidth(lienWidth);
		qbaiPaint.setColor(qWhite);
		qbaiPaint.setStyle(Paint.Style.FILL);
		qbaiPaint.setAntiAlias(true);
		//背景
		bgPaint = new Paint();
		bgPaint.setStrokeWidth(lienWidth);
		bgPaint.setStyle(Paint.Style.FILL);
		bgPaint.setAntiAlias(true);
		
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Height is only taken from an EXACTLY spec; otherwise it keeps its previous value, which
		// starts at 0 and collapses all spacings.
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		}
		width = screenWidth;
		// E.g. screen 1080 and height 900: xdistance 36, realWidth 216 (one fifth of the screen),
		// ydistance 50, header 100, content 800, ydecibel 4, so a value of 100 reaches 400 px from
		// the centre at y=500.
		xdistance = width/30;
		ydistance = height/18;
		contentHeight = ydistance*16;
		ydecibel = contentHeight/200f;
		zuobiaoHeight = ydistance*2;
		realWidth = xdistance*6;
		realHeight = height;
		setMeasuredDimension(realWidth, realHeight);
	}

	public int getXdistance() {
		return xdistance;
	}

	/**
	 * times and decible must be parallel arrays of equal length, with times formatted "H:M:S" and
	 * decibels as integer strings.
	 */
	public void setView(String[] times,String[] decible, int startTime) {
		this.times = times;
		this.decibels = decible;
		this.startTime = startTime;
		// The cached points are cleared here, and isExistValue rebuilds them on every draw.
		indexList.clear();
		decibeList.clear();
		requestLayout();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Shader mShader = new LinearGradient( 
	            0, zuobiaoHeight, 0,realHeight,  
	            new int[] { 
	                    Color.parseColor("#1766a9"), Color.parseColor("#219191")},  
	            null,  
	            Shader.TileMode.REPEAT); 
		bgPaint.setShader(mShader);
		canvas.drawRect(new Rect(0, zuobiaoHeight, realWidth,realHeight), bgPaint);


		// Seven lines give six one-second columns, at x = 0..6·xdistance.
		for(int i = 0;i<=6;i++){
			canvas.drawLine(xdistance*i, zuobiaoHeight, xdistance*i, realHeight, qbaiPaint);
		}
		// Header band: start time at three quarters of its height, long ticks at both edges and a
		// shorter half-way tick at the 3-second mark.
		canvas.drawText(timePaser(startTime), 0, (zuobiaoHeight*3)/4, blackPaint);
		canvas.drawLine(0, zuobiaoHeight/3, 0, zuobiaoHeight, grayLPaint);
		canvas.drawLine(xdistance*6, zuobiaoHeight/3, xdistance*6, zuobiaoHeight, grayLPaint);
		canvas.drawLine(xdistance*3, (zuobiaoHeight*4)/5, xdistance*3, zuobiaoHeight, grayLPaint);
		for(int i = 1;i<=15;i++) {
			canvas.drawLine(0, zuobiaoHeight + ydistance * i, realWidth, zuobiaoHeight + ydistance * i, qbaiPaint);
		}
        if(times.length!=0&&isExistValue()){
			for(int i = 0;i< indexList.size();i++){
                // Parsed at draw time, so a non-integer decibel string throws here.
                int decibel = Integer.parseInt(decibeList.get(i));//100以内根据传入值
                int currentSecond = indexList.get(i);//时间转秒，秒
                // Any value above 100 is capped at 100 so the bar stays inside the content area.
                if(decibel>0&&decibel>100||decibel>100){
                    decibel = 100;
                }
                drawVerticalLine(canvas, decibel, currentSecond);
                if(i==0){
                    // The centre line before the first bar stops one column short of it, e.g. a
                    // first bar at second 4 gets a line from 0 to 3·xdistance.
                    int startIndex = currentSecond - 1 < 0 ? 0 :currentSecond-1;
                    //画横线从精确开始处到头
                    canvas.drawLine(0, contentHeight/2+zuobiaoHeight, xdistance*startIndex, contentHeight/2+zuobiaoHeight, whiteLPaint);
                }else {
					// Only gaps of more than two seconds get a connecting line, drawn from one
					// column after the previous bar to one before the current bar.
					if (currentSecond-indexList.get(i-1)>2) {
						canvas.drawLine((indexList.get(i-1)+1)*xdistance, contentHeight/2+zuobiaoHeight, (currentSecond - 1) * xdistance, contentHeight/2+zuobiaoHeight, whiteLPaint);
					}
				}

			}
			// Closes the centre line from one column past the last bar to the right edge.
			canvas.drawLine((indexList.get(indexList.size()-1)+1)*xdistance, contentHeight/2+zuobiaoHeight, realWidth, contentHeight/2+zuobiaoHeight, whiteLPaint);
		}else{
			canvas.drawLine(0, contentHeight/2+zuobiaoHeight, realWidth, contentHeight/2+zuobiaoHeight, whiteLPaint);
		}
	}

    /**
     * Rebuilds both lists from scratch on every draw and returns whether any sample falls in the
     * window; times[0] and the last entry are used as the overall range bounds for the quick
     * rejection.
     */
    private boolean isExistValue() {
		boolean isExist=false;
		indexList.clear();
		decibeList.clear();
        if(startTime+6<time2int(times[0])||startTime>time2int(times[times.length-1])){
			isExist=false;
        }else{
			for(int i = 0;i< times.length;i++){
				// Both ends are inclusive, so a sample exactly six seconds after startTime lands
				// on the right edge at offset 6.
				if(time2int(times[i])>=startTime&&time2int(times[i])<=startTime+6){
					indexList.add(time2int(times[i])-startTime);
					decibeList.add(decibels[i]);
					isExist=true;
				}
			}
        }
		return isExist;
    }

    private void drawVerticalLine(Canvas canvas, int decibel, int time) {
        int y = (int)(decibel*ydecibel);
        int starty = contentHeight/2+zuobiaoHeight - y;
        int stopy  = contentHeight/2+zuobiaoHeight + y;
        canvas.drawLine(xdistance*time, starty, xdistance*time, stopy, whiteLPaint);
    }

    //时间转秒
    private int time2int(String time) {
        String[] strings = time.split(":");
        int hour = Integer.parseInt(strings[0]);
        int min = Integer.parseInt(strings[1]);
        int sec = Integer.parseInt(strings[2]);
        return hour*60*60 + min*60  + sec;
    }

    /**
     * Inverse of time2int with zero-padding to two digits per field, e.g. 3723 gives "01:02:03";
     * hours of 100 or more print with more digits.
     */
    private String timePaser(int time) {
        String hour = "";
        String min = "";
        String sec = "";
        int h = time/3600;
        if(h <10)
			hour = "0" + h;
		else
        	hour = "" + h;
        int m = (time%3600)/60;
		if(m <10)
			min = "0" + m;
        else
        	min = "" + m;
        int s = time - h*60*60 - m*60;
		if(s <10)
			sec = "0" + s;
		else
        	sec = "" + s;

        return hour+":"+min+":"+sec;
    }

	private void getMinute(int x) {
		this.second = max-x;
	}

	
	/**
	 * Converts dp to pixels with the display density, truncating the fraction.
	 */
	public static int dp2px(Context context, float dpVal) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources().getDisplayMetrics());
	}
}
