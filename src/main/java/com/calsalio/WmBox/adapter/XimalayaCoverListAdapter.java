/*
 * Binds one Album to each list row: the cover image view and four text views are fetched from the
 * ViewHolder, the small cover URL is loaded into the image view, and title, intro, play count and
 * track count are filled in. A null album leaves the row's views untouched, so a recycled row
 * keeps the previous item's content.
 */
package com.calsalio.WmBox.adapter;

import android.content.Context;
import android.net.Uri;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.WmBox.R;
import com.calsalio.WmBox.model.ximalaya.Album;
import com.calsalio.csleepbase.adapter.CommonAdapter;

import java.util.List;

/**
 * 专辑列表adapter
*/
public class XimalayaCoverListAdapter extends CommonAdapter<Album> {
    /**
     * These fields only ever hold the views of the row bound most recently, since convert
     * reassigns all five on each call.
     */
    private SimpleDraweeView sp;
    private TextView tvCoverTitle;
    private TextView tvIntro;
    private TextView tvPlayCount;
    private TextView tvTracksCount;

    public XimalayaCoverListAdapter(Context context, List<Album> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }


    @Override
    public void convert(ViewHolder helper, Album album, int position) {

        if (album != null) {

            sp = helper.getView(R.id.sp_cover_img);
            tvCoverTitle = helper.getView(R.id.tv_cover_title);
            tvIntro = helper.getView(R.id.tv_intro);
            tvPlayCount = helper.getView(R.id.tv_play_count);
            tvTracksCount = helper.getView(R.id.tv_tracks_count);

            sp.setImageURI(Uri.parse(album.getCover_url_small()));
            tvCoverTitle.setText(album.getTitle());
            tvIntro.setText(album.getIntro());
            // Counts go through String.valueOf because setText with a bare int would be read as a
            // string resource id.
            tvPlayCount.setText(String.valueOf(album.getPlays_count()));
            tvTracksCount.setText(String.valueOf(album.getTracks_count()));

        }
    }
}
