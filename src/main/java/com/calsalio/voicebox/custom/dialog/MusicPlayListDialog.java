/*
 * Shows the play queue in a full-width bottom dialog and keeps it in step with the shared play
 * manager from PlayCtlCore. The dialog keeps its own copy of the media entries, filled by
 * setPlayMediaInfoList. Tapping a row tells the play manager to play that position and closes the
 * dialog. A row's delete area removes the entry from both the local list and the play manager at
 * the same index, and the delete-all icon clears both. Since both lists are addressed by position,
 * the local list must keep the same order as the play manager's queue.
 */
package com.calsalio.voicebox.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.calsalio.library.playctl.PlayCtlCore;
import com.calsalio.library.playctl.model.PlayMediaInfo;
import com.calsalio.voicebox.R;

import java.util.ArrayList;
import java.util.List;

public class MusicPlayListDialog extends Dialog {

    private Context context;
    private ListView listView;
    /**
     * This list object is only cleared and refilled, never reassigned, so the adapter keeps
     * reading the same instance.
     */
    private List<PlayMediaInfo> dPlayMediaInfoList=new ArrayList<>();
    /**
     * Used only to scroll the list. The highlighted row is chosen in getView from the play
     * manager's own current index, not from this field.
     */
    private int currentPlayIndex = 0;
    private PlayListAdpter playListAdpter;
    private TextView closeTv;
    private ImageView deleteAllIv;

    public MusicPlayListDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public MusicPlayListDialog(Context context) {
        this(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_vb_music_play_list, null);
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        lp.width = outMetrics.widthPixels;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        attchView(view);
    }

    private void attchView(View view) {
        listView = (ListView) view.findViewById(R.id.play_list);
        deleteAllIv = (ImageView) view.findViewById(R.id.delete_iv);
        closeTv = (TextView) view.findViewById(R.id.close_tv);
        playListAdpter = new PlayListAdpter();
        listView.setAdapter(playListAdpter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is passed straight to the play manager as its queue index,
                // which depends on both lists having the same order.
                PlayCtlCore.core().getPlayManager().play(position);
                MusicPlayListDialog.this.dismiss();
            }
        });
        deleteAllIv.setOnClickListener(onClickListener);
        closeTv.setOnClickListener(onClickListener);
    }

    /**
     * Returns the internal list itself, so changes a caller makes show up when the adapter next
     * refreshes.
     */
    public List<PlayMediaInfo> getdPlayMediaInfoList() {
        return dPlayMediaInfoList;
    }

    /**
     * Copies the entries instead of keeping the caller's list, so later changes to that list do
     * not reach the dialog. The adapter is created in onCreate, so this must be called after the
     * dialog has been shown once.
     */
    public void setPlayMediaInfoList(List<PlayMediaInfo> dPlayMediaInfoList) {
        this.dPlayMediaInfoList.clear();
        this.dPlayMediaInfoList.addAll(dPlayMediaInfoList);
        playListAdpter.notifyDataSetChanged();
    }

    public int getCurrentPlayIndex() {
        return currentPlayIndex;
    }

    public void setCurrentPlayIndex(int currentPlayIndex) {
        this.currentPlayIndex = currentPlayIndex;
        playListAdpter.notifyDataSetChanged();
        // Scrolls the list to the given row. For example, 5 brings the sixth entry into view.
        listView.setSelection(currentPlayIndex);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.delete_iv) {
               // Clears the play manager's queue first and then the local copy, so both end up
               // empty. The dialog stays open and shows an empty list.
               PlayCtlCore.core().getPlayManager().clear();
                dPlayMediaInfoList.clear();
                playListAdpter.notifyDataSetChanged();
            } else if (v.getId() == R.id.close_tv) {
                MusicPlayListDialog.this.dismiss();
            }
        }
    };

    public class PlayListAdpter extends BaseAdapter {

        @Override
        public int getCount() {
            return dPlayMediaInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return dPlayMediaInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_vb_play_list, null);
            TextView nameTv = (TextView) view.findViewById(R.id.name_tv);
            TextView artistTv = (TextView) view.findViewById(R.id.artist_tv);
            GifView gifView=(GifView) view.findViewById(R.id.gifView);
            RelativeLayout deleteRlyt = (RelativeLayout) view.findViewById(R.id.delete_rlyt);
            PlayMediaInfo dPlayMediaInfo = dPlayMediaInfoList.get(position);
            // Each row compares its position with the play manager's current index, so the
            // highlight follows playback even if setCurrentPlayIndex was never called.
            int playIndex = PlayCtlCore.core().getPlayManager().getCurPlayIndex();
            if (playIndex == position) {
                nameTv.setTextColor(Color.parseColor("#1bb1e4"));
                artistTv.setTextColor(Color.parseColor("#1bb1e4"));
                // Only the playing row gets the animated GIF. Other rows leave the GifView as the
                // layout defines it.
                gifView.setGifImage(R.drawable.rm_play_anim);
                gifView.setGifImageType(GifView.GifImageType.COVER);
            } else {
                nameTv.setTextColor(Color.parseColor("#303030"));
                artistTv.setTextColor(Color.parseColor("#919191"));
            }
            nameTv.setText(dPlayMediaInfo.getTitle());
            artistTv.setText(dPlayMediaInfo.getArtist());
            // Each row captures its own position. Removing an entry shifts the later entries down
            // by one, and notifyDataSetChanged rebuilds the rows so their captured positions match
            // the shorter list. For example, deleting row 2 of 5 leaves four rows at positions 0
            // to 3.
            deleteRlyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the entry at the same index from the local list and from the play
                    // manager, keeping the two aligned.
                    dPlayMediaInfoList.remove(position);
                    PlayCtlCore.core().getPlayManager().remove(position);
                    playListAdpter.notifyDataSetChanged();
                }
            });
            return view;
        }
    }
}
