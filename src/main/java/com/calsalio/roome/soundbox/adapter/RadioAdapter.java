/*
 * Shows radio entries by trimmed name, each with a more-operate icon that opens one shared
 * MusicOperateDialog for that entry. From the dialog the user can collect or uncollect the entry.
 * Either choice sends a one-item JSON request through RoomeApi while the owning
 * RadioDetialFragment shows its loading dialog, and the local CollectDeal store changes only when
 * the request succeeds. Adding to a menu instead launches JoinMusicMenuActivity with the entry.
 * The delete and play-next callbacks have empty bodies here.
 */
package com.calsalio.roome.soundbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.roome.R;
import com.calsalio.roome.business.CollectDeal;
import com.calsalio.roome.business.RoomeApi;
import com.calsalio.roome.custom.dialog.MusicOperateDialog;
import com.calsalio.roome.model.MusicBaseModel;
import com.calsalio.roome.soundbox.ui.activity.JoinMusicMenuActivity;
import com.calsalio.roome.soundbox.ui.fragment.RadioDetialFragment;
import com.calsalio.roome.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class RadioAdapter extends BaseAdapter {

    private Context context;
    private List<MusicBaseModel> musicBaseModels = new ArrayList<MusicBaseModel>();
    /**
     * Owning fragment; its showDialog and hideDialog bracket every collect and uncollect request.
     */
    private RadioDetialFragment radioDetialFragment;

    /**
     * Created lazily on first use and then reused for every row, so its listener and collect state
     * are overwritten each time it opens.
     */
    private MusicOperateDialog musicOperateDialog;

    public RadioAdapter(Context context, RadioDetialFragment radioDetialFragment) {
        this.context = context;
        this.radioDetialFragment = radioDetialFragment;
    }

    public void setNotify(List<MusicBaseModel> musicBaseModels) {
        this.musicBaseModels = musicBaseModels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return musicBaseModels.size();
    }

    @Override
    public Object getItem(int position) {
        return musicBaseModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_local_radio, null);
            holder = new ViewHolder();
            holder.tv_radio_name = (TextView) convertView.findViewById(R.id.tv_radio_name);
            holder.iv_more_operate = (ImageView) convertView.findViewById(R.id.iv_more_operate);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MusicBaseModel musicBaseModel = musicBaseModels.get(position);
        // getName must not return null, since trim is called on its result directly.
        holder.tv_radio_name.setText(musicBaseModel.getName().trim());

        // The listener is reattached on each bind so the dialog opens for the model now in this
        // recycled row.
        holder.iv_more_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(musicBaseModel, position);
            }
        });

        return convertView;
    }

    private void showDialog(final MusicBaseModel musicBaseModel, int position) {

        // hideDeleteLayout runs only when the dialog is first built; later openings reuse it with
        // the delete option already hidden.
        if (musicOperateDialog == null) {
            musicOperateDialog = new MusicOperateDialog(context);
            musicOperateDialog.show();
            musicOperateDialog.hideDeleteLayout();
        } else if (!musicOperateDialog.isShowing()) {
            musicOperateDialog.show();
        }

        // Collect state is read once when the dialog opens and captured in isHave, so
        // selectCollect acts on that snapshot: collected entries are uncollected, others are
        // collected.
        final boolean isHave = CollectDeal.queryMusic(musicBaseModel);
        musicOperateDialog.setCollect(isHave);

        // Replacing the listener each time makes the callbacks act on the entry just tapped rather
        // than one from an earlier opening.
        musicOperateDialog.setOnSelectListener(new MusicOperateDialog.OnSelectListener() {
            @Override
            public void selectDelete() {

            }

            @Override
            public void selectNextPlay() {

            }

            @Override
            public void selectCollect() {
                if (isHave) {
                    cancelCollect(musicBaseModel);
                } else {
                    collectMusic(musicBaseModel);
                }
                // Dismisses right away; the request keeps running and its result arrives as a
                // toast.
                musicOperateDialog.dismiss();
            }

            @Override
            public void selectAddMenu() {
                addMenuMusic(musicBaseModel);
                musicOperateDialog.dismiss();
            }
        });
    }

    public class ViewHolder {
        public TextView tv_radio_name;
        public ImageView iv_more_operate;
    }

    /**
     * Wraps the single model in a list because JsonUtils.getDeleteJson takes a list. The local
     * record is removed only in onSuccess, so a failed request leaves CollectDeal unchanged.
     */
    private void cancelCollect(final MusicBaseModel musicBaseModel) {
        List<MusicBaseModel> musicBaseModels = new ArrayList<>();
        musicBaseModels.add(musicBaseModel);

        // Shown before the request and hidden in both callbacks, so it closes whether the call
        // succeeds or fails.
        radioDetialFragment.showDialog();

        RoomeApi.deleteMusicFromCustomAlbum(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int code) {
                PromptUtil.showToast(context, "取消收藏！");
                CollectDeal.deleteMusic(musicBaseModel);
                radioDetialFragment.hideDialog();
            }

            @Override
            public void onFailure(int code, String message, int type) {
                PromptUtil.showToast(context, "取消失败！");
                radioDetialFragment.hideDialog();
            }
        }, JsonUtils.getDeleteJson(musicBaseModels));
    }

    /**
     * Same flow as cancelCollect using the collect JSON; CollectDeal.addMusic runs only after the
     * server reports success.
     */
    private void collectMusic(final MusicBaseModel musicBaseModel) {
        List<MusicBaseModel> musicBaseModels = new ArrayList<MusicBaseModel>();
        musicBaseModels.add(musicBaseModel);

        radioDetialFragment.showDialog();

        RoomeApi.addMusicsToCustomAlbum(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int code) {
                PromptUtil.showToast(context, "收藏成功！");
                CollectDeal.addMusic(musicBaseModel);
                radioDetialFragment.hideDialog();
            }

            @Override
            public void onFailure(int code, String message, int type) {
                PromptUtil.showToast(context, "收藏失败！");
                radioDetialFragment.hideDialog();
            }
        }, JsonUtils.getCollectJson(musicBaseModels));
    }

    /**
     * Hands a one-item list to the menu picker, matching the list form that activity takes.
     */
    private void addMenuMusic(MusicBaseModel musicBaseModel) {
        List<MusicBaseModel> musicBaseModels = new ArrayList<MusicBaseModel>();
        musicBaseModels.add(musicBaseModel);
        JoinMusicMenuActivity.startJoinMusicMenuActivity(context, musicBaseModels);
    }
}
