/*
 * initData reads the optional playlist from the intent and fills the title bar and name field from
 * it. It then attaches a save action that checks the name and calls VoiceBoxApi either to create
 * an album or to rename the given one. Both requests show the progress dialog first and hide it in
 * every callback; only a successful request closes the screen.
 */
package com.calsalio.voicebox.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.ui.base.BaseActivity;
import com.calsalio.voicebox.R;
import com.calsalio.voicebox.business.VoiceBoxApi;
import com.calsalio.roome.model.MusicMenuModel;

/**
 * Screen for creating a playlist or renaming one; a "musicMenuModel" extra selects edit mode, its
 * absence selects create mode.
 */
public class AddMusicMenuActivity extends BaseActivity{

    private EditText musicMenuName;

    /**
     * Null in create mode; in edit mode it supplies the album id and the starting name.
     */
    private MusicMenuModel musicMenuModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_music_menu);
    }

    @Override
    protected void attachWidget() {
        musicMenuName = (EditText) findViewById(R.id.title_name_tv);
    }

    @Override
    protected void initWidgetEvent() {

    }

    @Override
    protected void initData() {
        mCustomTitle.setBackgroundColor(Color.WHITE, Color.BLACK);
        mCustomTitle.getLeftIv().setBackgroundResource(R.drawable.ic_title_black_back);
        // Styles the title bar for a white background, with a dark back arrow and title and blue
        // save text.
        mCustomTitle.getTitleTv().setTextColor(Color.parseColor("#303030"));
        mCustomTitle.setBackgroundColor(Color.WHITE, Color.BLACK);
        mCustomTitle.getRightTv().setTextColor(Color.parseColor("#1bb1e4"));

        // Null when started without the extra, which is what switches the title and the save
        // action to "create".
        musicMenuModel = (MusicMenuModel) getIntent().getSerializableExtra("musicMenuModel");
        // The title reads "new playlist" in create mode and "edit playlist" in edit mode.
        if (musicMenuModel == null){
            mCustomTitle.setTilte("新建歌单");
        }else {
            mCustomTitle.setTilte("编辑歌单");
            musicMenuName.setText(musicMenuModel.getTitle());
        }

        mCustomTitle.setRightText("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The emptiness check uses the trimmed text, so a name of only spaces is rejected,
                // but the untrimmed text is what gets sent.
                if (!TextUtils.isEmpty(musicMenuName.getText().toString().trim())){
                    if (musicMenuModel != null){
                        // Edit mode renames by the album id taken from the playlist that was
                        // passed in.
                        updateMusicMenu(musicMenuName.getText().toString(),musicMenuModel.getAlbum_id());
                    }else {
                        addMusicMenu(musicMenuName.getText().toString());
                    }

                }else {
                    // The toast says the playlist name cannot be empty.
                    PromptUtil.showLongToast(mSelfActivity,"歌单名字不能为空！");
                }
            }
        });
    }

    /**
     * Finishes only on success; on failure the dialog closes and the screen stays open with the
     * typed name, with no message shown.
     */
    private void addMusicMenu(String name){
        showDialog();
        VoiceBoxApi.addCustomAlbum(new ICallback<String>() {
            @Override
            public void onSuccess(String entity, int flowId) {
                hideDialog();
                // No result is set, so the caller gets RESULT_CANCELED even after a successful
                // create.
                finish();
            }

            @Override
            public void onFailure(int errorCode, String msg, int flowId) {
                hideDialog();
            }
        },null,name,"");
    }

    /**
     * On success the new name is returned to the caller as "menuName" with result code 0x222, so
     * the caller can update its title without reloading.
     */
    private void updateMusicMenu(String name,int menuId){
        showDialog();
        VoiceBoxApi.updateCustomAlbumTitle(new ICallback<String>() {
            @Override
            public void onSuccess(String entity, int flowId) {
                hideDialog();
                Intent intent = new Intent();
                // name is the effectively final method parameter captured here, so the value
                // returned is the one that was sent.
                intent.putExtra("menuName",name);
                // 0x222 is the code the caller has to match; changing it here means changing it
                // there too.
                setResult(0x222,intent);
                finish();
            }

            @Override
            public void onFailure(int errorCode, String msg, int flowId) {
                hideDialog();
            }
        },menuId,name);
    }

}
