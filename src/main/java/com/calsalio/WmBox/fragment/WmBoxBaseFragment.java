/*
 * Common base for the box's fragments. initView wires up the title bar views, the shared play,
 * remote and download managers, and the host WmBoxMainActivity. The helper methods forward tips,
 * commands and the current song list to that activity. initView has to run before attachEvent and
 * before any subclass uses mContext or the managers, since those fields stay null until then. On
 * destroy the fragment also pops its entry from the activity's fragment tag stack unless isTopBack
 * is set.
 */
package com.calsalio.WmBox.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.WmBox.MusicPlayManager.RemotePlayManager;
import com.calsalio.WmBox.MusicPlayManager.WifiMusicManager;
import com.calsalio.WmBox.NewDownLoad.DownloadManager;
import com.calsalio.WmBox.NewDownLoad.DownloadService;
import com.calsalio.WmBox.R;
import com.calsalio.WmBox.WmBoxAppContext;
import com.calsalio.WmBox.activity.WmBoxMainActivity;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.csleepbase.ui.fragment.BaseFragment;
import com.calsalio.librebind.model.player.SongModel;

import java.util.ArrayList;
import java.util.List;

public class WmBoxBaseFragment extends BaseFragment implements View.OnClickListener {


    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvRigtht;
    private TextView tvLeft;
    private ImageView ivRight;
    private int theme = -1;
    /**
     * The host activity used as a Context. It is set in initView and used by subclasses for
     * inflating and as a lock object, so it is null before initView.
     */
    public Context mContext;
    private int layoutId;
    private RelativeLayout rlWifiMusicTitleBar;
    public WmBoxMainActivity wmBoxMainActivity;
    private RelativeLayout rlPlayBar;   //底部播放bar
    private WifiMusicManager wifiMusicManager;
    private RemotePlayManager remotePlayManager;
    private DownloadManager downloadManager;
    private List<SongModel> list = new ArrayList<>();
    public boolean isTopBack;

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d("onResume + class:" + this.getClass().getName() );
    }

    /**
     * Must be called while the fragment is attached, since mContext and wmBoxMainActivity both
     * come from getActivity(), and the cast requires the host to be WmBoxMainActivity. The
     * status-bar spacer is shown only on KitKat and later, and the null check skips layouts
     * without it.
     */
    public void initView(View view) {

        remotePlayManager = WmBoxAppContext.getInstance().getRemotePlayManager();
        wifiMusicManager = WmBoxAppContext.getInstance().getWifiMusicManager();
        mContext = getActivity();
        downloadManager = DownloadService.getDownloadManager(mContext);
        LogUtils.d("onCreateView + class:" + this.getClass().getName() );
        View statusView = view.findViewById(R.id.view_stutas);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){

            if(statusView != null){
                statusView.setVisibility(View.VISIBLE);
            }
        }

        ivBack = (ImageView) view.findViewById(R.id.iv_wifi_music_back);
        tvTitle = (TextView) view.findViewById(R.id.tv_wifi_music_title);
        tvRigtht = (TextView) view.findViewById(R.id.tv_wifi_music_right);
        tvRigtht = (TextView) view.findViewById(R.id.tv_wifi_music_right);
        ivRight = (ImageView) view.findViewById(R.id.iv_wifi_music_right);
        rlWifiMusicTitleBar = (RelativeLayout) view.findViewById(R.id.wifi_music_home_title);
        wmBoxMainActivity = (WmBoxMainActivity) getActivity();
        rlPlayBar = wmBoxMainActivity.getRlWifiMusicPlayBar();

    }

    /**
     * Uses ivBack, so initView must have run; a layout without the back view makes this throw
     * NullPointerException.
     */
    public void attachEvent() {
        ivBack.setOnClickListener(this);
    }

    public void initData() {

    }

    @Override
    public void onClick(View v) {
    }
    



    public void sendPlayListBroadCast(Context context, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        context.sendBroadcast(intent);
    }


    /**
     * These delegates forward to the host activity and do nothing when initView has not stored it;
     * in that case getList returns null.
     */
    public void bigLooper(int cmd, Object value){
        if (wmBoxMainActivity != null){
            wmBoxMainActivity.bigLooper(cmd, value);
        }
    }

    public void tips(String str){
        if (wmBoxMainActivity != null){
            wmBoxMainActivity.tips(str);
        }
    }
    
    public List<SongModel> getList(){
        return wmBoxMainActivity != null ? wmBoxMainActivity.getList() : null;
    }

    public RelativeLayout getRlWifiMusicTitleBar() {
        return rlWifiMusicTitleBar;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public RelativeLayout getRlPlayBar() {
        return rlPlayBar;
    }

    public ImageView getIvBack() {
        return ivBack;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public ImageView getIvRight() {
        return ivRight;
    }

    public TextView getTvRigtht() {
        return tvRigtht;
    }

    public TextView getTvLeft() {
        return tvLeft;
    }

    public RemotePlayManager getRemotePlayManager() {
        return remotePlayManager;
    }

    public WifiMusicManager getWifiMusicManager() {
        return wifiMusicManager;
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    @Override
    public void onDestroy() {
        // Setting isTopBack skips the stack bookkeeping. Otherwise the last fragment tag is
        // removed, with the size check guarding an empty stack. The activity then re-selects its
        // fragment, and a WmBoxMyAlbumFragment that becomes current reloads its data through
        // initData.
        if(!isTopBack){
            if(wmBoxMainActivity != null){
                int size = wmBoxMainActivity.getFragmentTags().size();
                if(size > 0) {
                    wmBoxMainActivity.getFragmentTags().remove(size - 1);
                }
                wmBoxMainActivity.setFragment();
                if(wmBoxMainActivity.getCurrentFragment() instanceof WmBoxMyAlbumFragment){
                    ((WmBoxMyAlbumFragment)wmBoxMainActivity.getCurrentFragment()).initData();
                }
            }
        }
        super.onDestroy();
    }


}
