/*
 * Screen for a result with one title field and a save button. initData reads both extras and, when
 * an album was passed, puts its title in the field. save trims and checks the title. It then
 * either finishes at once with the new name, or asks WifiMusicApi to create the album and finishes
 * only when that succeeds. Only the presence of the album extra picks the branch. A caller that
 * passes both extras therefore gets a rename, and the track id is ignored.
 */
package com.calsalio.WmBox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calsalio.WmBox.R;
import com.calsalio.WmBox.api.WifiMusicApi;
import com.calsalio.WmBox.model.ximalaya.CustomAlbum;
import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.ui.base.BaseActivity;

/**
 * Makes one of my albums of the box on the cloud (with the track of the extra
 * "swifimusic.constant.play.COLLECT_MUSIC_ID_TO_CUSTOM_ALBUM" in it, when given) and answers
 * RESULT_CODE when the cloud took it; or, for the album of the extra
 * "swifimusic.constant.play.wifi_music_custom_album", asks its new name and answers RESULT_RENAME
 * with it in the extra "title".
 */
public class WmBoxAddAlbumActivity extends BaseActivity {
    public static final String EXTRA_MUSIC_ID = "swifimusic.constant.play.COLLECT_MUSIC_ID_TO_CUSTOM_ALBUM";
    public static final String EXTRA_CUSTOM_ALBUM = "swifimusic.constant.play.wifi_music_custom_album";
    /** The result the album screens wait for. */
    public static final int RESULT_CODE = 19;
    /** The result the album edit screen waits for. */
    public static final int RESULT_RENAME = 20;
    /** The album type of the music box on the cloud. */
    private static final int ALBUM_TYPE = 1;
    private EditText mEtTitle;
    private Button mBtnSave;
    private CustomAlbum mCustomAlbum;
    private String mMusicId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wm_box_add_album);
    }

    @Override
    protected void attachWidget() {
        mEtTitle = (EditText) findViewById(R.id.et_album_title);
        mBtnSave = (Button) findViewById(R.id.btn_album_save);
    }

    @Override
    protected void initWidgetEvent() {
        mBtnSave.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Both extras may be absent: a null album means create mode, and a null track id is sent
        // as an empty string in save.
        mCustomAlbum = (CustomAlbum) getIntent().getSerializableExtra(EXTRA_CUSTOM_ALBUM);
        mMusicId = getIntent().getStringExtra(EXTRA_MUSIC_ID);
        if (mCustomAlbum != null) {
            mEtTitle.setText(mCustomAlbum.getTitle());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_album_save) {
            save();
        }
    }

    private void save() {
        // Trimming makes a title of only spaces count as empty; it is refused with a toast and the
        // screen stays open.
        String title = mEtTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            PromptUtil.showToast(mSelfActivity, getString(R.string.wifi_music_album_title_empty));
            return;
        }
        ICallback<String> callback = new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                // Runs only after the cloud reports success; the result carries no Intent, so the
                // new album is not handed back to the caller.
                setResult(RESULT_CODE);
                finish();
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                // On failure the screen stays open and shows the server's message, so the user can
                // press save again.
                PromptUtil.showToast(mSelfActivity, msg);
            }
        };
        if (mCustomAlbum != null) {
            // the edit screen shows the new name and sends it to the cloud when the user finishes
            setResult(RESULT_RENAME, new Intent().putExtra("title", title));
            finish();
        } else {
            // mMusicId becomes "" when no track was given, so the call never receives null for it.
            WifiMusicApi.addCustomAlbum(callback, null, title, ALBUM_TYPE, mMusicId == null ? "" : mMusicId);
        }
    }
}
