/*
 * Binds each custom album into a list row showing its title, track count and cover, and gives each
 * row a slide-to-reveal delete. Two per-item flags on CustomAlbum drive the row state: isShow puts
 * a close icon at the front of the row, and isOpen slides the row left by the width of the delete
 * text so that text shows. A tap on the row either closes the row or, when neither flag is set,
 * opens the album detail fragment through the host's FragmentManagerInterface. A confirmed delete
 * calls WifiMusicApi, then removes the item, saves the list with WmBoxUtil and refreshes; row 0
 * never gets the close icon or the slide.
 */
package com.calsalio.WmBox.adapter;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.WmBox.R;
import com.calsalio.WmBox.WmBoxUtil;
import com.calsalio.WmBox.activity.WmBoxMainActivity;
import com.calsalio.WmBox.api.WifiMusicApi;
import com.calsalio.WmBox.fragment.FragmentManagerInterface;
import com.calsalio.WmBox.fragment.WmBoxAlbumDetailFragment;
import com.calsalio.WmBox.model.ximalaya.CustomAlbum;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.UnitConversionUtils;
import com.calsalio.csleepbase.adapter.CommonAdapter;
import com.calsalio.csleepbase.common.utils.PromptDialog;

import java.util.List;

/**
 * 自定义：歌单列表Adapter
 */
public class AlbumListAdapter extends CommonAdapter<CustomAlbum> {

    private Context mContext;
    /**
     * The list's host fragment, passed to switchFragment as the fragment being left when a row
     * opens its detail page.
     */
    private Fragment fragment;
    /**
     * Layout params shared by every close icon this adapter inserts, built once in the
     * constructor.
     */
    private LinearLayout.LayoutParams lp;


    public AlbumListAdapter(Context context, List<CustomAlbum> mDatas, int itemLayoutId, Fragment fragment) {
        super(context, mDatas, itemLayoutId);
        this.mContext = context;
        this.fragment = fragment;
        // Makes the icon 16dp square with a 15dp left margin, vertically centred, converted to
        // pixels for this context's density.
        lp = new LinearLayout.LayoutParams(
                UnitConversionUtils.dip2px(mContext, 16),
                UnitConversionUtils.dip2px(mContext, 16));
        lp.leftMargin = UnitConversionUtils.dip2px(mContext, 15);
        lp.gravity = Gravity.CENTER_VERTICAL;
    }

    @Override
    public void convert(ViewHolder helper, final CustomAlbum item, final int position) {

        RelativeLayout view = helper.getView(R.id.rl_item);
        final LinearLayout llItem = helper.getView(R.id.ll_item);

        final TextView tv = helper.getView(R.id.tv_my_play_list_name);
        TextView tvNum = helper.getView(R.id.tv_track_num);
        final TextView tvDelete = helper.getView(R.id.tv_my_play_list_item_delete);

        // A new transition with a 30 ms stagger is set on every bind so that inserting or removing
        // the close icon animates. Row 0 gets null because its icon is always removed.
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.setStagger(LayoutTransition.APPEARING, 30);
        layoutTransition.setStagger(LayoutTransition.CHANGE_APPEARING, 30);
        layoutTransition.setStagger(LayoutTransition.DISAPPEARING, 30);

        llItem.setLayoutTransition(layoutTransition);

        if (position == 0) {
            llItem.setLayoutTransition(null);
        }

        tv.setText(item.getTitle());
        tvNum.setText(String.valueOf(item.getTracks_count()));//歌单中歌曲数目
        final SimpleDraweeView ivItemIcon = helper.getView(R.id.iv_my_play_list_item_icon);

        //判断是否是默认收藏
        if (item.getIsFavorite() != 1) {
            // Albums that are not the favourite (isFavorite != 1) show their small cover URL, or
            // the bundled default cover when that URL is null. The favourite album always shows
            // the fixed favourite drawable.
            if (item.getCover_url_small() == null) {
                ivItemIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.wifi_music_album_default_cover));
            } else {
                ivItemIcon.setImageURI(Uri.parse(item.getCover_url_small()));
            }
        } else {
            ivItemIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.wifi_music_wodezuiai));
        }
        final ImageView ivMyPlayListItemMore = helper.getView(R.id.iv_my_play_list_item_more);


        ivMyPlayListItemMore.setImageResource(R.drawable.arrow_right);
        // Rows are recycled, so each bind first resets the offset to 0 over 10 ms. Without this, a
        // recycled row could keep the slide of the album bound to it before.
        if (position > 0) {
            ObjectAnimator.ofFloat(llItem, View.TRANSLATION_X, 0).setDuration(10).start();
            // isShow is this item's edit mode. When isOpen is also set, the row is slid left by
            // tvDelete's width so the delete text shows.
            if (item.isShow()) {

                if (item.isOpen()) {
                    ObjectAnimator.ofFloat(llItem, View.TRANSLATION_X, -tvDelete.getWidth()).start();
                    ivMyPlayListItemMore.setImageResource(R.drawable.arrow_right);
                } else {
                    ObjectAnimator.ofFloat(llItem, View.TRANSLATION_X, 0).setDuration(10).start();
                }

                ImageView ivDelete;
                // A child count of 2 means an earlier bind already put the close icon at index 0.
                // That icon is reused instead of inserting a second one.
                if (llItem.getChildCount() == 2) {
                    ivDelete = (ImageView) llItem.getChildAt(0);
                } else {
                    //添加删除图标
                    ivDelete = new ImageView(mContext);

                    ivDelete.setLayoutParams(lp);

                    ivDelete.setImageResource(R.drawable.wifi_music_icon_close);

                    llItem.addView(ivDelete, 0);
                }

                // Tapping the close icon marks the item open, slides the row to expose the delete
                // text and swaps the arrow image. notifyDataSetChanged then rebinds every row from
                // the flags.
                ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.setIsOpen(true);
                        ObjectAnimator.ofFloat(llItem, View.TRANSLATION_X, -tvDelete.getWidth()).start();
                        ivMyPlayListItemMore.setImageResource(R.drawable.wifi_music_icon_rectangle);
                        notifyDataSetChanged();
                    }
                });
            } else {
                // Leaving edit mode closes a row that is still open and clears isOpen, so the row
                // starts closed the next time edit mode is entered. The close icon is then
                // removed.
                if (item.isOpen()) {
                    ObjectAnimator.ofFloat(llItem, View.TRANSLATION_X, 0).start();
                    item.setIsOpen(false);
                    ivMyPlayListItemMore.setImageResource(R.drawable.arrow_right);
                }
                if (llItem.getChildCount() == 2) {
                    llItem.removeViewAt(0);
                }
            }

        } else {
            // Row 0 is forced closed and stripped of the icon whatever its flags are.
            ObjectAnimator.ofFloat(llItem, View.TRANSLATION_X, 0).setDuration(5).start();
            item.setIsOpen(false);
            ivMyPlayListItemMore.setImageResource(R.drawable.arrow_right);

            if (llItem.getChildCount() == 2) {
                llItem.removeViewAt(0);
            }
        }
        // The listener is replaced on each bind because it captures the item and position of this
        // binding, and the view may have held a different row before.
        llItem.setOnClickListener(null);
        llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the row is open or in edit mode, a tap only closes it. A tap navigates only
                // when both flags are clear.
                if (item.isOpen() || item.isShow()) {
                    item.setIsOpen(false);
                    ObjectAnimator.ofFloat(llItem, View.TRANSLATION_X, 0).start();
                    ivMyPlayListItemMore.setImageResource(R.drawable.arrow_right);
                    notifyDataSetChanged();
                } else {
                    WmBoxAlbumDetailFragment albumDetailFragment;
                    albumDetailFragment = new WmBoxAlbumDetailFragment();
                    Bundle bundle = new Bundle();
                    // The detail fragment receives the whole album as a Serializable under this
                    // key.
                    bundle.putSerializable("swifimusic.constant.play.wifi_music_custom_album", item);

                    albumDetailFragment.setArguments(bundle);
                    // If the context does not implement FragmentManagerInterface, the tap does
                    // nothing.
                    if (mContext instanceof FragmentManagerInterface) {
                        ((FragmentManagerInterface) mContext).switchFragment(fragment, albumDetailFragment);
                    }

                }
            }
        });
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The delete text works only on an open row. The delete request is sent from the
                // dialog callback's onSuccess; its onFailure is empty.
                if (item.isOpen()) {

                    LogUtils.d("exhale", "delete position:" + position + ", Album:" + mDatas.get(position).getAlbum_id());

                    PromptDialog.showDailog(mContext, "提示",
                            "亲，删除歌单后，歌单的歌曲也会一起删除哦",
                            "取消", "删除", false, new ICallback<String>() {
                                @Override
                                public void onSuccess(String resultJson, int totalPage) {
                                    WifiMusicApi.deleteCustomAlbum(new ICallback<String>() {
                                        @Override
                                        public void onSuccess(String s, int i) {
                                            LogUtils.d("deleteCustomAlbum s" + s);
                                            // The item is removed by the position captured at bind
                                            // time. The whole remaining list is then saved and the
                                            // view refreshed.
                                            mDatas.remove(position);
                                            WmBoxUtil.saveCustomAlbumList(mContext, mDatas);
                                            notifyDataSetChanged();
                                        }

                                        // Failure shows a tip through the context cast to
                                        // WmBoxMainActivity, so the adapter must be created with
                                        // that activity.
                                        @Override
                                        public void onFailure(int i, String s, int i1) {
                                            ((WmBoxMainActivity) mContext).tips("删除失败,请检查网络");
                                        }
                                    }, mDatas.get(position).getAlbum_id(), 1);
                                }

                                @Override
                                public void onFailure(int code, String msg, int totalPage) {

                                }
                            });


                }
            }
        });
    }

}
