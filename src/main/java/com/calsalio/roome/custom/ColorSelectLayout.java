/*
 * Inflates a row of five colour swatches plus one extra swatch view and keeps at most one of the
 * five marked as selected, while tracking the chosen colour. A palette list feeds the five
 * swatches in order through setViewColor. A click on a swatch clears every mark, marks the clicked
 * swatch, copies its colour into mColor and then forwards the click to an optional
 * SelectOnClickListener. addColor selects a colour already in the palette or pushes a new one to
 * the front, and updatemColors replaces the palette; both repaint the swatches. getmColor returns
 * the last colour chosen by either path.
 */
package com.calsalio.roome.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calsalio.roome.R;

import java.util.ArrayList;

public class ColorSelectLayout extends LinearLayout {
    private Context mContext;
    private View view;
    /**
     * Extra swatch with id rm_color_select; setViewColor never gives it a palette colour, and its
     * clicks reach the outer listener without changing the selection.
     */
    private ColorSelectView mColorselectView;
    private ColorSelectView mColorselectView1;
    private ColorSelectView mColorselectView2;
    private ColorSelectView mColorselectView3;
    private ColorSelectView mColorselectView4;
    private ColorSelectView mColorselectView5;
    /**
     * Palette of boxed Integer colours; index i feeds swatch i+1 for i from 0 to 4, so a sixth or
     * later entry is kept but never shown.
     */
    private ArrayList mColors=new ArrayList();
    /**
     * Chosen colour, starting as grey; swatch clicks and addColor overwrite it.
     */
    private int mColor;

    private SelectOnClickListener selectOnClickListener;
    /**
     * One listener is shared by all six swatches; the selection update runs before the outer
     * callback, so a listener that calls getmColor already sees the clicked colour.
     */
    private  OnClickListener onClickListener= new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId()!=R.id.rm_color_select) {
                changview(v);
            }
            if (selectOnClickListener!=null){
                selectOnClickListener.selectOnClick(v);
            }
        }
    };

    public ColorSelectLayout(Context context) {
        this(context,null);
    }

    public ColorSelectLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ColorSelectLayout(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        this.mContext=context;
        attachView();
    }

    private void attachView(){
        // Inflating with this as the root makes the swatches children of this layout, so the
        // lookups below find them.
        view = LayoutInflater.from(mContext).inflate(R.layout.roome_select_color_layout,this);
        mColorselectView1 = (ColorSelectView) view.findViewById(R.id.color_select_one);
        mColorselectView2 = (ColorSelectView) view.findViewById(R.id.color_select_two);
        mColorselectView3 = (ColorSelectView) view.findViewById(R.id.color_select_thr);
        mColorselectView4 = (ColorSelectView) view.findViewById(R.id.color_select_four);
        mColorselectView5 = (ColorSelectView) view.findViewById(R.id.color_select_five);
        mColorselectView = (ColorSelectView) view.findViewById(R.id.rm_color_select);
        // The palette must be filled before setViewColor reads indices 0 to 4.
        initDefualtmColors();
        setViewColor();
        mColorselectView1.setOnClickListener(onClickListener);
        mColorselectView2.setOnClickListener(onClickListener);
        mColorselectView3.setOnClickListener(onClickListener);
        mColorselectView4.setOnClickListener(onClickListener);
        mColorselectView5.setOnClickListener(onClickListener);
        mColorselectView.setOnClickListener(onClickListener);
    }

    private void initDefualtmColors() {
        mColors.add(Color.parseColor("#ff7c7c"));//红色
        mColors.add(Color.parseColor("#fca96c"));//橙色
        mColors.add(Color.parseColor("#fdda6f"));//黄色
        mColors.add(Color.parseColor("#9fe674"));//绿色
        mColors.add(Color.parseColor("#5abdf0"));//蓝色
        mColors.add(Color.parseColor("#88a1ff"));//紫色
        mColor=Color.parseColor("#cccccc");//灰色
    }
    /**
     * Reads palette indices 0 to 4, so the list needs at least five entries or get throws
     * IndexOutOfBoundsException; selection marks are left as they are.
     */
    private void  setViewColor(){
        mColorselectView1.setmColor((int)mColors.get(0));
        mColorselectView2.setmColor((int)mColors.get(1));
        mColorselectView3.setmColor((int)mColors.get(2));
        mColorselectView4.setmColor((int)mColors.get(3));
        mColorselectView5.setmColor((int)mColors.get(4));
    }
    private void changview(View v){
        // Clearing every mark first keeps at most one swatch selected; a swatch's flag starts
        // true, so the first click also clears swatches never touched before.
        if (mColorselectView1.isSelect())
            mColorselectView1.setIsSelect(false);
        if (mColorselectView2.isSelect())
            mColorselectView2.setIsSelect(false);
        if (mColorselectView3.isSelect())
            mColorselectView3.setIsSelect(false);
        if (mColorselectView4.isSelect())
            mColorselectView4.setIsSelect(false);
        if (mColorselectView5.isSelect())
            mColorselectView5.setIsSelect(false);
        // An id matching none of the five leaves every mark cleared and mColor unchanged.
        if (v.getId()==R.id.color_select_one){
            mColorselectView1.setIsSelect(true);
            mColor=mColorselectView1.getmColor();
        }else if (v.getId()==R.id.color_select_two){
            mColorselectView2.setIsSelect(true);
            mColor=mColorselectView2.getmColor();
        }else if (v.getId()==R.id.color_select_thr){
            mColorselectView3.setIsSelect(true);
            mColor=mColorselectView3.getmColor();
        }else if (v.getId()==R.id.color_select_four){
            mColorselectView4.setIsSelect(true);
            mColor=mColorselectView4.getmColor();
        }else if (v.getId()==R.id.color_select_five){
            mColorselectView5.setIsSelect(true);
            mColor=mColorselectView5.getmColor();
        }
    }

    /**
     * The search stops at the first equal entry. With the default palette, passing the value of
     * "#9fe674" finds index 3 and marks the fourth swatch. An absent colour instead drops the last
     * entry ("#88a1ff") and is inserted at index 0, so the swatches show the new colour followed
     * by the first four defaults, and the first swatch is marked. The outer listener is not
     * called.
     */
    public void   addColor(int color){
        boolean isDirectSelect=false;
        int position=-1;
        for (int i=0;i<mColors.size();i++){
           if (color==(int)mColors.get(i)){
               isDirectSelect=true;
               position=i;
               break;
           }
        }
        if (!isDirectSelect){
            mColors.remove(mColors.size()-1);
            mColors.add(0,color);
            position=0;
        }
        mColor=color;
        setViewColor();
        if (mColorselectView1.isSelect())
            mColorselectView1.setIsSelect(false);
        if (mColorselectView2.isSelect())
            mColorselectView2.setIsSelect(false);
        if (mColorselectView3.isSelect())
            mColorselectView3.setIsSelect(false);
        if (mColorselectView4.isSelect())
            mColorselectView4.setIsSelect(false);
        if (mColorselectView5.isSelect())
            mColorselectView5.setIsSelect(false);
        // A match at index 5 or later has no swatch, so every mark stays cleared while mColor
        // still takes the colour.
        if (position==0){
            mColorselectView1.setIsSelect(true);
        }else if (position==1){
            mColorselectView2.setIsSelect(true);
        }else if (position==2){
            mColorselectView3.setIsSelect(true);
        }else if (position==3){
            mColorselectView4.setIsSelect(true);
        }else if (position==4){
            mColorselectView5.setIsSelect(true);
        }
    }
    public  interface SelectOnClickListener{
         void selectOnClick(View v);
    }

    public SelectOnClickListener getSelectOnClickListener() {
        return selectOnClickListener;
    }

    public void setSelectOnClickListener(SelectOnClickListener selectOnClickListener) {
        this.selectOnClickListener = selectOnClickListener;
    }

    /**
     * mColor and the selection marks are not touched, so a marked swatch may now show a colour
     * other than the one getmColor returns.
     */
    public void updatemColors(ArrayList colors){
         mColors.clear();
        mColors.addAll(colors);
        setViewColor();
    }

    public int getmColor() {
        return mColor;
    }
}
