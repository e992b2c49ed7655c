/*
 * Renders one recommendation section: a title, a "more" link and a grid of album covers with
 * titles. setRecomendData stores the section's name, numeric id, type and album list. The inner
 * adapter reads that list by position, and both click handlers read those fields later, so it has
 * to be called before the user interacts. Tapping a cover copies its SleepMusicAlbumModel into an
 * AblumModel and opens one of two album detail screens, chosen by whether the id is 99. Tapping
 * "more" opens a category screen or an anchor list screen, chosen by type and id.
 */
package com.calsalio.roome.soundbox.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.roome.R;
import com.calsalio.roome.model.AblumModel;
import com.calsalio.roome.model.AnchorTagModel;
import com.calsalio.roome.model.CategoryModel;
import com.calsalio.roome.model.SleepMusicAlbumModel;
import com.calsalio.roome.model.XmlyRecomendModel;
import com.calsalio.roome.soundbox.ui.activity.AnchorListActivity;
import com.calsalio.roome.soundbox.ui.activity.HetAlbumDetialActivity;
import com.calsalio.roome.soundbox.ui.activity.HetCategoryActivity;
import com.calsalio.roome.soundbox.ui.activity.XmlyAlbumDetialActivity;
import com.calsalio.roome.soundbox.ui.activity.XmlyCategoryActivity;
import com.calsalio.roome.soundbox.ui.activity.XmlyMusicActivity;

import java.util.List;

public class XmlyRecomendView extends RelativeLayout implements View.OnClickListener {

    private TextView mTvRecomName;
    private TextView mTvMore;
    private GridView mGvAlbums;

    private Context mContext;
    /**
     * Set by setRecomendData; the adapter and the item click handler both index it by grid
     * position.
     */
    private List<SleepMusicAlbumModel> mAlbumsList;
    private XmlyMusicActivity xmlyMusicActivity;
    /**
     * Stays 1 until setRecomendData runs; the value 99 selects the Het screens in both click
     * handlers.
     */
    private int categoryId = 1;
    /**
     * In onClick, 1 leads to a category screen and 2 to the anchor list; any other value makes
     * "more" do nothing.
     */
    private int typeId = 1;
    /**
     * Shown as the section title and passed on as the category or anchor tag name.
     */
    private String categeryName = "";

    public XmlyRecomendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public XmlyRecomendView(Context context) {
        this(context, null);
    }

    private void initView() {
        // Passing this as the root attaches the layout's children directly to this RelativeLayout.
        View view = inflate(mContext, R.layout.widget_xmly_recomend, this);
        mTvRecomName = (TextView) view.findViewById(R.id.tv_recom_name);
        mTvMore = (TextView) view.findViewById(R.id.tv_more);
        mTvMore.setOnClickListener(this);
        mGvAlbums = (GridView) view.findViewById(R.id.gv_albums);
        mGvAlbums.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position is used directly as the list index, matching how getView picks
                // its item.
                SleepMusicAlbumModel sleepMusicAlbumModel = mAlbumsList.get(position);

                // Copies field by field into the model that both detail screens receive under the
                // "AblumModel" extra.
                AblumModel ablumModel = new AblumModel();
                ablumModel.setAlbum_title(sleepMusicAlbumModel.getTitle());
                ablumModel.setCover_url_small(sleepMusicAlbumModel.getCoverUrlSmall());
                ablumModel.setCover_url_middle(sleepMusicAlbumModel.getCoverUrlMiddle());
                ablumModel.setCover_url_large(sleepMusicAlbumModel.getCoverUrlLarge());
                ablumModel.setAlbum_intro(sleepMusicAlbumModel.getIntro());
                ablumModel.setAlbum_tags(sleepMusicAlbumModel.getTags());
                ablumModel.setPlay_count(sleepMusicAlbumModel.getPlaysCount());
                ablumModel.setInclude_track_count(sleepMusicAlbumModel.getTracksCount());
                ablumModel.setId(sleepMusicAlbumModel.getId());
                // category 99 opens the Het album screen, others the Xmly one
                if (categoryId == 99) {
                    Intent intent = new Intent(mContext, HetAlbumDetialActivity.class);
                    intent.putExtra("AblumModel", ablumModel);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, XmlyAlbumDetialActivity.class);
                    intent.putExtra("AblumModel", ablumModel);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_more:
                // The 99 check must come before the plain type 1 branch, which would otherwise
                // catch it. Example: recomId "99" with type 1 opens HetCategoryActivity, while
                // recomId "5" with type 1 opens XmlyCategoryActivity with id 5.
                if (typeId == 1 && categoryId == 99) {
                    CategoryModel categoryModel = new CategoryModel();
                    categoryModel.setCategory_name(categeryName);
                    categoryModel.setId(categoryId);
                    Intent intent = new Intent(mContext, HetCategoryActivity.class);
                    intent.putExtra("category", categoryModel);
                    mContext.startActivity(intent);
                } else if (typeId == 1) {
                    CategoryModel categoryModel = new CategoryModel();
                    categoryModel.setCategory_name(categeryName);
                    categoryModel.setId(categoryId);
                    Intent intent = new Intent(mContext, XmlyCategoryActivity.class);
                    intent.putExtra("category", categoryModel);
                    mContext.startActivity(intent);
                } else if (typeId == 2) {
                    AnchorTagModel anchorTagModel = new AnchorTagModel();
                    anchorTagModel.setVcategory_name(categeryName);
                    anchorTagModel.setId(categoryId);
                    Intent intent = new Intent(mContext, AnchorListActivity.class);
                    intent.putExtra("AnchorTagModel", anchorTagModel);
                    mContext.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    public void setRecomendData(XmlyRecomendModel xmlyRecomendModel) {
        categeryName = xmlyRecomendModel.getName();
        mTvRecomName.setText(categeryName);
        // recomId arrives as a string; parseInt throws NumberFormatException unless it is a
        // decimal integer, and this happens after the title is already set.
        categoryId = Integer.parseInt(xmlyRecomendModel.getRecomId());
        typeId = xmlyRecomendModel.getType();
        mAlbumsList = xmlyRecomendModel.getAlbumsList();
        // With a null list no adapter is set, so the grid keeps any earlier adapter and shows
        // nothing on a fresh view.
        if (null != mAlbumsList) {
            AlbumsGvAdapter albumsGvAdapter = new AlbumsGvAdapter();
            mGvAlbums.setAdapter(albumsGvAdapter);
        }
    }

    public void setHostActivity(XmlyMusicActivity xmlyMusicActivity) {
        this.xmlyMusicActivity = xmlyMusicActivity;
    }

    /**
     * Holds no copy of the data; every call reads the outer view's mAlbumsList.
     */
    private class AlbumsGvAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAlbumsList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAlbumsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new item view is inflated on every call, and convertView is ignored, so
            // scrolled-off views are never reused.
            View view = View.inflate(mContext, R.layout.item_recom_album, null);
            SimpleDraweeView ivAlbum = (SimpleDraweeView) view.findViewById(R.id.iv_album);
            TextView tvAlbumName = (TextView) view.findViewById(R.id.tv_album_name);
            SleepMusicAlbumModel albumModel = mAlbumsList.get(position);
            // Concatenating with "" turns a null URL into the text "null" rather than passing null
            // to Uri.parse; the title line below does the same.
            ivAlbum.setImageURI(Uri.parse("" + albumModel.getCoverUrlLarge()));
            tvAlbumName.setText("" + albumModel.getTitle());
            return view;
        }
    }
}
