/*
 * Shows one playlist, received as a MusicMenuModel extra: a header with cover, title and track
 * count, then a pull-to-refresh list of its tracks loaded from the server page by page.
 * musicBaseModels holds the tracks loaded so far. Play-all, item taps, edit, add-to-menu and
 * collect all act on that list, so they see only the pages already fetched. The title bar's more
 * icon opens an operations dialog to edit, add to another menu, collect or delete the playlist,
 * and editing returns a new name through onActivityResult. initData must set musicMenuModel before
 * getData or any handler runs, because all of them dereference it.
 */
package com.calsalio.voicebox.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.csleepbase.common.utils.PromptDialog;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.library.playctl.PlayCtlCore;
import com.calsalio.library.playctl.model.PlayMediaInfo;
import com.calsalio.voicebox.R;
import com.calsalio.voicebox.business.CollectDeal;
import com.calsalio.voicebox.business.VoiceBoxApi;
import com.calsalio.voicebox.custom.dialog.MusicMenuOperateDialog;
import com.calsalio.roome.model.MusicBaseModel;
import com.calsalio.roome.model.MusicMenuModel;
import com.calsalio.voicebox.ui.adapter.LocalMusicAdapter;
import com.calsalio.voicebox.utils.JsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class  MusicMenuDetialActivity extends VoiceBoxBaseAcitivity  {
    public TextView menuNameTv,menuAcountTv;
    private TextView moreTv;
    private TextView playAllTv;

    public SimpleDraweeView albumIv;
    /**
     * Number of the next page to request. It starts at 1, goes back to 1 on a full reload, and
     * rises by one after each successful load. For example, the first load requests page 1 and
     * leaves it at 2, so the next pull-up requests page 2.
     */
    private int mPage=1;
    private List<MusicBaseModel> musicBaseModels=new ArrayList<>();
    private LocalMusicAdapter localMusicAdapter;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Tracks requested per page, sent with every getData call.
     */
    private int pageSize=200;
    private MusicMenuModel musicMenuModel;
    private LinearLayout havaDataLayout;
    private RelativeLayout noDataLayout;
    private MusicMenuOperateDialog musicMenuOperateDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vb_music_menu_detial);
        initPlayStateLayout(R.id.playt_state_layout);
    }

    @Override
    protected void attachWidget() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.ablum_detial_list);
        // BOTH turns on pull-down, which reloads page 1, and pull-up, which appends the next page.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        moreTv = (TextView) findViewById(R.id.tv_more_select);
        playAllTv = (TextView) findViewById(R.id.tv_play_all);
        albumIv=(SimpleDraweeView)findViewById(R.id.iv_album);
        menuNameTv=(TextView)findViewById(R.id.tv_menu_name);
        menuAcountTv=(TextView)findViewById(R.id.tv_menu_acount);
        havaDataLayout=(LinearLayout)findViewById(R.id.have_data_layout);
        noDataLayout=(RelativeLayout)findViewById(R.id.no_data_layout);
        localMusicAdapter=new LocalMusicAdapter(mSelfActivity);

    }


    @Override
    protected void initWidgetEvent() {
        moreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the edit screen the tracks loaded so far and this playlist's album id.
                MusicEditActivity.startMusicEditActivity(mSelfActivity,musicBaseModels,musicMenuModel.getAlbum_id(),2);
            }
        });

        playAllTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every loaded track is converted to a PlayMediaInfo, and playback starts at the
                // first one.
                List<PlayMediaInfo> list = new ArrayList<PlayMediaInfo>();
                for (MusicBaseModel info : musicBaseModels) {
                    list.add(info.format2PlayMediaInfo());
                }
                PlayCtlCore.core().getPlayManager().play(list, 0);
            }
        });

        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<PlayMediaInfo> dPlayMediaInfos = new ArrayList<PlayMediaInfo>();
                for (int i = 0; i < musicBaseModels.size(); i++) {
                    dPlayMediaInfos.add(musicBaseModels.get(i).format2PlayMediaInfo());
                }
                // the pull-to-refresh header occupies the first list position
                PlayCtlCore.core().getPlayManager().play(dPlayMediaInfos, position - 1);
            }
        });
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down starts over from page 1, and the true flag makes the success handler
                // clear the old tracks before adding the new page.
                mPage=1;
                getData(mPage,true);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up requests the current mPage without clearing, so the new page is
                // appended to the loaded tracks.
                getData(mPage,false);
            }

        });

        localMusicAdapter.setDeleteListener(new LocalMusicAdapter.IDeleteListener() {
            @Override
            public void deleteCount(int deleteCount) {
                // Shows the remaining count reported by the adapter after a delete. The empty view
                // is shown only when the count reaches zero; any other count leaves the layouts as
                // they are.
                menuAcountTv.setText(deleteCount+"首");
                if(deleteCount==0){
                    havaDataLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    protected void initData() {
        musicMenuModel= (MusicMenuModel) getIntent().getSerializableExtra("musicMenuModel");
        mCustomTitle.setBackgroundColor(Color.WHITE, Color.BLACK);
        mCustomTitle.getLeftIv().setBackgroundResource(R.drawable.ic_title_black_back);
        mCustomTitle.getTitleTv().setTextColor(Color.parseColor("#303030"));
        mCustomTitle.setTilte(musicMenuModel.getTitle());
        mCustomTitle.setBackgroundColor(Color.WHITE, Color.BLACK);
        mCustomTitle.getRightTv().setTextColor(Color.parseColor("#1bb1e4"));
        mCustomTitle.setRightImage(R.drawable.rm_black_more_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDailog();
            }
        });
        albumIv.setImageURI(Uri.parse(musicMenuModel.getCover_url_large()));
        menuNameTv.setText(musicMenuModel.getTitle());
        // The header first shows the track count stored in the model. It is overwritten with the
        // loaded size once the first page arrives.
        menuAcountTv.setText(musicMenuModel.getTracks_count()+"首");
        // Picks the empty or filled layout from the stored count, so an empty playlist shows its
        // empty view before any request returns.
        if(musicMenuModel.getTracks_count()==0){
            havaDataLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }else {
            havaDataLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
        pullToRefreshListView.setAdapter(localMusicAdapter);
        localMusicAdapter.setAlbumId(musicMenuModel.getAlbum_id());
        // The loading dialog is closed when the track load succeeds or fails.
        showDialog();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each time the screen becomes visible it reloads page 1 and replaces the list. Pages
        // appended by pull-up are dropped, and changes made on the edit screens show up.
        mPage=1;
        getData(mPage,true);
    }

    private void getData(int page, final boolean ishead){
        ICallback<String> callback=new ICallback<String>() {

            @Override
            public void onSuccess(String response, int code) {
                // The refresh indicator is stopped before parsing, so it stops even when the JSON
                // cannot be read.
                pullToRefreshListView.onRefreshComplete();
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // The response must be an object with a "list" array. That array is turned
                    // back into a string so Gson can map it.
                    String content=jsonObject.getJSONArray("list").toString();
                    // The anonymous TypeToken subclass keeps the generic type
                    // List<MusicBaseModel>, which Gson needs to build MusicBaseModel elements.
                    Type musicType = new TypeToken<List<MusicBaseModel>>() {
                    }.getType();
                    List<MusicBaseModel> companyListemp= GsonUtil.getGsonInstance().fromJson(content,musicType);
                    if(ishead){
                        musicBaseModels.clear();
                    }
                    // The page number rises even when the page came back empty. A pull-up after
                    // the last page therefore moves on to the next page number.
                    mPage++;
                    musicBaseModels.addAll(companyListemp);
                    localMusicAdapter.setNotify(musicBaseModels);
                    // The count shows the tracks loaded so far, not tracks_count. A 250-track
                    // playlist shows 200 until a pull-up loads page 2, after which it shows 250.
                    menuAcountTv.setText(musicBaseModels.size()+"首");
                    if(musicBaseModels.size()==0){
                        havaDataLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }else {
                        havaDataLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                    }
                    hideDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int code, String msg, int id) {
                pullToRefreshListView.onRefreshComplete();
                hideDialog();
            }
        };
        // Sends the page number and the 200-track page size for this playlist's album id.
        VoiceBoxApi.getMusicsFromCustomAlbum(callback,musicMenuModel.getAlbum_id(),page,pageSize);


    }
    private void showDailog(){
        // The dialog and its listener are built once, on the first tap, and reused on later taps.
        if(musicMenuOperateDialog==null){
            musicMenuOperateDialog=new MusicMenuOperateDialog(mSelfActivity);
            musicMenuOperateDialog.setOnSelectListener(new MusicMenuOperateDialog.OnSelectListener() {
                @Override
                public void selectEdit() {
                    // A playlist whose isFavorite is 1 cannot be edited or deleted. Both actions
                    // only show a toast for it.
                    if(musicMenuModel.getIsFavorite()==1){
                        PromptUtil.showToast(mSelfActivity, "我的最爱歌单不能编辑！");
                    }else {
                        Intent intent = new Intent(mSelfActivity, AddMusicMenuActivity.class);
                        intent.putExtra("musicMenuModel", musicMenuModel);
                        // request code for editing the menu
                        startActivityForResult(intent, 273);
                    }
                  musicMenuOperateDialog.dismiss();
                }

                @Override
                public void selectAddMenu() {
                    // Passes the tracks loaded so far to the screen that adds them to another
                    // playlist.
                    JoinMusicMenuActivity.startJoinMusicMenuActivity(mSelfActivity,musicBaseModels);
                    musicMenuOperateDialog.dismiss();
                }

                @Override
                public void selectCollect() {
                    // Collects the tracks loaded so far, not the full playlist when pages remain
                    // unloaded.
                    collectMusic(musicBaseModels);
                    musicMenuOperateDialog.dismiss();
                }

                @Override
                public void selectDelete() {
                    if(musicMenuModel.getIsFavorite()==1){
                        PromptUtil.showToast(mSelfActivity, "我的最爱歌单不能删除！");
                        musicMenuOperateDialog.dismiss();
                    }else{

                        // The operations dialog is dismissed only when the prompt reports success,
                        // which also starts the delete. If the prompt reports failure, nothing
                        // happens and the operations dialog stays open.
                        PromptDialog.showDailog(mSelfActivity, "", "确定删除选中的歌单？", "取消", "确定", false, true, new ICallback<String>() {
                            @Override
                            public void onSuccess(String response, int id) {
                                deleteMusicMenu();
                                musicMenuOperateDialog.dismiss();
                            }
                            @Override
                            public void onFailure(int code, String msg, int id) {

                            }
                        });

                    }
                }
            });

        }
        // Skips show when the dialog is already visible, so repeated taps do not show it twice.
        if(!musicMenuOperateDialog.isShowing()){
            musicMenuOperateDialog.show();
        }
    }
    private void collectMusic(final List<MusicBaseModel> musicBaseModels){
        showDialog();
        ICallback<String> iCallback=new ICallback<String>() {
            @Override
            public void onSuccess(String response, int id) {
                PromptUtil.showToast(mSelfActivity,"收藏成功！");
                hideDialog();
                // Tracks are recorded locally through CollectDeal only after the server accepts
                // them, so a failed request leaves local state unchanged.
                for(int i=0;i<musicBaseModels.size();i++){
                    CollectDeal.addMusic(musicBaseModels.get(i));
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                PromptUtil.showToast(mSelfActivity,"收藏失败！");
                hideDialog();
            }
        };
        // All given tracks go to the server in one request, as JSON built by
        // JsonUtils.getCollectJson.
        VoiceBoxApi.addMusicsToCustomAlbum(iCallback,JsonUtils.getCollectJson(musicBaseModels));
    }
    private void deleteMusicMenu(){
        showDialog();
        ICallback<String> iCallback=new ICallback<String>() {
            @Override
            public void onSuccess(String response, int id) {
                // After a successful delete the screen closes. MusicMenuActivity reloads its list
                // in onStart, so the deleted playlist drops out of it.
                finish();
                PromptUtil.showToast(mSelfActivity,"歌单删除成功！");
                hideDialog();
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                PromptUtil.showToast(mSelfActivity,"歌单删除失败！");
                hideDialog();

            }
        };
        VoiceBoxApi.deleteCustomAlbum(iCallback,musicMenuModel.getAlbum_id());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 546 is the result code returned after the menu was renamed
        if(requestCode==273&&resultCode==546){
            String menuName=data.getStringExtra("menuName");
            // A null or empty name leaves the header and title unchanged.
            if(!TextUtils.isEmpty(menuName)){
                menuNameTv.setText(menuName);
                mCustomTitle.setTilte(menuName);
            }

        }
    }
}
