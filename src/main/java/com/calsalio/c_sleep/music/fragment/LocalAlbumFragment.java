/*
 * Fragment that shows locally held albums in a three-column grid. Two paths feed the grid: a
 * sticky EventBus LocalMusicEvent whose string code is "localAlbumRefresh", received only while
 * the fragment is resumed, and a broadcast with that action carrying the event as an extra,
 * received from view creation until the view is destroyed. Both paths clear the shared
 * albumModelList, refill it and notify the adapter. arrangeAlbum builds albums from successfully
 * downloaded tracks by counting tracks per album id and loading each album from the DAO. Tapping a
 * grid cell opens the album's detail screen.
 */
package com.calsalio.c_sleep.music.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.c_sleep.music.MusicAppContext;
import com.calsalio.c_sleep.music.R;
import com.calsalio.c_sleep.music.activity.LocalAlbumDetailActivity;
import com.calsalio.c_sleep.music.dao.MusicDAO;
import com.calsalio.c_sleep.music.dao.impl.MusicDAOImpl;
import com.calsalio.c_sleep.music.down.DownloadManager;
import com.calsalio.c_sleep.music.down.DownloadService;
import com.calsalio.c_sleep.music.event.LocalMusicEvent;
import com.calsalio.c_sleep.music.model.AlbumModel;
import com.calsalio.c_sleep.music.model.TrackModel;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.csleepbase.ui.fragment.BaseFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalAlbumFragment extends BaseFragment {
    RecyclerView rvLocalAlbums;
    AlbumAdapter albumAdapter;

    MusicDAO musicDAO;

    public static LocalAlbumFragment newInstance(){
        return new LocalAlbumFragment();
    }

    /**
     * Single backing list read by the adapter; every update refills this instance, so the adapter
     * never needs a new reference.
     */
    List<AlbumModel> albumModelList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 监听粘性事件消息
     */
    @Override
    public void onResume() {
        super.onResume();
        // registerSticky delivers the last posted sticky LocalMusicEvent immediately, so a refresh
        // posted while this screen was paused is still applied on return.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 数据通知事件
     *
     * @param musicEvent
     */
    public void onEventMainThread(LocalMusicEvent musicEvent) {
        // The string code must be non-null here, since equals is called on it.
        if(musicEvent.getStrCode().equals("localAlbumRefresh")){
            List<AlbumModel> albumModels = musicEvent.getLocalAlbums();
            if(albumModels!=null){
                refreshData(albumModels);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_album,container,false);
        rvLocalAlbums = (RecyclerView)view.findViewById( R.id.rv_local_albums);
        // Needed by arrangeAlbum to look up album details by id.
        musicDAO = new MusicDAOImpl();
        // Must run after rvLocalAlbums is found, because it attaches the layout manager and
        // adapter to it.
        initAlbums();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("localAlbumRefresh");
        // Unlike the EventBus path, this receiver stays registered while paused, so broadcasts
        // update the grid until onDestroyView.
        getActivity().registerReceiver(receiver,intentFilter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(receiver!=null){
            getActivity().unregisterReceiver(receiver);
        }
    }

    private void initAlbums(){
        GridLayoutManager manager = new GridLayoutManager(mContext,3);
        rvLocalAlbums.setLayoutManager(manager);
        albumAdapter = new AlbumAdapter();
        rvLocalAlbums.setAdapter(albumAdapter);
        LogUtils.i("localAlbum", "------------initAlbums()-----------");
    }

    private void initData(){
        DownloadManager manager = DownloadService.getDownloadManager(MusicAppContext.getInstance().context());
        List<TrackModel> tracks = manager.getSuccessfulTracks();
        arrangeAlbum(tracks);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The event travels serialized under "musicEvent"; an intent without it leaves the
            // grid unchanged.
            LocalMusicEvent musicEvent = (LocalMusicEvent) intent.getSerializableExtra("musicEvent");
            if(musicEvent!=null){
                albumModelList.clear();
                // No string code check here, because the intent filter already limits delivery to
                // the "localAlbumRefresh" action.
                albumModelList.addAll(musicEvent.getLocalAlbums());
                albumAdapter.notifyDataSetChanged();
            }
        }
    };

    private void refreshData(List<AlbumModel> albumModels){
        albumModelList.clear();
        albumModelList.addAll(albumModels);
        albumAdapter.notifyDataSetChanged();
    }

    private void arrangeAlbum(List<TrackModel> tracks){
        // An empty or null track list returns early, so the albums already shown stay in place.
        if(tracks==null||tracks.size()==0){
            return;
        }
        List<AlbumModel> albums = new ArrayList<>();
        // Maps album id to track count. For example, tracks with album ids A, B, A give {A=2,
        // B=1}, which produces two albums with local counts 2 and 1.
        Map<String,Integer> map = new HashMap<>();
        for(TrackModel trackModel : tracks){
            if(trackModel!= null) {
                if (map.containsKey(trackModel.getAlbum_id())) {
                    map.put(trackModel.getAlbum_id(), map.get(trackModel.getAlbum_id()) + 1);
                } else {
                    map.put(trackModel.getAlbum_id(), 1);
                }
            }
        }

        // HashMap iteration order decides the grid order, which need not follow the track order.
        for(Map.Entry<String,Integer> entry : map.entrySet()){
            // One DAO lookup per distinct album id. The DAO must return an album for each id,
            // because the result is used without a check.
            AlbumModel albumModel = musicDAO.findAlbumById(entry.getKey());
            albumModel.setLocalTrackCount(entry.getValue());
            albums.add(albumModel);
        }
        refreshData(albums);
    }

    private View getFootView(){
        // The grid is passed as parent only to get layout params; false keeps the footer
        // unattached.
        View footView= LayoutInflater.from(mContext).inflate(R.layout.album_recyle_footer,rvLocalAlbums,false);
        return footView;
    }

    class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder>{

        @Override
        public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.local_albums_item,parent,false);
            return new AlbumViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AlbumViewHolder holder, int position) {
            LogUtils.i("localAlbum", "------------onBindViewHolder()-----------");
            // Indexes albumModelList directly, so the list and getItemCount stay in step as long
            // as each refill is followed by notifyDataSetChanged.
            final AlbumModel albumModel = albumModelList.get(position);
            if(albumModel != null) {
                holder.ivAlbum.setImageURI(Uri.parse(albumModel.getCoverUrlLarge()));
                holder.tvAlbumNm.setText(albumModel.getNickname());
                // String.valueOf is required because setText(int) would treat the count as a
                // string resource id.
                holder.tvAlbumCount.setText(String.valueOf(albumModel.getLocalTrackCount()));
                // A fresh listener on every bind captures this row's album, so a recycled view
                // opens the album it currently shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), LocalAlbumDetailActivity.class);
                        intent.putExtra("album", albumModel);
                        startActivity(intent);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return albumModelList.size();
        }

        /**
         * Caches the three view lookups so binding does not repeat findViewById.
         */
        class AlbumViewHolder extends RecyclerView.ViewHolder{

            SimpleDraweeView ivAlbum;
            TextView tvAlbumNm;
            TextView tvAlbumCount;

            public AlbumViewHolder(View itemView) {
                super(itemView);
                ivAlbum=(SimpleDraweeView) itemView.findViewById( R.id.iv_album);
                tvAlbumNm=(TextView)itemView.findViewById( R.id.tv_album_nm);
                tvAlbumCount=(TextView)itemView.findViewById( R.id.tv_album_count);
            }
        }
    }
}
