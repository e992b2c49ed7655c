/*
 * Draws a temperature readout between a minus icon and a plus icon, with an optional location
 * label underneath. Callers set the partition, the bed partition name and the mode, usually
 * through setParams; setMode then picks the allowed range and a starting value, and rebuilds the
 * child views. Each accepted click moves value within [minValue, maxValue], updates which icons
 * look enabled, redraws the text and reports the new value to OnOperate. A value of 0 sits below
 * the range: reducing at the minimum can reach it, and adding from it jumps to minValue with
 * isBoot true. The bed partition name must be set before views are built, because styling and
 * adjustability rules read it.
 */
package com.calsalio.smallwifi.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.common.utils.HandlerUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.UnitConversionUtils;
import com.calsalio.smallwifi.R;
import com.calsalio.smallwifi.business.bed.BedDev;

/**
 * 温度控制控件
 * 温度显示控件及"加"\"减"按钮
 */
public class TemperatureView extends LinearLayout{


    /**
     * Mode values for setMode. COMPLETE_MODE and PARTITION_MODE take their range from partition,
     * SLEEP_MODE has its own range, and MITE_MODE locks both buttons.
     */
    public final static int COMPLETE_MODE = 0;

    public final static int PARTITION_MODE = 1;

    public final static int SLEEP_MODE = 2;

    public final static int MITE_MODE = 3;

    /**
     * Partition values read by setMode. TWO_PARTITION selects TWO_MIN_VALUE..TWO_MAX_VALUE
     * (30..55); any other value selects MIN_VALUE..MAX_VALUE (20..50).
     */
    public final static int TWO_PARTITION = 0;

    public final static int FOUR_PARTITION = 1;

    public final static int MAX_VALUE = 50;

    public final static int MIN_VALUE = 20;

    public final static int TWO_MAX_VALUE = 55;

    public final static int TWO_MIN_VALUE = 30;

    public final static int TWO_DEFAULT_VALUE = 40;

    /**
     * Range 35..45 and starting value 38, applied together by setMode(SLEEP_MODE).
     */
    public final static int SLEEP_MAX_VALUE = 45;

    public final static int SLEEP_MIN_VALUE = 35;

    public final static int SLEEP_DEFAULT_VALUE = 38;




    /**图标相关*/
    private ImageView ivAdd,ivReduce;

    /**文字控件*/
    private TextView tvTemperature,tvLocation;

    /**显示数字和图标控件*/
    private LinearLayout horizontalContainer;

    /**操作按钮宽*/
    private float symbolWidth;

    /**操作按钮高*/
    private float symbolHeight;

    /**值大小*/
    private float valueSize;

    /**值颜色*/
    private int valueColor;

    /**位置大小*/
    private float locationSize;

    /**位置颜色*/
    private int locationColor;

    /**位置文字*/
    private String locationName;

    /**
     * Gap in px placed between each icon and the number, on the side facing the number.
     */
    private float horizontalMargin;

    private float verticalMargin;

    /**
     * Current temperature shown. It stays within [minValue, maxValue] except for 0, which the
     * reduce button can set and the add button treats as a boot.
     */
    private int value;

    private String location;

    private int mode;

    /**
     * Inclusive bounds. Only setMode and the constructor set them; the setters do no ordering
     * check.
     */
    private int minValue,maxValue;

    /**
     * Gates reduce clicks and picks the reduce icon image. initAdjustable recomputes it on every
     * changeValue for the partition names it handles.
     */
    private boolean isLeftAdjustable = true;

    /**
     * Gates add clicks and picks the add icon image. It is recomputed the same way as
     * isLeftAdjustable.
     */
    private boolean isRightAdjustable = true;

    /**
     * Master switch checked by both click handlers. setMode turns it off only for MITE_MODE.
     */
    private boolean isAdjustable;

    private int partition;

    /**
     * Chooses the text style and the rules in initAdjustable. The reduce handler calls equals on
     * it when value reaches minValue, so it must be non-null by then.
     */
    private BedDev.BedPartitionName bedPartitionName;


    /**
     * Receives the value after each accepted click, and whether that click started from 0.
     */
    private OnOperate onOperate;


    Context mContext;

    public TemperatureView(Context context) {
        this(context,null);
    }

    public TemperatureView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    /**
     * Defaults to the two-partition range with value 30, then reads the XML attributes. No child
     * views exist until refresh or setMode runs.
     */
    public TemperatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        this.isAdjustable = true;
        this.setMinValue(TWO_MIN_VALUE);
        this.setMaxValue(TWO_MAX_VALUE);
        this.setValue(TWO_MIN_VALUE);
        initAttrs(attrs);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Dimensions come back in px and colors as ints, each defaulting to 0 when the attribute is
     * absent. locationName stays null if it is unset.
     */
    private void initAttrs(AttributeSet attrs) {
         TypedArray attr = mContext.obtainStyledAttributes(attrs, R.styleable.temperatureView);
         symbolWidth = attr.getDimension(R.styleable.temperatureView_symbolWidth,0);
         symbolHeight = attr.getDimension(R.styleable.temperatureView_symbolHeight,0);
         valueSize = attr.getDimension(R.styleable.temperatureView_valueSize,0);
         valueColor = attr.getColor(R.styleable.temperatureView_valueColor,0);
         locationSize = attr.getDimension(R.styleable.temperatureView_locationSize,0);
         locationColor = attr.getColor(R.styleable.temperatureView_locationColor,0);
         locationName = attr.getString(R.styleable.temperatureView_locationName);
         horizontalMargin = attr.getDimension(R.styleable.temperatureView_horizontalMargin,0);
         verticalMargin = attr.getDimension(R.styleable.temperatureView_verticalMargin,0);
    }

    /**
     * Rebuilds the whole child tree each time. removeAllViews stops repeated refresh calls from
     * stacking duplicate rows.
     */
    private void initViews(){
        removeAllViews();
        setOrientation(VERTICAL);

        horizontalContainer = new LinearLayout(mContext);
        horizontalContainer.setOrientation(HORIZONTAL);

        ivReduce = new ImageView(mContext);
        ivAdd = new ImageView(mContext);

        ivReduce.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ivAdd.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        tvTemperature = new TextView(mContext);
        tvLocation = new TextView(mContext);

        ivReduce.setOnClickListener(new OnClickListener() {
            private boolean isClicking;
            @Override
            public void onClick(View view) {
                // A click is ignored when the view is locked or the left button is disabled.
                if(isClicking || !TemperatureView.this.isAdjustable || !isLeftAdjustable){
                    return;
                }
                boolean isBoot = false;
                // Normal step down, for example 31 becomes 30 when minValue is 30.
                if(value > minValue){
                   value--;
                    value = Math.max(value,minValue);   //增加规避
                }else if(value == minValue){
                    if(bedPartitionName.equals(BedDev.BedPartitionName.SLEEP)
                            || bedPartitionName.equals(BedDev.BedPartitionName.SLEEP_DOWN)
                            || bedPartitionName.equals(BedDev.BedPartitionName.SLEEP_UP)
                            || bedPartitionName.equals(BedDev.BedPartitionName.ALL)) {}
                    else{ value = 0;}

                    isLeftAdjustable = false;
                    ivReduce.setImageResource(R.drawable.icon_reduce_tempature_02);
                }
                // Any step down leaves room above, so the add button is re-enabled.
                if(!isRightAdjustable){
                    isRightAdjustable = true;
                    ivAdd.setImageResource(R.drawable.icon_add_tempature_01);
                }
                changeValue();
                if(onOperate != null)
                onOperate.operate(value,isBoot);
            }
        });

        ivAdd.setOnClickListener(new OnClickListener() {
            private boolean isClicking;
            @Override
            public void onClick(View view) {
                if(isClicking || !TemperatureView.this.isAdjustable || !isRightAdjustable){
                    return;
                }
                boolean isBoot = false;
                // Starting from 0, the value jumps to minValue (for example 30) instead of 1, and
                // the listener is told this click was a boot.
                if(value == 0){
                    value = minValue;
                    isBoot = true;
                }else {
                    value++;
                    value = Math.min(value,maxValue);  //增加规避
                }
                if(!isLeftAdjustable){
                    isLeftAdjustable = true;
                    ivReduce.setImageResource(R.drawable.icon_reduce_tempature_01);
                }
                // Reaching the top disables add, for example 54 becomes 55 with maxValue 55.
                if(value == maxValue){
                    isRightAdjustable = false;
                    ivAdd.setImageResource(R.drawable.icon_add_tempature_02);
                }
                // changeValue runs initAdjustable again, which may overwrite the flags just set
                // for the partition names it handles.
                changeValue();
                if(onOperate != null)
                onOperate.operate(value,isBoot);

            }
        });


        // Both icons get a fixed size taken from the symbolWidth and symbolHeight attributes.
        LinearLayout.LayoutParams layoutParams1 = new LayoutParams((int) symbolWidth,(int) symbolHeight);
        layoutParams1.rightMargin = (int) horizontalMargin;
        layoutParams1.width = (int) symbolWidth;
        layoutParams1.height = (int) symbolHeight;
        layoutParams1.gravity = Gravity.CENTER_VERTICAL;
        ivReduce.setLayoutParams(layoutParams1);

        // Must run after both icons exist, because initAdjustable sets their images.
        changeValue();

        LinearLayout.LayoutParams layoutParams2 = new LayoutParams((int) symbolWidth,(int) symbolHeight);
        layoutParams2.leftMargin = (int) horizontalMargin;
        layoutParams2.width = (int) symbolWidth;
        layoutParams2.height = (int) symbolHeight;
        layoutParams2.gravity = Gravity.CENTER_VERTICAL;
        ivAdd.setLayoutParams(layoutParams2);

        tvLocation.setGravity(Gravity.CENTER);
        tvLocation.setTextSize(UnitConversionUtils.px2sp(mContext,locationSize));
        tvLocation.setTextColor(locationColor);
        tvLocation.setText(locationName);
        tvLocation.setVisibility(VISIBLE);
        // The location label is hidden only in COMPLETE_MODE.
        if(mode == COMPLETE_MODE) tvLocation.setVisibility(GONE);

        horizontalContainer.addView(ivReduce);
        horizontalContainer.addView(tvTemperature);
        horizontalContainer.addView(ivAdd);

        // The row and the label share this one params object.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        horizontalContainer.setLayoutParams(layoutParams);
        tvLocation.setLayoutParams(layoutParams);

        addView(horizontalContainer);
        addView(tvLocation);

    }


    /**
     * Re-renders the current value. A positive value is raised to minValue, but there is no upper
     * clamp, and 0 is kept. The last character of the formatted string gets the unit style and the
     * rest gets the number style. For example, a three-character result styles characters 0–1 as
     * the number and character 2 as the unit.
     */
    public void changeValue(){
        if(value > 0) value = Math.max(value, minValue);
        initAdjustable();
        String val = String.format(mContext.getString(R.string.intelligent_bed_temperature_format),String.valueOf(value));
        SpannableStringBuilder spanStr = new SpannableStringBuilder(val);
        int styleRes = R.style.Bed_temperature_style;
        // Left and right halves use the partition style, and the four quadrants use the
        // four-partition style. Any other name keeps the default style.
        if(BedDev.BedPartitionName.LEFT.equals(bedPartitionName) || BedDev.BedPartitionName.RIGHT.equals(bedPartitionName))
            styleRes = R.style.Bed_partition_temperature_style;
        if(BedDev.BedPartitionName.LEFT_UP.equals(bedPartitionName)
                || BedDev.BedPartitionName.LEFT_DOWN.equals(bedPartitionName)
                || BedDev.BedPartitionName.RIGHT_UP.equals(bedPartitionName)
                || BedDev.BedPartitionName.RIGHT_DOWN.equals(bedPartitionName)) {
            styleRes = R.style.Bed_four_partition_temperature_style;
        }
        TextAppearanceSpan textSpan = new TextAppearanceSpan(mContext, styleRes);
        TextAppearanceSpan unitSpan = new TextAppearanceSpan(mContext, R.style.Bed_temperature_symol_style);
        spanStr.setSpan(textSpan, 0, val.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(unitSpan, val.length() - 1, val.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTemperature.setText(spanStr);

    }

    /**
     * Sets and renders a value pushed in from outside. A positive temp is clamped into range, for
     * example with 35..45 the input 50 becomes 45 and 20 becomes 35. 0 is kept as 0, and a
     * negative temp leaves value unchanged.
     */
    public void changeValue(int temp){
        if(temp > 0) value = Math.min(maxValue, Math.max(temp, minValue));
        else if(temp == 0) value = 0;
        initAdjustable();
        LogUtils.i("bed","------- changeValue(int) temp:"+temp+",value:"+value);

        String val = String.format(mContext.getString(R.string.intelligent_bed_temperature_format), String.valueOf(value));
        SpannableStringBuilder spanStr = new SpannableStringBuilder(val);

        int styleRes = R.style.Bed_temperature_style;
        if(BedDev.BedPartitionName.LEFT.equals(bedPartitionName) || BedDev.BedPartitionName.RIGHT.equals(bedPartitionName))
            styleRes = R.style.Bed_partition_temperature_style;
        if(BedDev.BedPartitionName.LEFT_UP.equals(bedPartitionName)
                || BedDev.BedPartitionName.LEFT_DOWN.equals(bedPartitionName)
                || BedDev.BedPartitionName.RIGHT_UP.equals(bedPartitionName)
                || BedDev.BedPartitionName.RIGHT_DOWN.equals(bedPartitionName)) {
            styleRes = R.style.Bed_four_partition_temperature_style;
        }
        TextAppearanceSpan textSpan = new TextAppearanceSpan(mContext, styleRes);
        TextAppearanceSpan unitSpan = new TextAppearanceSpan(mContext, R.style.Bed_temperature_symol_style);

        spanStr.setSpan(textSpan, 0, val.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(unitSpan, val.length() - 1, val.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTemperature.setText(spanStr);

    }


    /**
     * For ALL and SLEEP, reduce stops at minValue. For halves and quadrants, reduce stays enabled
     * at minValue so the value can go on to 0. MITE follows isAdjustable. Any other name, or null,
     * keeps the flags as they were, and the icons are then redrawn from the flags.
     */
    private void initAdjustable(){
        if(BedDev.BedPartitionName.ALL.equals(bedPartitionName)
                || BedDev.BedPartitionName.SLEEP.equals(bedPartitionName)){
            isLeftAdjustable = value != minValue;
            isRightAdjustable = value == maxValue ? false : true;
        }else if(BedDev.BedPartitionName.LEFT.equals(bedPartitionName)
                || BedDev.BedPartitionName.RIGHT.equals(bedPartitionName)
                || BedDev.BedPartitionName.LEFT_UP.equals(bedPartitionName)
                || BedDev.BedPartitionName.LEFT_DOWN.equals(bedPartitionName)
                || BedDev.BedPartitionName.RIGHT_DOWN.equals(bedPartitionName)
                || BedDev.BedPartitionName.RIGHT_UP.equals(bedPartitionName)) {
            isLeftAdjustable = value != 0;
            isRightAdjustable = value == maxValue ? false : true;
        } else if(BedDev.BedPartitionName.MITE.equals(bedPartitionName)) {
            isLeftAdjustable = isAdjustable;
            isRightAdjustable = isAdjustable;
        }

        ivReduce.setImageResource(isLeftAdjustable ? R.drawable.icon_reduce_tempature_01 : R.drawable.icon_reduce_tempature_02);
        ivAdd.setImageResource(isRightAdjustable ? R.drawable.icon_add_tempature_01 : R.drawable.icon_add_tempature_02);
    }

    /**
     * Rebuilds all child views from the current fields. It needs the attributes and the bed
     * partition name already in place.
     */
    public void refresh(){
        initViews();
    }

    public boolean isAdjustable() {
        return isAdjustable;
    }

    public void setIsAdjustable(boolean isAdjustable) {
        this.isAdjustable = isAdjustable;
    }

    public int getValue() {
        return value;
    }

    /**
     * Only stores the value. Call changeValue or refresh to redraw it.
     */
    public void setValue(int value) {
        this.value = value;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Sets the range and the starting value for the mode, then rebuilds the views. partition must
     * already be set for the first two modes. MITE_MODE fixes both bounds at 60 and leaves value
     * untouched.
     */
    public void setMode(int mode) {
        this.mode = mode;
        switch (mode){
            case COMPLETE_MODE:
                setIsAdjustable(true);
                if(partition == TWO_PARTITION){
                    setMinValue(TWO_MIN_VALUE);
                    setMaxValue(TWO_MAX_VALUE);
                }else {
                    setMinValue(MIN_VALUE);
                    setMaxValue(MAX_VALUE);
                }
                setValue(minValue);
                break;
            case PARTITION_MODE:
                setIsAdjustable(true);
                if(partition == TWO_PARTITION){
                    setMinValue(TWO_MIN_VALUE);
                    setMaxValue(TWO_MAX_VALUE);
                }else {
                    setMinValue(MIN_VALUE);
                    setMaxValue(MAX_VALUE);
                }
                setValue(minValue);
                break;
            case SLEEP_MODE:
                setIsAdjustable(true);
                setMinValue(SLEEP_MIN_VALUE);
                setMaxValue(SLEEP_MAX_VALUE);
                setValue(SLEEP_DEFAULT_VALUE);
                break;
            case MITE_MODE:
                setIsAdjustable(false);
                setMinValue(60);
                setMaxValue(60);
                break;
        }
        refresh();
    }

    public boolean isLeftAdjustable() {
        return isLeftAdjustable;
    }

    /**
     * Does not update the icon; the next changeValue may overwrite it.
     */
    public void setIsLeftAdjustable(boolean isLeftAdjustable) {
        this.isLeftAdjustable = isLeftAdjustable;
    }

    public boolean isRightAdjustable() {
        return isRightAdjustable;
    }

    public void setIsRightAdjustable(boolean isRightAdjustable) {
        this.isRightAdjustable = isRightAdjustable;
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setOnReduce(OnReduce onReduce){
        this.onReduce = onReduce;
    }
    public void setonAdd(OnAdd onAdd) {
        this.onAdd = onAdd;
    }

    public void setonOperate(OnOperate onOperate){
        this.onOperate = onOperate;
    }

    public int getPartition() {
        return partition;
    }

    public void setPartition(int partition) {
        this.partition = partition;
    }

    public BedDev.BedPartitionName getBedPartitionName() {
        return bedPartitionName;
    }

    public void setBedPartitionName(BedDev.BedPartitionName bedPartitionName) {
        this.bedPartitionName = bedPartitionName;
    }

    /**
     * Order matters: setMode calls refresh, which reads both partition and bedPartitionName.
     */
    public void setParams(int partition,int mode,BedDev.BedPartitionName bedPartitionName){
        setPartition(partition);
        setBedPartitionName(bedPartitionName);
        setMode(mode);
    }



    private OnReduce onReduce;
    private OnAdd onAdd;

    public interface OnReduce{
        public void reduce(int value);
    }

    public interface OnAdd{
        public void add(int value);
    }

    public interface OnOperate{
        public void operate(int value, boolean isBoot);
    }


    HandlerUtil.MessageListener messageListener = new HandlerUtil.MessageListener() {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    Handler mhandler = new HandlerUtil.StaticHandler(messageListener);

}
