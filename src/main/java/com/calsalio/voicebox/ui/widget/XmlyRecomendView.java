/*
 * Shows one recommendation block: a title, a "more" link and a grid of album covers with titles.
 * setRecomendData stores the block's name, id, type and album list in fields and installs an
 * adapter over that same list. Grid taps copy the tapped album into an AblumModel and open a
 * detail screen. Taps on the "more" link open a category or anchor list screen. Both routes depend
 * on the stored id and type, so setRecomendData has to run before either click does what its data
 * says.
 */
package com.calsalio.voicebox.ui.widget;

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
import com.calsalio.voicebox.R;
import com.calsalio.roome.model.AblumModel;
import com.calsalio.roome.model.AnchorTagModel;
import com.calsalio.roome.model.CategoryModel;
import com.calsalio.roome.model.SleepMusicAlbumModel;
import com.calsalio.voicebox.model.XmlyRecomendModel;
import com.calsalio.voicebox.ui.activity.AnchorListActivity;
import com.calsalio.voicebox.ui.activity.HetAlbumDetialActivity;
import com.calsalio.voicebox.ui.activity.HetCategoryActivity;
import com.calsalio.voicebox.ui.activity.XmlyAlbumDetialActivity;
import com.calsalio.voicebox.ui.activity.XmlyCategoryActivity;
import com.calsalio.voicebox.ui.activity.XmlyMusicActivity;

import java.util.List;

public class XmlyRecomendView extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    private TextView mTvRecomName;
    private TextView mTvMore;
    private GridView mGvAlbums;
    private List<SleepMusicAlbumModel> mAlbumsList;
    /**
     * With both defaults at 1, a "more" tap before setRecomendData opens XmlyCategoryActivity with
     * id 1 and an empty name.
     */
    private int categoryId = 1;
    private int typeId = 1;
    private String categeryName = "";
    private XmlyMusicActivity xmlyMusicActivity;

    public XmlyRecomendView(Context context) {
        this(context, null);
    }

    public XmlyRecomendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout's views to this RelativeLayout, so the
        // lookups below search the inflated content.
        View view = View.inflate(mContext, R.layout.vb_widget_xmly_recomend, this);
        mTvRecomName = (TextView) view.findViewById(R.id.tv_recom_name);
        mTvMore = (TextView) view.findViewById(R.id.tv_more);
        mTvMore.setOnClickListener(this);
        mGvAlbums = (GridView) view.findViewById(R.id.gv_albums);
        mGvAlbums.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes mAlbumsList directly, which lines up because the adapter
                // serves the same list in order.
                SleepMusicAlbumModel sleepMusicAlbumModel = mAlbumsList.get(position);
                // Each album field shown is copied into an AblumModel, which is passed to the
                // detail screen under the extra key "AblumModel".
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

                // Only the category id picks the detail screen: 99 opens HetAlbumDetialActivity
                // whatever the type, and any other id opens XmlyAlbumDetialActivity.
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
    public void onClick(View view) {
        if (view.getId() == R.id.tv_more) {
            // Order matters: type 1 with id 99 must be tested before plain type 1, or it would
            // fall into the XmlyCategoryActivity branch. For example, id 99 with type 1 opens
            // HetCategoryActivity, id 5 with type 1 opens XmlyCategoryActivity, and any type other
            // than 1 or 2 does nothing.
            if (typeId == 1 && categoryId == 99) {
                //更多分类
                CategoryModel categoryModel = new CategoryModel();
                categoryModel.setCategory_name(categeryName);
                categoryModel.setId(categoryId);

                Intent intent = new Intent(mContext, HetCategoryActivity.class);
                intent.putExtra("category", categoryModel);
                mContext.startActivity(intent);
            } else if (typeId == 1) {
                //更多分类
                CategoryModel categoryModel = new CategoryModel();
                categoryModel.setCategory_name(categeryName);
                categoryModel.setId(categoryId);

                Intent intent = new Intent(mContext, XmlyCategoryActivity.class);
                intent.putExtra("category", categoryModel);
                mContext.startActivity(intent);
            } else if (typeId == 2) {
                //更多主播
                AnchorTagModel anchorTagModel = new AnchorTagModel();
                anchorTagModel.setVcategory_name(categeryName);
                // For type 2 the recommendation id is reused as the anchor tag id, and the block
                // name as its category name.
                anchorTagModel.setId(categoryId);

                Intent intent = new Intent(mContext, AnchorListActivity.class);
                intent.putExtra("AnchorTagModel", anchorTagModel);
                mContext.startActivity(intent);
            }

        }
    }

    public void setRecomendData(XmlyRecomendModel recomendModel) {
        categeryName = recomendModel.getName();
        mTvRecomName.setText(categeryName);
        // The id arrives as a String. Integer.parseInt throws NumberFormatException if it is null
        // or not a decimal integer, and then the name is already updated while the id, type and
        // list keep their old values.
        categoryId = Integer.parseInt(recomendModel.getRecomId());
        typeId = recomendModel.getType();
        mAlbumsList = recomendModel.getAlbumsList();

        // With a null list no new adapter is set and the grid keeps its previous one. Otherwise a
        // fresh adapter makes the grid re-read the current list.
        if (mAlbumsList != null) {
            AlbumsGvAdapter albumsGvAdapter = new AlbumsGvAdapter();
            mGvAlbums.setAdapter(albumsGvAdapter);
        }
    }

    public void setHostActivity(XmlyMusicActivity xmlyMusicActivity) {
        this.xmlyMusicActivity = xmlyMusicActivity;
    }

    private class AlbumsGvAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAlbumsList.size();
        }

        @Override
        public Object getItem(int i) {
            return mAlbumsList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Builds a new item view on every call, then binds the large cover and the title of
            // the album at position i.
            view = View.inflate(mContext, R.layout.item_vb_recom_album, null);
            SimpleDraweeView ivAlbum = (SimpleDraweeView) view.findViewById(R.id.iv_album);
            TextView tvAlbumName = (TextView) view.findViewById(R.id.tv_album_name);
            SleepMusicAlbumModel sleepMusicAlbumModel = mAlbumsList.get(i);
            // Prefixing with "" turns the value into text before parsing, so a null cover URL
            // becomes the text "null".
            ivAlbum.setImageURI(Uri.parse("" + sleepMusicAlbumModel.getCoverUrlLarge()));
            tvAlbumName.setText("" + sleepMusicAlbumModel.getTitle());
            return view;
        }
    }
}
