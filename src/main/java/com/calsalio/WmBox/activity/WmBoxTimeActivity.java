/*
 * Sleep-timer screen for the music box with five check boxes for 10, 20, 30, 60 and 90 minutes. A
 * tap sends the matching minute count through the RemotePlayManager singleton and redraws every
 * box so that only the tapped one shows the selected icon. The icons shown before any tap are set
 * in attachWidget and are not read from the box.
 */
package com.calsalio.WmBox.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.calsalio.WmBox.MusicPlayManager.RemotePlayManager;
import com.calsalio.WmBox.R;
import com.calsalio.csleepbase.ui.base.BaseActivity;

public class WmBoxTimeActivity extends BaseActivity{
    private CheckBox chkten;
    private CheckBox chktwenty;
    private CheckBox chkthirty;
    private CheckBox chksixty;
    private CheckBox chkninety;
    private Drawable drawableUnselect;
    private Drawable drawableSelected;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wifi_music_time_set);
        removeTitle();
    }

    /**
     * Static helper that starts this screen from any Context.
     */
    public static void goWifiMusicTimeActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, WmBoxTimeActivity.class);
       context.startActivity(intent);
    }

    @Override
    protected void attachWidget() {
        chkten = (CheckBox) findViewById(R.id.chk_ten_minute);
        chktwenty = (CheckBox)findViewById(R.id.chk_twenty_minute);
        chkthirty = (CheckBox)findViewById(R.id.chk_thirty_minute);
        chksixty = (CheckBox)findViewById(R.id.chk_sixty_minute);
        chkninety = (CheckBox)findViewById(R.id.chk_ninety_minute);

        drawableUnselect = getResources().getDrawable(R.drawable.wifi_music_time_no_selected);
        // setCompoundDrawables draws by the drawable's own bounds, so both icons get fixed 51 by
        // 51 pixel bounds before use.
        drawableUnselect.setBounds(0,0,51,51);
        drawableSelected = getResources().getDrawable(R.drawable.wifi_music_time_selected);
        drawableSelected.setBounds(0,0,51,51);
        chkten.setCompoundDrawables(null,null,drawableSelected,null);
        chktwenty.setCompoundDrawables(null,null,drawableUnselect,null);
        chkthirty.setCompoundDrawables(null,null,drawableSelected,null);
        chksixty.setCompoundDrawables(null,null,drawableUnselect,null);
        chkninety.setCompoundDrawables(null,null,drawableSelected,null);

    }

    @Override
    protected void initWidgetEvent() {
        // All five boxes share onClick, which finds the tapped one by reference.
        chkten.setOnClickListener(this);
        chktwenty.setOnClickListener(this);
        chkthirty.setOnClickListener(this);
        chksixty.setOnClickListener(this);
        chkninety.setOnClickListener(this);
    }

    /** Sends the chosen time to the box (command 5) and marks only that choice as selected. */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The two arrays are parallel: index i pairs a box with its minutes, so tapping chksixty
        // at index 3 sends 60.
        CheckBox[] choices = {chkten, chktwenty, chkthirty, chksixty, chkninety};
        int[] minutes = {10, 20, 30, 60, 90};
        for (int i = 0; i < choices.length; i++) {
            // The checked state is set for every box, so the tapped one ends checked even if the
            // tap toggled it off, and all others end unchecked.
            choices[i].setChecked(choices[i] == v);
            choices[i].setCompoundDrawables(null, null, choices[i] == v ? drawableSelected : drawableUnselect, null);
            if (choices[i] == v) {
                RemotePlayManager.getRemotePlayManager().remoteShutdownDelay(minutes[i]);
            }
        }
    }

    @Override
    protected void initData() {

    }
}
