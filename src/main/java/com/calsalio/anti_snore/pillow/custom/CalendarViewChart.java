/*
 * Draws a month grid as a custom Android view: a header row of weekday labels, then up to six week
 * rows of day numbers. Days found in a supplied day/status list get a colored circle. Measuring
 * sizes the inner Surface layout. onDraw then rebuilds the 42-cell day array for curDate's month
 * and paints each cell. lastMonth, nextMonth and setCalendarData move curDate and request a
 * redraw, and setData supplies day numbers with matching status codes. One shared Calendar is
 * reset with setTime before each use, because every method moves it.
 */
package com.calsalio.anti_snore.pillow.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import java.util.Calendar;
import java.util.Date;

public class CalendarViewChart extends View {
	private static final String TAG = "anCalendar";
	private Date curDate;
	/**
	 * Day number for each of the 42 grid cells (6 rows of 7, Sunday first). A value of 0 marks a
	 * cell outside the shown month, which is left blank.
	 */
	private int[] date = new int[42];
	private Calendar calendar;
	private Surface surface;
	private Date today;
	private boolean completed = false;
	private int downIndex;
	/**
	 * Index of the cell holding day 1. curEndIndex is one past the cell holding the last day.
	 * calculateDate sets both.
	 */
	private int curStartIndex;
	private int curEndIndex;
	private Date downDate;
	private Date selectedStartDate;
	private Date selectedEndDate;
	private int screenWidth,screenHeight;
	/**
	 * Day-of-month numbers and, at the same positions, status codes 1, 2 or 3 that pick the circle
	 * color. stutas must be at least as long as datas. Entries match by day number alone, so they
	 * mark that day in whichever month is shown.
	 */
	private int[] datas= new int[0];
	private int[] stutas = new int[0];
	public CalendarViewChart(Context context) {
		super(context);
		init(context);
	}

	public CalendarViewChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void init(Context context){
		today = new Date();
		selectedEndDate = today;
		selectedStartDate = today;
		curDate = today;	
		calendar = Calendar.getInstance();
		calendar.setTime(curDate);
		surface = new Surface();
		surface.density = getResources().getDisplayMetrics().density;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();  
        wm.getDefaultDisplay().getMetrics(outMetrics);  
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthModle = MeasureSpec.getMode(widthMeasureSpec);
		int heightModle = MeasureSpec.getMode(heightMeasureSpec);
		if(widthModle == MeasureSpec.EXACTLY){
			surface.width = MeasureSpec.getSize(widthMeasureSpec);
		}else{
			surface.width = screenWidth;
		}
		if(heightModle == MeasureSpec.EXACTLY){
			surface.height = MeasureSpec.getSize(heightMeasureSpec);
		}else{
			// Without an exact height, the view is 4/5 of its width tall; for example, 1080 px
			// wide gives 864 px.
			surface.height = surface.width*4/5;
		}
		// Layout sizes and paints are rebuilt on every measure, so they follow the current
		// dimensions.
		surface.init();
		setMeasuredDimension(surface.width, surface.height);
	}
	
	@Override 
	protected void onDraw(Canvas canvas) {
		// monthHeight is 0, so the weekday labels' baseline sits three quarters of the way down
		// the header row.
		float weekTextY = surface.monthHeight + surface.weekHeight*3/4;
		int i;
		for(i=0;i<surface.weekText.length;i++){
			float weekTextX = i*surface.cellWidth + (surface.cellWidth-surface.weekPaint.measureText(surface.weekText[i]))/2;
			surface.weekPaint.setColor(Color.parseColor("#6f7680"));
			canvas.drawText(surface.weekText[i], weekTextX, weekTextY, surface.weekPaint);
		}

		calculateDate();
		// Year and month are joined into strings to decide whether today falls in the shown month.
		// The calendar is left on today's date, so DATE gives today's day number.
		calendar.setTime(curDate);
		String curYearAndMonth = calendar.get(Calendar.YEAR)+""+calendar.get(Calendar.MONTH);
		calendar.setTime(today);
		String todayYearAndMonth = calendar.get(Calendar.YEAR)+""+calendar.get(Calendar.MONTH);	
		int todayIndex=-1;
		if(curYearAndMonth.equals(todayYearAndMonth)){   
			int todayNumber = calendar.get(Calendar.DATE);				
			todayIndex = curStartIndex+todayNumber-1;
		}				

		// Each in-month cell first gets its number in the default gray. If its day appears in
		// datas, the first match repaints it with a status-colored circle and white text. Status
		// values other than 1 to 3 leave it gray.
		for (i = 0; i < 42; i++) {
			if(date[i] != 0){
				drawCellText(canvas, i, date[i]+"", surface.defaultTextColor);
				if(datas.length!=0){
					for(int j=0;j<datas.length;j++){
						if( date[i] == datas[j]){
							if(stutas[j] == 1){
								drawCellBg(canvas, i, surface.goodColor);
								drawCellText(canvas, i, date[i]+"", surface.textColor);
								break;
							}else if(stutas[j] == 2){
								drawCellBg(canvas, i, surface.generalColor);
								drawCellText(canvas, i, date[i]+"", surface.textColor);
								break;
							}else if(stutas[j] == 3){
								drawCellBg(canvas, i, surface.badColor);
								drawCellText(canvas, i, date[i]+"", surface.textColor);
								break;
							}else{
								drawCellText(canvas, i, date[i]+"",surface.defaultTextColor);
								break;
							}
							
						}
					}
				}
			}
		}
		super.onDraw(canvas);
	}
	

	/**
	 * Fills date[] for curDate's month. DAY_OF_WEEK runs from 1 (Sunday) to 7, so day 1 goes at
	 * index dayInWeek-1 and later days follow in order. Example: a 31-day month starting on
	 * Wednesday (4) puts day 1 at index 3 and day 31 at index 33, sets curEndIndex to 34 and
	 * zeroes indices 34 to 41.
	 */
	private void calculateDate() {
		calendar.setTime(curDate);		
		calendar.set(Calendar.DATE, 1);
		int dayInWeek = calendar.get(Calendar.DAY_OF_WEEK);
		int startPos = dayInWeek-1;
		curStartIndex = startPos;
		date[startPos] = 1;
		if(startPos > 0){
			for (int i=startPos-1; i >=0 ; i--) {
				date[i] = 0;
			}
		}

		// day 0 of the next month is the last day of the current month
		calendar.setTime(curDate);
		calendar.add(Calendar.MONTH, 1);
		calendar.set(Calendar.DATE, 0);
		int monthDay = calendar.get(Calendar.DATE);
		// Starts at 1 because day 1 is already placed at startPos.
		for (int i = 1; i < monthDay; i++) {
			date[startPos+i] = i+1;
		}
		
		curEndIndex = startPos + monthDay;
		for (int i = startPos + monthDay; i < 42; i++) {
			date[i] = 0;
		}
	}
	
	private void drawCellText(Canvas canvas,int index,String text,int color){
		int x = getXByIndex(index);
		int y = getYByIndex(index);
		surface.datePaint.setColor(color);
		// The text baseline sits three quarters of the way down the cell. The helpers return
		// 1-based column and row, hence the minus 1.
		float dateTextY = surface.monthHeight + surface.weekHeight+(y-1)*surface.cellHeight + surface.cellHeight*3/4;
		float dateTextX = surface.cellWidth*(x-1)+ (surface.cellWidth-surface.datePaint.measureText(text))/2;
		canvas.drawText(text, dateTextX, dateTextY, surface.datePaint);
	}
	
	private void drawCellBg(Canvas canvas,int index,int color){
		int x = getXByIndex(index);
		int y = getYByIndex(index);
		surface.cellBgPaint.setColor(color);
		float cellBgX = surface.cellWidth*(x-1)+ surface.borderWidth;
		float cellBgY = surface.monthHeight + surface.weekHeight + (y-1)*surface.cellHeight + surface.borderWidth;
		// The circle radius is 2/5 of the smaller cell side, so it fits non-square cells. The
		// circle is centered horizontally and placed 3/5 of the way down the cell, behind the date
		// text.
		int cellBgWidth = (int) ((surface.cellWidth*2.0f/5>surface.cellHeight*2.0f/5)?surface.cellHeight*2.0f/5:surface.cellWidth*2.0f/5);
		canvas.drawCircle(cellBgX+(surface.cellWidth-surface.borderWidth)/2, cellBgY+(surface.cellHeight-surface.borderWidth)*3.0f/5, cellBgWidth, surface.cellBgPaint);
	}
	
	private boolean isLastMonth(int i) {
		return i<curStartIndex;
	}
	
	private boolean isNextMonth(int i) {
		return i>=curEndIndex;
	}
	
	/**
	 * Gives column 1 to 7 for a cell index, and getYByIndex gives row 1 to 6; for example, index
	 * 10 is column 4, row 2.
	 */
	private int getXByIndex(int index){
		return index%7+1;
	}
	
	private int getYByIndex(int index){
		return index/7+1;
	}

	/**
	 * The month is 1-based and not zero-padded, so March comes out as the year followed by "-3".
	 */
	public String getYearAndmonth() {
		calendar.setTime(curDate);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		return year + "-" + month;
	}

	/**
	 * Calendar.add rolls the year, so stepping back from January gives December of the previous
	 * year. A day that does not exist in the new month is clamped to that month's last day, and
	 * only the month affects the grid.
	 */
	public String lastMonth() {
		calendar.setTime(curDate);
		calendar.add(Calendar.MONTH, -1);
		curDate =  calendar.getTime();
		invalidate();
		return getYearAndmonth();
	}

	public String nextMonth() {
		calendar.setTime(curDate);
		calendar.add(Calendar.MONTH, 1);
		curDate =  calendar.getTime();
		invalidate();
		return getYearAndmonth();
	}
	
	/**
	 * Shows the month that contains the given date; the day within the month does not affect the
	 * layout.
	 */
	public void setCalendarData(Date date){
		this.curDate = date;
		invalidate();
	}

	/**
	 * Stores the given arrays as they are and redraws.
	 */
	public void setData(int[] dates,int stutas[]) {
		this.datas = dates;
		this.stutas = stutas;
		invalidate();
	}


	/**
	 * Layout sizes and paints for the grid, computed from width and height in init. The colors are
	 * fixed when the object is created.
	 */
	private class Surface{
		public int bgColor = Color.parseColor("#FFFFFF");
		private int textColor = 0xffffffff;
		public float monthHeight,weekHeight,cellHeight,cellWidth;
		private int defaultTextColor = Color.parseColor("#bfc2c6");
		private int borderColor= Color.parseColor("#cccccc");
		public int goodColor = Color.parseColor("#6cbf47");
		public int badColor = Color.parseColor("#ff6969");
		public int generalColor = Color.parseColor("#37bfde");
		public Paint monthChangeBtnPaint,weekPaint,datePaint,cellBgPaint;
		public float density;
		public String[] weekText= {"日","一","二","三","四","五","六"};

		public float borderWidth;
		public Path boxPath;
		public int width;
		public int height;
		
		/**
		 * Splits the height into seven bands. The weekday row gets 0.91 of a band (1.3 × 0.7) and
		 * the six week rows share the rest. Example: a 700 px height gives 100 px bands, a 91 px
		 * header and cells of 101.5 px. Text sizes are then half the header height and 0.4 of the
		 * cell height.
		 */
		public void init(){
			float cellHeightAndWeekHeight = height/7f;
			monthHeight = 0;

		weekHeight = (float) ((0.3f*cellHeightAndWeekHeight+cellHeightAndWeekHeight)*0.7);
		cellHeight = (height- monthHeight -weekHeight)/6;
		cellWidth = width/7f;

		weekPaint = new Paint();
		weekPaint.setColor(textColor);
		weekPaint.setAntiAlias(true);
		float weekTextSize = weekHeight*0.5f;
		weekPaint.setTextSize(weekTextSize );

		datePaint = new Paint();
		datePaint.setAntiAlias(true);
		float cellTextSize = cellHeight *0.4f;
		datePaint.setTextSize(cellTextSize);

		boxPath = new Path();
		boxPath.rLineTo(width, 0);
		boxPath.moveTo(0, monthHeight+weekHeight);
		boxPath.rLineTo(width, 0);
		for (int i = 1; i < 6; i++) {
			boxPath.moveTo(0, monthHeight+weekHeight+i*cellHeight);
			boxPath.rLineTo(width, 0);
			boxPath.moveTo(i*cellWidth, monthHeight);
			boxPath.rLineTo(0, height-monthHeight);
		}
		boxPath.moveTo(cellWidth*6, monthHeight);
		boxPath.rLineTo(0, height-monthHeight);
		cellBgPaint = new Paint();
		cellBgPaint.setAntiAlias(true);
		cellBgPaint.setStyle(Paint.Style.FILL);
		}
	}
}
