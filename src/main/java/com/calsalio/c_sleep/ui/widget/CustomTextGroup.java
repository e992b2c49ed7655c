/*
 * Shows a vertical column of nine coloured rows, one per food type, each with a 15 dp icon and a
 * number. init builds all rows from the fixed mAllFoods table in enum order. onMeasure gives every
 * row the full width and an equal share of the height. The setData methods hide every row, then
 * reveal and relabel the rows whose type appears in the input, so row order always follows
 * mAllFoods, not the order of the input.
 */
package com.calsalio.c_sleep.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.c_sleep.R;

import java.util.ArrayList;
import java.util.Random;

public class CustomTextGroup extends LinearLayout {
    /**
     * Parallel to mAllFoods: row j shows mAllFoods[j].
     */
    TextView[] mTextViews;
    public int mWidth;
    public int mHeight;


    public static enum FoodType {
        Fruit,
        Vegetables,
        Cereal,
        Protein,
        Milk,
        Sugar,
        Wine,
        Tea,
        Meat
    }

    public static class FoodItem {
        /**
         * Used for input to setData(ArrayList); color and icon stay 0, and only type and value are
         * read there.
         */
        public FoodItem(FoodType foodType, int value) {
            this.foodType = foodType;
            this.value = value;
        }

        public FoodItem(FoodType foodType, int color, int icon) {
            this.foodType = foodType;
            this.color = color;
            this.icon = icon;
            // nextInt(10) gives 0 to 9, so rows show these numbers until setData is called.
            this.value = new Random().nextInt(10);
        }

        FoodType foodType;
        int value;
        int color;
        int icon;
    }

    /**
     * Built as an instance field before the constructor body runs, so init can read it. Its length
     * sets the row count and the row height in onMeasure.
     */
    final FoodItem[] mAllFoods = new FoodItem[]{
            new FoodItem(FoodType.Fruit, 0xffff7f9d, R.drawable.icon_f_1),
            new FoodItem(FoodType.Vegetables, 0xff5dda7a, R.drawable.icon_f_2),
            new FoodItem(FoodType.Cereal, 0xffffce59, R.drawable.icon_f_3),
            new FoodItem(FoodType.Protein, 0xff51efee, R.drawable.icon_f_4),
            new FoodItem(FoodType.Milk, 0xff52cdeb, R.drawable.icon_f_5),
            new FoodItem(FoodType.Sugar, 0xffff7d68, R.drawable.icon_f_6),
            new FoodItem(FoodType.Wine, 0xff80aaff, R.drawable.icon_f_7),
            new FoodItem(FoodType.Tea, 0xffc3874c, R.drawable.icon_f_8),
            new FoodItem(FoodType.Meat, 0xffff9a8c, R.drawable.icon_f_9),
    };


    public CustomTextGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomTextGroup(Context context) {
        this(context, null);
    }


    private int dipToPx(float dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dip * density + (dip >= 0 ? 0.5f : -0.5f));
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        mTextViews = new TextView[mAllFoods.length];
        setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < mTextViews.length; i++) {
            TextView txt = new TextView(context);
            // The weight has no effect, since onMeasure measures each child itself without calling
            // the LinearLayout measurement.
            LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 3);
            txt.setLayoutParams(lp);

            txt.setGravity(Gravity.CENTER_VERTICAL);
            txt.setText("" + mAllFoods[i].value);
            txt.setTextColor(Color.WHITE);
            txt.setBackgroundColor(mAllFoods[i].color);
            //单行显示
            txt.setSingleLine(true);
            //图片设置
            Drawable drawable = getResources().getDrawable(mAllFoods[i].icon);
            // setCompoundDrawables uses the drawable's bounds as given, so they are set first; the
            // padding of 3 is in pixels.
            drawable.setBounds(0, 0, dipToPx(15), dipToPx(15));
            txt.setCompoundDrawablePadding(3);
            txt.setCompoundDrawables(drawable, null, null, null);
            mTextViews[i] = txt;
            addView(txt);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //对测量模式的判断
        int widthModle = MeasureSpec.getMode(widthMeasureSpec);
        int heightModle = MeasureSpec.getMode(heightMeasureSpec);

        // Only an exact spec is used; any other mode gives 40 dp wide and 200 dp high.
        if (widthModle == MeasureSpec.EXACTLY) {
            mWidth = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            mWidth = dipToPx(40);
        }

        if (heightModle == MeasureSpec.EXACTLY) {
            mHeight = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            mHeight = dipToPx(200);
        }
        //测量子控件,计算所对应的规格模式
        int itemHeight = mHeight / mAllFoods.length;
        int wSpec = MeasureSpec.makeMeasureSpec(mWidth,
                MeasureSpec.EXACTLY);
        int hSpec = MeasureSpec.makeMeasureSpec(itemHeight,
                MeasureSpec.EXACTLY);
        //把规格模式，设置到子控件上
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            v.measure(wSpec, hSpec);
        }
        setMeasuredDimension(mWidth, mHeight);
    }

    /**
     * values is read at the same index as foods, so it must be at least as long. A type listed
     * twice shows the later value, and a zero value still shows its row.
     */
    public void setData(FoodType[] foods, int[] values) {
        for (TextView txt : mTextViews) {
            txt.setVisibility(GONE);
        }
        for (int i = 0; i < foods.length; i++) {
            for (int j = 0; j < mTextViews.length; j++) {
                TextView txt = mTextViews[j];
                if (foods[i] == mAllFoods[j].foodType) {
                    txt.setVisibility(VISIBLE);
                    txt.setText("" + values[i]);
                }
            }
        }
    }

    /**
     * Unlike the array version, an item with a value of 0 or less leaves its row hidden.
     */
    public void setData(ArrayList<FoodItem> items) {
        for (TextView txt : mTextViews) {
            txt.setVisibility(GONE);
        }
        for (int i = 0; i < items.size(); i++) {
            for (int j = 0; j < mTextViews.length; j++) {
                TextView txt = mTextViews[j];
                if (items.get(i).foodType == mAllFoods[j].foodType) {
                    if (items.get(i).value > 0) {
                        txt.setVisibility(VISIBLE);
                        txt.setText("" + items.get(i).value);
                    }
                }
            }
        }
    }
}
