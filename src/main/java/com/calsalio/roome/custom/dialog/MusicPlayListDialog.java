/*
 * A full-width bottom sheet that lists the play queue and lets the user jump to, remove or clear
 * entries through PlayCtlCore's play manager. The dialog keeps its own copy of the queue, filled
 * by setPlayMediaInfoList. Every edit is applied to both that copy and the play manager at the
 * same position, so the two stay aligned. The adapter highlights the row whose index the play
 * manager reports as current. The list, adapter and buttons are created in onCreate, so the
 * setters need the dialog shown first.
 */
package com.calsalio.roome.custom.dialog;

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
import com.calsalio.roome.R;

import java.util.ArrayList;
import java.util.List;

public class MusicPlayListDialog extends Dialog {

    private Context context;
    /**
     * Local copy of the queue. Its order must match the play manager's, since list positions are
     * passed straight to play and remove.
     */
    private List<PlayMediaInfo> dPlayMediaInfoList = new ArrayList<>();
    private PlayListAdpter playListAdpter;
    private ImageView deleteAllIv;
    private TextView closeTv;
    private ListView listView;
    /**
     * Only used to scroll the list; the highlight in getView comes from the play manager's own
     * current index instead.
     */
    private int currentPlayIndex = 0;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears the manager's queue and the local copy together, then redraws so the list
            // shows empty.
            if(v.getId() == R.id.delete_iv) {
                PlayCtlCore.core().getPlayManager().clear();
                dPlayMediaInfoList.clear();
                playListAdpter.notifyDataSetChanged();
            }else if(v.getId() == R.id.close_tv) {
                MusicPlayListDialog.this.dismiss();
            }
        }
    };

    public MusicPlayListDialog(Context context, int theme) {
        super(context, theme);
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
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_music_play_list, null);
        setContentView(view);

        Window dialogWindow = this.getWindow();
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
                // The clicked row's position is used as the queue index in the play manager, then
                // the sheet closes.
                PlayCtlCore.core().getPlayManager().play(position);
                MusicPlayListDialog.this.dismiss();
            }
        });

        deleteAllIv.setOnClickListener(onClickListener);
        closeTv.setOnClickListener(onClickListener);

    }

    public List<PlayMediaInfo> getdPlayMediaInfoList() {
        return dPlayMediaInfoList;
    }

    /**
     * Copies the given items into the field's own list instead of keeping the caller's list, so
     * later changes to that list don't show here. Needs playListAdpter, which is created in
     * onCreate.
     */
    public void setPlayMediaInfoList(List<PlayMediaInfo> dPlayMediaInfoList) {
        this.dPlayMediaInfoList.clear();
        this.dPlayMediaInfoList.addAll(dPlayMediaInfoList);
        this.playListAdpter.notifyDataSetChanged();
    }

    public int getCurrentPlayIndex() {
        return currentPlayIndex;
    }

    /**
     * Redraws the rows and then moves the list to the row at this index; for example, 5 brings the
     * sixth row into view.
     */
    public void setCurrentPlayIndex(int currentPlayIndex) {
        this.currentPlayIndex = currentPlayIndex;
        this.playListAdpter.notifyDataSetChanged();
        this.listView.setSelection(currentPlayIndex);
    }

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

        /**
         * Inflates a fresh row on every call instead of reusing convertView, so nothing from an
         * earlier row carries over. That is why the non-playing branch needs no reset of the GIF.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_play_list, null);
            TextView nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            TextView artistTv = (TextView) convertView.findViewById(R.id.artist_tv);
            GifView gifView = (GifView) convertView.findViewById(R.id.gifView);
            RelativeLayout deleteRlyt = (RelativeLayout) convertView.findViewById(R.id.delete_rlyt);
            PlayMediaInfo dPlayMediaInfo = dPlayMediaInfoList.get(position);
            // Compared with the manager's index: if it reports 2, the third row gets blue text and
            // the playing animation, and the other rows get a dark title and grey artist text.
            int playIndex = PlayCtlCore.core().getPlayManager().getCurPlayIndex();
            if (playIndex == position) {
                nameTv.setTextColor(Color.parseColor("#1bb1e4"));
                artistTv.setTextColor(Color.parseColor("#1bb1e4"));
                gifView.setGifImage(R.drawable.rm_play_anim);
                gifView.setGifImageType(GifView.GifImageType.COVER);
            } else {
                nameTv.setTextColor(Color.parseColor("#303030"));
                artistTv.setTextColor(Color.parseColor("#919191"));
            }
            nameTv.setText(dPlayMediaInfo.getTitle());
            artistTv.setText(dPlayMediaInfo.getArtist());
            deleteRlyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position was captured when the row was bound. After notifyDataSetChanged
                    // every row is rebound, so the items after the removed one move down by one
                    // index. Removing from the local list and from the manager at the same index
                    // keeps the two aligned.
                    dPlayMediaInfoList.remove(position);
                    PlayCtlCore.core().getPlayManager().remove(position);
                    playListAdpter.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }
}
