/*
 * Composite colour picker: inflates a layout holding six ColorSelectView swatches plus one extra
 * view, paints the swatches from a six-entry colour list, and marks the chosen swatch. A click on
 * a swatch goes through onClickListener to changview, which clears the marked swatches, marks the
 * tapped one and records its colour in mColor. The extra view only forwards its click. addColor
 * selects a colour from code and puts an unknown colour into the first slot. A
 * SelectOnClickListener set by the owner hears every click after the selection has changed.
 */
package com.calsalio.smallwifi.weiget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calsalio.smallwifi.R;

import java.util.ArrayList;

public class ColorSelectLayout extends LinearLayout{
      private Context mContext;
      private  View view;
      /**
       * The six numbered swatches map in order to entries 0–5 of mColors; mColorselectView is the
       * extra view that can be hidden and never joins the selection.
       */
      private ColorSelectView mColorselectView1,mColorselectView2,mColorselectView3,mColorselectView4,mColorselectView5,mColorselectView6,mColorselectView;
      /**
       * Colour of the current choice, read by owners through getmColor and set by changview and
       * addColor.
       */
      private int mColor;
      private SelectOnClickListener selectOnClickListener;
    public interface  SelectOnClickListener{
        void selectOnClick(View v);
    }
      /**
       * Raw list of boxed Integer colours; setViewColor reads indices 0 to 5, so it must hold at
       * least six entries whenever that runs.
       */
      private ArrayList mColors = new  ArrayList();
      public ColorSelectLayout(Context context) {
          this(context, null);
      }
      public ColorSelectLayout(Context context, AttributeSet attrs) {
          this(context, attrs, 0);
      }
      public ColorSelectLayout(Context context, AttributeSet attrs, int defStyle) {
          super(context, attrs, defStyle);
          mContext = context;

          // Inflation happens in the constructor, so the child views exist before any public
          // method can be called.
          attachView();
      }

      private void attachView(){

          // Inflating with this as root attaches the layout's children directly to this
          // LinearLayout, so findViewById on the returned view finds them.
          view = LayoutInflater.from(mContext).inflate(R.layout.aroma_select_color_layout,this);

          mColorselectView1 = (ColorSelectView) view.findViewById(R.id.color_select_one);
          mColorselectView2 = (ColorSelectView) view.findViewById(R.id.color_select_two);
          mColorselectView3 = (ColorSelectView) view.findViewById(R.id.color_select_thr);
          mColorselectView4 = (ColorSelectView) view.findViewById(R.id.color_select_four);
          mColorselectView5 = (ColorSelectView) view.findViewById(R.id.color_select_five);
          mColorselectView6 = (ColorSelectView) view.findViewById(R.id.color_select_six);
          mColorselectView = (ColorSelectView) view.findViewById(R.id.rm_color_select);

          // The colours must be in the list before setViewColor reads them, or get(0) on the empty
          // list would throw.
          initDefualtmColors();
          setViewColor();

          // One listener serves all seven views and tells them apart by id.
          mColorselectView1.setOnClickListener(onClickListener);
          mColorselectView2.setOnClickListener(onClickListener);
          mColorselectView3.setOnClickListener(onClickListener);
          mColorselectView4.setOnClickListener(onClickListener);
          mColorselectView5.setOnClickListener(onClickListener);
          mColorselectView6.setOnClickListener(onClickListener);
          mColorselectView.setOnClickListener(onClickListener);
      }


    /**
     * Adds the six default swatch colours in slot order and sets mColor to a default that is not
     * one of them.
     */
    private void initDefualtmColors() {
        mColors.add(Color.parseColor("#ff7c7c"));
        mColors.add(Color.parseColor("#ffffff"));
        mColors.add(Color.parseColor("#fca96c"));
        mColors.add(Color.parseColor("#fdda6f"));
        mColors.add(Color.parseColor("#9fe674"));
        mColors.add(Color.parseColor("#5abdf0"));
        mColor =  Color.parseColor("#ef7b7c");
      }

    /**
     * Copies list entries 0–5 onto the six swatches in order. Entries past index 5 are ignored,
     * and selection marks are left alone.
     */
    private void setViewColor() {
        mColorselectView1.setmColor((Integer) mColors.get(0));
        mColorselectView2.setmColor((Integer) mColors.get(1));
        mColorselectView3.setmColor((Integer) mColors.get(2));
        mColorselectView4.setmColor((Integer) mColors.get(3));
        mColorselectView5.setmColor((Integer) mColors.get(4));
        mColorselectView6.setmColor((Integer) mColors.get(5));
    }

      private View.OnClickListener onClickListener = new View.OnClickListener() {
          @Override
          public void onClick(View v) {
                // The extra view skips changview, so tapping it leaves the selection and mColor
                // unchanged, but the owner's listener still hears the click.
                if(v.getId() != R.id.rm_color_select)
                   changview(v);
              // Runs after changview, so an owner that reads getmColor inside the callback sees
              // the new colour.
              if(selectOnClickListener != null)
                  selectOnClickListener.selectOnClick(v);
          }
      };

    /**
     * Clears each swatch that reports itself selected, then marks the one whose id matches v and
     * copies its colour into mColor. ColorSelectView starts with isSelect true, so the first call
     * clears all six.
     */
    private void changview(View v){
        if(mColorselectView1.isSelect())
            mColorselectView1.setIsSelect(false);
        if(mColorselectView2.isSelect())
            mColorselectView2.setIsSelect(false);
        if(mColorselectView3.isSelect())
            mColorselectView3.setIsSelect(false);
        if(mColorselectView4.isSelect())
            mColorselectView4.setIsSelect(false);
        if(mColorselectView5.isSelect())
            mColorselectView5.setIsSelect(false);
        if(mColorselectView6.isSelect())
            mColorselectView6.setIsSelect(false);
        if(v.getId() == R.id.color_select_one){
            mColorselectView1.setIsSelect(true);
            mColor = mColorselectView1.getmColor();
        }else if(v.getId() == R.id.color_select_two){
            // The second slot uses the white_select drawable instead of the default mark, and
            // addColor does the same for index 1, so keep the two in step.
            mColorselectView2.setIsSelect(true, R.drawable.white_select);
            mColor = mColorselectView2.getmColor();
        }else if(v.getId() == R.id.color_select_thr){
            mColorselectView3.setIsSelect(true);
            mColor = mColorselectView3.getmColor();
        }else if(v.getId() == R.id.color_select_four){
            mColorselectView4.setIsSelect(true);
            mColor = mColorselectView4.getmColor();
        }else if(v.getId() == R.id.color_select_five){
            mColorselectView5.setIsSelect(true);
            mColor = mColorselectView5.getmColor();
        }else if(v.getId() == R.id.color_select_six){
            mColorselectView6.setIsSelect(true);
            mColor = mColorselectView6.getmColor();
        }
    }

    /**
     * Selects a colour from code. Example: if color equals entry 3, select becomes 3 and the
     * fourth swatch is marked; if it matches no entry, entry 0 is replaced and the first swatch is
     * marked. mColor takes color either way, and no SelectOnClickListener is called.
     */
    public void addColor(int color){
        int  select = -1 ;
        for(int i = 0; i < mColors.size(); i++){
            if(color == (int)mColors.get(i)){
                select = i;
                break;
            }
        }

        // An unknown colour replaces slot 0 instead of growing the list, so the list keeps its
        // size.
        if(select == -1){
            mColors.remove(0);
            mColors.add(0, color);
            select = 0;
        }
        mColor = color;
        // Repaints all six swatches so that a replaced slot 0 shows its new colour.
        setViewColor();
        if(mColorselectView1.isSelect())
            mColorselectView1.setIsSelect(false);
        if(mColorselectView2.isSelect())
            mColorselectView2.setIsSelect(false);
        if(mColorselectView3.isSelect())
            mColorselectView3.setIsSelect(false);
        if(mColorselectView4.isSelect())
            mColorselectView4.setIsSelect(false);
        if(mColorselectView5.isSelect())
            mColorselectView5.setIsSelect(false);
        if(mColorselectView6.isSelect())
            mColorselectView6.setIsSelect(false);
        if(select == 0){
            mColorselectView1.setIsSelect(true);
        }else  if(select == 1){
            mColorselectView2.setIsSelect(true, R.drawable.white_select);
        }else  if(select == 2){
            mColorselectView3.setIsSelect(true);
        }else  if(select == 3){
            mColorselectView4.setIsSelect(true);
        }else  if(select == 4){
            mColorselectView5.setIsSelect(true);
        }else  if(select == 5){
            mColorselectView6.setIsSelect(true);
        }

    }

    public SelectOnClickListener getSelectOnClickListener() {
        return selectOnClickListener;
    }

    public void setSelectOnClickListener(SelectOnClickListener selectOnClickListener) {
        this.selectOnClickListener = selectOnClickListener;
    }

    /**
     * Copies the given entries into the existing list rather than keeping the caller's list, and
     * it must supply at least six colours. Selection marks and mColor stay as they were.
     */
    public void updatemColors(ArrayList mColors) {
         this.mColors.clear();
          this.mColors.addAll(mColors);
        setViewColor();
    }

    public int getmColor() {
        return mColor;
    }

    /**
     * Returns the internal list itself, so changes made through it affect later setViewColor and
     * addColor calls.
     */
    public ArrayList getColors(){
        return mColors;
    }

    /**
     * GONE also removes the view's space from the layout.
     */
    public void hideColourfulView(){
        mColorselectView.setVisibility(View.GONE);
    }
}
