/*
 * Draws a sleep metric as a line chart on a View: a right-aligned title, four horizontal grid
 * lines with y labels, a data polyline with a gradient fill beneath it and, for the "心率" and "呼吸率"
 * titles, range lines plus marked out-of-range readings. Data arrives through setChartDatas (timed
 * readings placed across an hour window) or setWeekMonthtDatas (daily durations placed by weekday
 * or day of month), and each setter triggers a redraw. onDraw asks getPoints for pixel positions
 * chosen by dataType, while drawCircle recomputes single positions through getPoint. Every
 * position uses the width and height stored by onMeasure. getPoints and getPoint may add 24 to
 * endTime.
 */
package com.calsalio.c_sleep.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.calsalio.c_sleep.model.SleepChartModel;
import com.calsalio.c_sleep.model.WeekMonthDataModel;
import com.calsalio.csleepbase.common.utils.DensityUtil;
import com.calsalio.csleepbase.common.utils.TimeUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 睡眠分析图表
 * 
 */
public class SleepLineChart extends View {

	/**
	 * The view height is split into five equal bands, with grid lines drawn at the four inner
	 * boundaries; values are scaled over height minus one band, so a value of 0 lands on the
	 * fourth line and the bottom band holds no data.
	 */
	private final int Y_VALUE_NUM = 5;// y轴坐标个数，方便计算每一条线Y轴值。

	private Paint mPaintChartLine;// 纵向线图
	private Paint mPaintRangeLine;// 正常区域线的画笔
	private Paint mPaintTextY;// 绘制y值文本的画笔
	private Paint mPaintTitle;// 绘制title文本的画笔
	private Paint mPaintDataLine;// 绘制data线的画笔
	private Paint mPaintCoveredBg;// 绘制渐变背景的画笔
	private Paint mSignText;// 异常数据标注文本的画笔
	private Paint mPaintCircle;// 图标上圆圈的画笔
	private Paint mPaintFilledCircle;// 异常数据标记的点

	private int width, height;
	/**
	 * Chooses how getPoints places data: 1 plots mChartDatas against the startTime to endTime hour
	 * window, 2 plots asleepDurationList by weekday, 3 by day of month; any other value yields no
	 * points.
	 */
	private int dataType = 0;

	/**
	 * Besides being drawn, an exact match with "心率" or "呼吸率" switches on the range lines and the
	 * outlier marks.
	 */
	private String mChartTitle = "";
	/**
	 * Labels for the grid lines from top to bottom; when not empty it needs at least four entries,
	 * since onDraw reads indexes 0 to 3.
	 */
	private int[] mYValues;

	private List<SleepChartModel> mChartDatas;

	private List<WeekMonthDataModel.AsleepDuration> asleepDurationList;// 数据请求返回的对象数组

	/**
	 * Every value is divided by this in the y mapping, and values above it are clamped to the top
	 * edge.
	 */
	private float mValueMax;// Y轴的最大值
	/**
	 * Hour-of-day bounds of the dataType 1 window; endTime is stored with 24 added once the window
	 * crosses midnight.
	 */
	private int startTime, endTime;

	private int chartLineColor = Color.parseColor("#cdcdcd");
	private int rangeLineColor = Color.parseColor("#4dd590");
	private int yValueColor = Color.parseColor("#888888");
	private int dataLineColor = Color.parseColor("#ffe26e");
	private int dataBgColor = Color.parseColor("#40ffe26e");
	private int signTextColor = Color.parseColor("#1dccb1");

	public SleepLineChart(Context context) {
		this(context, null);
	}

	public SleepLineChart(Context context, AttributeSet attrs) {
		super(context, attrs);

		mPaintChartLine = new Paint();
		mPaintRangeLine = new Paint();
		mPaintTextY = new Paint();
		mPaintTitle = new Paint();
		mPaintDataLine = new Paint();
		mPaintCoveredBg = new Paint();
		mSignText = new Paint();
		mPaintCircle = new Paint();
		mPaintFilledCircle = new Paint();

		initPaint();

		// Defaults let onDraw run before any setter: empty lists give no points, an empty label
		// array skips the grid, and a max of 1 keeps the division finite.
		mChartDatas = new ArrayList<SleepChartModel>();
		asleepDurationList = new ArrayList<WeekMonthDataModel.AsleepDuration>();
		mYValues = new int[0];
		mChartTitle = "";
		mValueMax = 1;
		startTime = 0;
		endTime = 23;
	}

	/** 设置数据 */
	public void setChartDatas(String chartTitle, int[] yValues, List<SleepChartModel> chartDatas, int valueMax,
			int dataType, int startTime, int endTime) {
		// The caller's list and array are kept by reference, so later changes to them appear on
		// the next redraw.
		mChartTitle = chartTitle;
		mYValues = yValues;
		mChartDatas = chartDatas;
		mValueMax = valueMax;
		this.dataType = dataType;
		this.startTime = startTime;
		this.endTime = endTime;
		invalidate();
	}

	public void setWeekMonthtDatas(String chartTitle, int[] yValues,
			List<WeekMonthDataModel.AsleepDuration> asleepDurationList, int valueMax, int dataType) {
		// mChartDatas, startTime and endTime keep their earlier values here.
		mChartTitle = chartTitle;
		mYValues = yValues;
		this.asleepDurationList = asleepDurationList;
		mValueMax = valueMax;
		this.dataType = dataType;
		invalidate();
	}

	private void initPaint() {
		// y轴线画笔
		mPaintChartLine.setColor(chartLineColor);
		mPaintChartLine.setStyle(Style.STROKE);
		mPaintChartLine.setStrokeWidth(DensityUtil.dip2px(getContext(), 0.33f));
		mPaintChartLine.setAntiAlias(true);

		// 正常区域内的线画笔
		mPaintRangeLine.setColor(rangeLineColor);
		mPaintRangeLine.setStyle(Style.STROKE);
		mPaintRangeLine.setStrokeWidth(DensityUtil.dip2px(getContext(), 0.33f));
		mPaintRangeLine.setAntiAlias(true);

		// y 轴数值文本画笔
		mPaintTextY.setColor(yValueColor);
		mPaintTextY.setTextSize(DensityUtil.dip2px(getContext(), 12));
		mPaintTextY.setTextAlign(Align.CENTER);
		mPaintTextY.setAntiAlias(true);

		// title 文本画笔
		mPaintTitle.setColor(Color.BLACK);
		mPaintTitle.setTextSize(DensityUtil.dip2px(getContext(), 14));
		mPaintTitle.setTextAlign(Align.RIGHT);
		mPaintTitle.setAntiAlias(true);

		// 数据线画笔
		mPaintDataLine.setColor(dataLineColor);
		mPaintDataLine.setStyle(Style.STROKE);
		mPaintDataLine.setStrokeWidth(DensityUtil.dip2px(getContext(), 1.5f));
		mPaintDataLine.setAntiAlias(true);

		// 异常值注释文本画笔
		mSignText.setColor(signTextColor);
		mSignText.setTextSize(DensityUtil.dip2px(getContext(), 12));
		mSignText.setTextAlign(Align.CENTER);
		mSignText.setAntiAlias(true);

		// 异常数据的点画笔外围
		mPaintCircle.setColor(Color.WHITE);
		mPaintFilledCircle.setStyle(Style.FILL);
		mPaintCircle.setAntiAlias(true);

		// 异常数据的点画笔内部填充色
		mPaintFilledCircle.setColor(signTextColor);
		mPaintFilledCircle.setStyle(Style.FILL);
		mPaintFilledCircle.setAntiAlias(true);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The raw spec sizes are used whatever the measure mode.
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
		this.setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int histogramHeight = height;// 纵向画布的高度

		int chartMarginHorizontal = DensityUtil.dip2px(getContext(), 16);// 图表的每个方向的留白部分宽度（单位：px）

		int yAddedNum = histogramHeight / Y_VALUE_NUM;// y轴每一条线之间的差值

		int yValueAlignLeft = DensityUtil.dip2px(getContext(), 10);// Y值文本距离左边的距离

		int titleAlignTop = DensityUtil.dip2px(getContext(), 18);// title 文本距离顶部的距离

		int yValueAlignTop = DensityUtil.dip2px(getContext(), 16);

		// 绘制title
		canvas.drawText(mChartTitle, width, titleAlignTop, mPaintTitle);

		// Labels are centred at x dip2px(10) with their baseline on the grid line; the lines start
		// after the left margin and run to the right edge.
		if (mYValues.length > 0) {
			// 绘制中间的线以及y轴的值
			for (int i = 1; i < Y_VALUE_NUM; i++) {
				canvas.drawLine(chartMarginHorizontal, i * yAddedNum, width, i * yAddedNum, mPaintChartLine);

				canvas.drawText(mYValues[i - 1] + "", yValueAlignLeft, i * yAddedNum, mPaintTextY);
			}
		}

		// 绘制数据线
		List<Point> points = getPoints();
		// One point cannot form a path, so it is shown as a small dot instead.
		if (points.size() > 1) {
			drawLine(canvas, points);
		} else if (points.size() == 1) {
			float circleRadius = DensityUtil.dip2px(getContext(), 2);
			Point point = points.get(0);
			// mPaintCircle is recoloured only for this dot and then set back, because drawCircle
			// uses it white for the inner dot of each mark.
			mPaintCircle.setColor(dataLineColor);
			canvas.drawCircle(point.x, point.y, circleRadius, mPaintCircle);
			// 恢复mPaintCircle的画笔颜色
			mPaintCircle.setColor(Color.WHITE);
		}

		// Range lines and marks are painted after the data line so they sit on top of it.
		if (mChartTitle.equals("心率") || mChartTitle.equals("呼吸率")) {
			drawRangeLine(canvas);
			drawCircle(canvas);
		}
	}

	private void drawLine(Canvas canvas, List<Point> points) {
		int histogramHeight = height;// 纵向画布的高度

		Path path = new Path();

		Point startpoint = points.get(0);
		path.moveTo(startpoint.x, startpoint.y);// 起点

		for (int i = 1; i < points.size(); i++) {
			Point nextp = points.get(i);
			path.lineTo(nextp.x, nextp.y);
		}
		// The polyline is stroked before the path is extended, so the stroke covers only the data
		// and not the closing edges.
		canvas.drawPath(path, mPaintDataLine);

		// The same path is then closed down to 78% of the height, just above the fourth grid line
		// at four fifths, and back to the start, forming the area to fill.
		Point endpoint = points.get(points.size() - 1);
		// 绘制填充颜色
		path.lineTo(endpoint.x, histogramHeight * 0.78f);
		path.lineTo(startpoint.x, histogramHeight * 0.78f);
		path.lineTo(startpoint.x, startpoint.y);
		// The gradient runs vertically from the first point's y to the fill base; MIRROR reflects
		// it for points drawn above the first one.
		LinearGradient lg = new LinearGradient(startpoint.x, startpoint.y, startpoint.x, histogramHeight * 0.78f,
				dataBgColor, Color.WHITE, Shader.TileMode.MIRROR);
		mPaintCoveredBg.setShader(lg);
		canvas.drawPath(path, mPaintCoveredBg);

	}

	private void drawRangeLine(Canvas canvas) {
		int chartMarginHorizontal = DensityUtil.dip2px(getContext(), 16);// 图表的每个方向的留白部分宽度（单位：px）
		int yAddedNum = height / Y_VALUE_NUM;// y轴每一条线之间的差值

		// Under the getPoints mapping, a line k bands down corresponds to about mValueMax times (1
		// - k/4); for example, 2 and 3 bands give half and a quarter of mValueMax, and 2.8 bands
		// gives 0.3 of it.
		if (mChartTitle.equals("心率")) {
			// 绘制正常区域内的线
			canvas.drawLine(chartMarginHorizontal, yAddedNum * 2, width, yAddedNum * 2, mPaintRangeLine);
			canvas.drawLine(chartMarginHorizontal, yAddedNum * 3, width, yAddedNum * 3, mPaintRangeLine);
		} else if (mChartTitle.equals("呼吸率")) {
			canvas.drawLine(chartMarginHorizontal, yAddedNum * 2, width, yAddedNum * 2, mPaintRangeLine);
			canvas.drawLine(chartMarginHorizontal, 2.8f * yAddedNum, width, 2.8f * yAddedNum, mPaintRangeLine);
		}
	}

	private void drawCircle(Canvas canvas) {
		float circleFilledRadius = DensityUtil.dip2px(getContext(), 4);// 圆点填充半径
		float circleRadius = DensityUtil.dip2px(getContext(), 2);// 圆点半径半径

		int yValueAlignBottom = DensityUtil.dip2px(getContext(), 5);// 标注文本在圆点上方的距离
		int yValueAlignTop = DensityUtil.dip2px(getContext(), 13);

		int circleMarging = DensityUtil.dip2px(getContext(), 10);

		// Readings are walked in list order, and each mark uses getPoint, which does not skip
		// readings beyond the right edge as getPoints does.
		if (mChartTitle.equals("心率") && mChartDatas.size() > 0) {

			int lastPointX = 0;

			for (SleepChartModel model : mChartDatas) {
				if (TextUtils.isEmpty(model.getValue()) || "null".equals(model.getValue())) {
					continue;
				}
				int value = Integer.valueOf(model.getValue());
				Point point = getPoint(model);
				// A failed time conversion ends all marking for this draw, not just this reading.
				if (point == null) {
					return;
				}

				// The first valid reading is never marked, because no previous x exists yet.
				if (lastPointX == 0) {
				} else {
					// A reading is marked only if it lies more than dip2px(10) to the right of the
					// previous valid reading, whether or not that one was marked, which keeps
					// labels from crowding.
					if (point.x - lastPointX > circleMarging) {
						if (value > 100) {
							canvas.drawText(value + "", point.x, point.y - yValueAlignBottom, mSignText);
							// The coloured dot of radius 4 is drawn first, and the white dot of
							// radius 2 on top of it leaves a ring.
							canvas.drawCircle(point.x, point.y, circleFilledRadius, mPaintFilledCircle);
							canvas.drawCircle(point.x, point.y, circleRadius, mPaintCircle);
						} else if (value < 50) {
							canvas.drawText(value + "", point.x, point.y + yValueAlignTop, mSignText);
							canvas.drawCircle(point.x, point.y, circleFilledRadius, mPaintFilledCircle);
							canvas.drawCircle(point.x, point.y, circleRadius, mPaintCircle);
						}
					}
				}
				lastPointX = point.x;
			}
		} else if (mChartTitle.equals("呼吸率") && mChartDatas.size() > 0) {

			int lastPointX = 0;
			for (SleepChartModel model : mChartDatas) {
				if (TextUtils.isEmpty(model.getValue()) || "null".equals(model.getValue())) {
					continue;
				}
				int value = Integer.valueOf(model.getValue());
				Point point = getPoint(model);
				if (point == null) {
					return;
				}

				if (lastPointX == 0) {
				} else {
					if (point.x - lastPointX > circleMarging) {
						if (value > 20) {
							canvas.drawText(value + "", point.x, point.y - yValueAlignBottom, mSignText);
							canvas.drawCircle(point.x, point.y, circleFilledRadius, mPaintFilledCircle);
							canvas.drawCircle(point.x, point.y, circleRadius, mPaintCircle);
						} else if (value < 10) {
							canvas.drawText(value + "", point.x, point.y + yValueAlignTop, mSignText);
							canvas.drawCircle(point.x, point.y, circleFilledRadius, mPaintFilledCircle);
							canvas.drawCircle(point.x, point.y, circleRadius, mPaintCircle);
						}
					}
				}
				lastPointX = point.x;
			}
		}

	}

	private List<Point> getPoints() {
		int histogramHeight = height;// 纵向画布的高度

		int chartMarginHorizontal = DensityUtil.dip2px(getContext(), 16);// 图表的每个方向的留白部分宽度（单位：px）
		int histogramWidth = width - chartMarginHorizontal;// 横向画布的宽度

		int yAddedNum = histogramHeight / Y_VALUE_NUM;// y轴每一条线之间的差值

		int xAddedNum;// x轴
		List<Point> points = new ArrayList<Point>();

		switch (dataType) {
		case 1:
			// 某天的所有数据
			if (mChartDatas.size() > 0) {
				// Adding 24 lets the window cross midnight; for example, start 22 and end 6 become
				// 22 to 30, an 8-hour span. Equal hours become a full 24-hour span, and after this
				// step endTime stays above startTime, so later draws do not add 24 again.
				if (endTime <= startTime) {
					endTime = endTime + 24;
				}

				for (SleepChartModel model : mChartDatas) {
					try {
						// Characters 11 to 15 of the converted string are read as HH:mm and turned
						// into minutes after midnight.
						String time = TimeUtil.getUserZoneDateTimeString(model.getKey()).substring(11, 16);
						int minutes = Integer.valueOf(time.substring(0, time.indexOf(":"))) * 60
								+ Integer.valueOf(time.substring(time.indexOf(":") + 1, time.length()));

						float xCoord;

						// With the window 22 to 30, a reading at 01:30 (90 minutes) is earlier
						// than 1320, so it gets (120 + 90) / 480 = 0.4375 of histogramWidth. A
						// reading at 23:00 gets (1380 - 1320) / 480 = 0.125.
						if (minutes < startTime * 60) {
							xCoord = ((24 - startTime) * 60 + minutes) / ((endTime - startTime) * 60f) * histogramWidth;
						} else {
							xCoord = (minutes - startTime * 60) / ((endTime - startTime) * 60f) * histogramWidth;
						}

						String value1 = model.getValue();

						// Offsets that reach the view width are dropped. Only ParseException is
						// caught below, and it skips just this reading.
						if (xCoord >= width) {
							continue;
						}

						if (TextUtils.isEmpty(value1) || "null".equals(value1)) {
							continue;
						}
						float yHeight;

						int value = Integer.valueOf(value1);
						// With height 500 (bands of 100) and mValueMax 100, a value of 50 gives (1
						// - 0.5) * 400 = 200, a value of 0 gives 400, the fourth grid line, and
						// 120 is clamped to 0.
						if (value > mValueMax) {
							yHeight = 0;
						} else {
							yHeight = (1 - value / mValueMax) * (histogramHeight - yAddedNum);
						}

						Point point = new Point((int) (chartMarginHorizontal + xCoord), (int) yHeight);
						points.add(point);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case 2:
			// 某周的数据
			if (asleepDurationList.size() > 0) {
				float xValueNumWeek = 7;// x轴坐标的点数。
				// Seven slots give six gaps; if width is 700 and the margin comes to 48 px,
				// histogramWidth is 652 and each gap is 108.
				xAddedNum = (int) (histogramWidth / (xValueNumWeek - 1));

				for (WeekMonthDataModel.AsleepDuration model : asleepDurationList) {
					int weedDay = getWeekDay(model.dataTime);

					if ((model.asleepDuration) == null || "null".equals(model.asleepDuration)) {
						continue;
					}
					float yHeight;

					float value = Integer.valueOf(model.asleepDuration);
					if (value > mValueMax) {
						yHeight = 0;
					} else {
						yHeight = (1 - value / mValueMax) * (histogramHeight - yAddedNum);
					}

					// getWeekDay counts Monday as 1, so in that example Wednesday lands at 2 * 108
					// + 48 = 264.
					Point point = new Point(((weedDay - 1) * xAddedNum + chartMarginHorizontal), (int) yHeight);
					points.add(point);
				}
			}
			break;
		case 3:
			// 某月的数据
			if (asleepDurationList.size() > 0) {
				// The first entry's month sets the slot count, so all entries are treated as days
				// of that month.
				float xValueNumMonth = getDaysByYearMonth(asleepDurationList.get(0).dataTime);

				xAddedNum = (int) (histogramWidth / (xValueNumMonth - 1));

				for (WeekMonthDataModel.AsleepDuration model : asleepDurationList) {
					// The day of the month is read from character 8 onward of dataTime.
					int day = Integer.valueOf(model.dataTime.substring(8));
					float yHeight;

					if ((model.asleepDuration) == null || "null".equals(model.asleepDuration)) {
						continue;
					}

					float value = Integer.valueOf(model.asleepDuration);
					if (value > mValueMax) {
						yHeight = 0;
					} else {
						yHeight = (1 - value / mValueMax) * (histogramHeight - yAddedNum);
					}

					// For a 30-day month and histogramWidth 652, the gap is 652 / 29, truncated to
					// 22, so day 30 lands at 29 * 22 + 48 = 734.
					Point point = new Point(((day - 1) * xAddedNum + chartMarginHorizontal), (int) yHeight);
					points.add(point);
				}
			}
			break;
		}
		return points;
	}

	private Point getPoint(SleepChartModel model) {
		int histogramHeight = height;// 纵向画布的高度

		int chartMarginHorizontal = DensityUtil.dip2px(getContext(), 16);// 图表的每个方向的留白部分宽度（单位：px）
		int histogramWidth = width - chartMarginHorizontal;// 横向画布的宽度

		int yAddedNum = histogramHeight / Y_VALUE_NUM;// y轴每一条线之间的差值

		// Unlike getPoints, this uses a strict comparison, so equal hours are not widened here.
		if (endTime < startTime) {
			endTime = endTime + 24;
		}

		try {
			String time = TimeUtil.getUserZoneDateTimeString(model.getKey()).substring(11, 16);
			int minutes = Integer.valueOf(time.substring(0, time.indexOf(":"))) * 60
					+ Integer.valueOf(time.substring(time.indexOf(":") + 1, time.length()));

			float xCoord;

			if (minutes < startTime * 60) {
				xCoord = ((24 - startTime) * 60 + minutes) / ((endTime - startTime) * 60f) * histogramWidth;
			} else {
				xCoord = (minutes - startTime * 60) / ((endTime - startTime) * 60f) * histogramWidth;
			}

			float yHeight;

			// Callers skip null, empty and "null" values before calling this method, and any other
			// non-numeric value throws.
			float value = Integer.valueOf(model.getValue());
			if (value > mValueMax) {
				yHeight = 0;
			} else {
				yHeight = (1 - value / mValueMax) * (histogramHeight - yAddedNum);
			}

			return new Point((int) (chartMarginHorizontal + xCoord), (int) yHeight);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取某一个日期是星期几
	 */
	private int getWeekDay(String dayStr) {
		if (dayStr != null) {
			int year = Integer.valueOf(dayStr.substring(0, 4));
			int month = Integer.valueOf(dayStr.substring(5, 7));
			int day = Integer.valueOf(dayStr.substring(8));
			Calendar calendar = Calendar.getInstance();
			calendar.set(year, month - 1, day);
			int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
			// Calendar numbers Sunday as 1 through Saturday as 7; shifting down by one and mapping
			// Sunday to 7 gives Monday 1 through Sunday 7. A null string gives 0.
			if (weekDay - 1 == 0) {
				return 7;
			}
			return weekDay - 1;
		}
		return 0;
	}

	/**
	 * 根据年 月 获取对应的月份 天数
	 * 
	 * @param dayStr
	 * @return
	 */
	public float getDaysByYearMonth(String dayStr) {
		int year = Integer.valueOf(dayStr.substring(0, 4));
		int month = Integer.valueOf(dayStr.substring(5, 7));
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DATE, 1);
		// Rolling the 1st back by one day wraps within the same month to its last day without
		// changing the month; for example, February 2024 gives 29.
		calendar.roll(Calendar.DATE, -1);
		int maxDate = calendar.get(Calendar.DATE);
		return maxDate;
	}

}
