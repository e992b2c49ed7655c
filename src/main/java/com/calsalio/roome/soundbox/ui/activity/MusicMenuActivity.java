/*
 * Shows the user's song lists. initData first fills the adapter from a copy cached under
 * "rm_musicMenuModels", so the list appears at once. onStart then asks the server on every visit,
 * replaces the list with the answer and writes it back to the cache. Tapping a row opens the
 * detail page for that model, and the title's add button opens AddMusicMenuActivity.
 */
package com.calsalio.roome.soundbox.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.ACache;
import com.calsalio.csleepbase.BaseAppContext;
import com.calsalio.roome.R;
import com.calsalio.roome.business.RoomeApi;
import com.calsalio.roome.model.MusicMenuModel;
import com.calsalio.roome.soundbox.adapter.MusicMenuAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 歌单
 */


public class MusicMenuActivity extends RoomeBaseAcitivity {
    private ListView listView;
    private MusicMenuAdapter musicMenuAdapter;
    /**
     * This single list object is cleared and refilled in place, never replaced, so the item-click
     * handler always indexes the same list that was last passed to the adapter.
     */
    private List<MusicMenuModel> musicMenuModels=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_menu);
        initPlayStateLayout(R.id.playstatelayout);
    }

    @Override
    protected void attachWidget() {
        listView = (ListView) findViewById(R.id.menu_list);
    }

    @Override
    protected void initWidgetEvent() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(mSelfActivity,MusicMenuDetialActivity.class);
                // The model travels as an Intent extra, so the detail page receives a copy, not
                // this object.
                intent.putExtra("musicMenuModel",musicMenuModels.get(position));
                startActivity(intent);
            }
        });

    }

    @Override
    protected void initData() {
        mCustomTitle.setBackgroundColor(Color.WHITE, Color.BLACK);
        mCustomTitle.getLeftIv().setBackgroundResource(R.drawable.ic_title_black_back);
        mCustomTitle.getTitleTv().setTextColor(Color.parseColor("#303030"));
        mCustomTitle.setTilte("我的歌单");
        mCustomTitle.setRightImage(R.drawable.rm_black_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mSelfActivity,AddMusicMenuActivity.class));
            }
        });
        musicMenuAdapter=new MusicMenuAdapter(mSelfActivity);
        listView.setAdapter(musicMenuAdapter);
        // When nothing is cached, or the cached list is empty, the list stays empty until the
        // server answers.
        List<MusicMenuModel> models=(List<MusicMenuModel>) ACache.get(BaseAppContext.appContext().context()).getAsObject("rm_musicMenuModels");
        if(models!=null&&models.size()>0){
            musicMenuModels.clear();
            musicMenuModels.addAll(models);
            musicMenuAdapter.setNotify(musicMenuModels);
        }
        // The dialog is closed in either getData callback.
        showDialog();
    }

    @Override
    protected void onStart() {
        // onStart runs every time the page becomes visible, so returning from the add page or a
        // detail page reloads the lists from the server.
        super.onStart();
        getData();
    }

    private void getData(){
        RoomeApi.getCustomAlbumsList(new ICallback<List<MusicMenuModel>>() {

            @Override
            public void onSuccess(List<MusicMenuModel> response, int code) {
                hideDialog();
                musicMenuModels.clear();
                // The answer fully replaces the cached entries. The Serializable cast below holds
                // because musicMenuModels is an ArrayList.
                musicMenuModels.addAll(response);
                musicMenuAdapter.setNotify(musicMenuModels);
                ACache.get(BaseAppContext.appContext().context()).put("rm_musicMenuModels",(Serializable) musicMenuModels);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                // On failure the cached or previously loaded list stays on screen.
                hideDialog();
            }
        });


    }


}
