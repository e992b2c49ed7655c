/*
 * Inflates its own layout at construction and wires three taps: the play button pauses or resumes
 * the shared player from PlayCtlCore, the content area opens RmMusicPlayActivity, and the list
 * button opens a reusable playlist dialog. registPlayStateListener must run before the list button
 * is usable, because it stores the manager the dialog reads. It also registers, under a tag the
 * caller chooses, an event listener that keeps the title, cover and button icon in step with
 * playback. updatePlayStateListener swaps that listener, and unRegistPlayStateListener removes it
 * by tag.
 */
package com.calsalio.voicebox.custom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.library.playctl.PlayCtlCore;
import com.calsalio.library.playctl.common.IPlayEvent;
import com.calsalio.library.playctl.common.IPlayManager;
import com.calsalio.library.playctl.common.PlaySnapshoot;
import com.calsalio.library.playctl.common.PlayState;
import com.calsalio.library.playctl.model.PlayMediaInfo;
import com.calsalio.library.playctl.util.EasyRunnable;
import com.calsalio.voicebox.R;
import com.calsalio.voicebox.custom.dialog.MusicPlayListDialog;
import com.calsalio.voicebox.ui.activity.RmMusicPlayActivity;

import java.util.List;

/**
 * Mini-player bar showing the current track title, cover and play/pause button, with a link to the
 * full player and a playlist dialog.
 */
public class PlayStateLayout extends LinearLayout {
    private SimpleDraweeView musicIv;
    private TextView nameTv;
    private Button stateBtn;
    private Button playtListBtn;
    private RelativeLayout contentRlyt;
    private Context mContext;
    private View view;
    /**
     * Set only by registPlayStateListener; the playlist dialog reads the list and the current
     * index from it.
     */
    private IPlayManager playerManager;
    /**
     * Created on the first list tap and kept for the life of the view.
     */
    private MusicPlayListDialog musicPlayListDialog;

    public PlayStateLayout(Context context) {
        this(context, null);
    }

    public PlayStateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the child views exist as soon as the layout is built.
     */
    public PlayStateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        attachView();
    }

    private void attachView() {
        // Inflating with this as the root attaches the layout as children, so view is this layout
        // itself and the lookups below search its children.
        view = LayoutInflater.from(mContext).inflate(R.layout.roome_music_state_layout, this);
        musicIv = (SimpleDraweeView) view.findViewById(R.id.rm_music_iv);
        stateBtn = (Button) view.findViewById(R.id.rm_play_state_btn);
        playtListBtn = (Button) view.findViewById(R.id.rm_play_list_btn);
        nameTv = (TextView) view.findViewById(R.id.rm_music_name_tv);
        contentRlyt = (RelativeLayout) view.findViewById(R.id.id_container);
        // The click changes no icon itself; the icon follows the listener's onPause and onResume
        // callbacks.
        stateBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read again for the second branch, and any state other than PLAYING
                // or PAUSE leaves the button without effect.
                if ((PlayCtlCore.core().getPlayManager().getCurPlayState()) == PlayState.PLAYING) {

                    PlayCtlCore.core().getPlayManager().pause();
                } else if ((PlayCtlCore.core().getPlayManager().getCurPlayState()) == PlayState.PAUSE) {
                    PlayCtlCore.core().getPlayManager().resume();
                }
            }
        });
        contentRlyt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RmMusicPlayActivity.class);
                mContext.startActivity(intent);
            }
        });
        playtListBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlayListDialog();
            }
        });
    }

    /**
     * Returns the shown title with surrounding spaces removed, not the title held by the player.
     */
    public String getMusicName(){
        return nameTv.getText().toString().trim();
    }

    public void setMusicName(String name){
        nameTv.setText(name);
    }

    /**
     * The dialog is created and shown once, then reused; its list and index are refreshed on every
     * call. playerManager must have been set through registPlayStateListener first, or this throws
     * NullPointerException.
     */
    private void showPlayListDialog() {
        if (musicPlayListDialog == null) {
            musicPlayListDialog = new MusicPlayListDialog(mContext);
            musicPlayListDialog.show();
        }
        // Runs on every tap, so reopening the dialog shows the current list and index even when
        // the dialog already exists.
        musicPlayListDialog.setPlayMediaInfoList(playerManager.getCurPlayList());
        musicPlayListDialog.setCurrentPlayIndex(playerManager.getCurPlayIndex());
        if (!musicPlayListDialog.isShowing()) {
            musicPlayListDialog.show();
        }
    }

    /**
     * The tag is the key in the play manager, so each caller should pass its own tag and unregister
     * with that same tag to drop the listener.
     */
    public void registPlayStateListener(IPlayManager playerManager,String tag){
        this.playerManager=playerManager;
        // Syncs the bar with the track already loaded when the listener is attached; with no
        // current track the views keep what they show.
        if (playerManager!=null&&playerManager.getCurPlayInfo()!=null){
            nameTv.setText(playerManager.getCurPlayInfo().getTitle());
            // Concatenating with the empty string turns a null image URL into the text "null"
            // rather than passing null to Uri.parse.
            musicIv.setImageURI(Uri.parse(""+playerManager.getCurPlayInfo().getImageUrl()));
            // The icon shows the action a tap will take: the pause image while playing, and the
            // play image in every other state.
            if (playerManager.getCurPlayState() == PlayState.PLAYING) {
                stateBtn.setBackgroundResource(R.drawable.rm_puase_icon);
            }  else {
                stateBtn.setBackgroundResource(R.drawable.rm_play_icon);
            }
        }
        // Callbacks run on the UI thread, so they can change the views directly.
        playerManager.registerEventListener(tag, new IPlayEvent(EasyRunnable.ThreadType.UI_THREAD) {

            @Override
            public void onUpdatePlayList(List<PlayMediaInfo> list) {
                // Only logs; an open playlist dialog is not refreshed here, only by the next list
                // tap.
                Log.e("onUpdatePlayListaaaaaaaaaa", "onUpdatePlayList");
            }

            @Override
            public void onUpdatePlayInfo(PlaySnapshoot snapshoot) {
                if (snapshoot!=null && snapshoot.getPlayMediaInfo() != null) {
                    // The pause icon is set first and then corrected below once a play state is
                    // present; a snapshot with no state keeps the pause icon.
                    stateBtn.setBackgroundResource(R.drawable.rm_puase_icon);
                    // A null cover URL leaves the previous cover in place, while the title is
                    // always overwritten, possibly with null.
                    if (snapshoot.getPlayMediaInfo().getImageUrl() != null) {
                        musicIv.setImageURI(Uri.parse(snapshoot.getPlayMediaInfo().getImageUrl()));
                    }
                    nameTv.setText(snapshoot.getPlayMediaInfo().getTitle());
                    Log.e("tag", tag);
                    if (snapshoot!=null && snapshoot.getPlayState()!=null) {
                        if (snapshoot.getPlayState() == PlayState.PLAYING) {
                            stateBtn.setBackgroundResource(R.drawable.rm_puase_icon);
                        }  else {
                            stateBtn.setBackgroundResource(R.drawable.rm_play_icon);
                        }
                    }
                }
            }

            // Left empty, so after an error the button keeps whatever icon it had.
            @Override
            public void onError(int whatError, String detailInfo, PlaySnapshoot snapshoot) {

            }

            @Override
            public void onResume() {
                stateBtn.setBackgroundResource(R.drawable.rm_puase_icon);
            }

            @Override
            public void onPause() {
                stateBtn.setBackgroundResource(R.drawable.rm_play_icon);
            }

            // A stop shows the play icon even though the click handler ignores a stopped player.
            @Override
            public void onStop(PlaySnapshoot snapshoot) {
                stateBtn.setBackgroundResource(R.drawable.rm_play_icon);
            }

            @Override
            public void onProgress(long position, long duration) {
                // Each progress tick also sets the pause icon, since progress only comes while
                // playing.
                stateBtn.setBackgroundResource(R.drawable.rm_puase_icon);
            }

        });
    }

    /**
     * Does nothing for an empty tag; otherwise the old listener is removed first so the tag never
     * holds two listeners.
     */
    public void updatePlayStateListener(IPlayManager playerManager,String tag){
        if (!TextUtils.isEmpty(tag)){
            unRegistPlayStateListener(tag);
            registPlayStateListener(playerManager,tag);
        }
    }

    /**
     * Removes the tag from the manager held by PlayCtlCore, not from the one passed at
     * registration, so the two must be the same for the listener to go.
     */
    public void unRegistPlayStateListener(String tag){
        PlayCtlCore.core().getPlayManager().unRegisterEventListener(tag);
    }


}
