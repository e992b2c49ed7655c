/*
 * Lets the user scan the phone for music, watch the songs tick by as a progress readout, pick some
 * of them and store only those as the local music list. Clicking the start button loads the whole
 * list at once through MusicSourceHelper.getMusicList, and the handler then replays it one entry
 * every 80 ms before the result panel slides in. Which songs are picked is kept in two places that
 * must agree: the adapter's per-position map and the checkNum counter. Row clicks, selectAll and
 * noSelect each update both. Saving replaces every stored MusicInfo row with the picked songs,
 * sets result code 272 and closes the screen.
 */
package com.calsalio.voicebox.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.ui.base.BaseActivity;
import com.calsalio.voicebox.R;
import com.calsalio.roome.business.MusicSourceHelper;
import com.calsalio.roome.model.MusicInfo;
import com.calsalio.roome.soundbox.adapter.ScanMusicAdapter;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

/**
 扫描本地音乐
 **/
public class RmMusicScanActivity extends BaseActivity {

    private ImageView mIvMusicScan;

    private TextView mTvScanHint;

    private Button mBtnStartScan;

    private TextView mTvScannedMusic;

    private LinearLayout mLlScannedCount;

    private TextView mTvScannedCount;

    private LinearLayout mLlScanResult;

    private TextView mTvResultCount;

    private LinearLayout mLlSelectAll;

    private ImageView mIvSelectAll;

    private TextView mTvSelectAll;

    private TextView mTvSelectCount;

    private ListView mLvResultMusic;

    private TextView mTvNoMusic;

    private Button mAddToLocal;

    //存储本次扫描到的歌曲
    private ArrayList<MusicInfo> mMusicList;

    /**
     * Index of the next entry the replay will show, which is also the number of entries shown so
     * far.
     */
    private int scanning = 0;
    //选中个数
    private int checkNum;
    /**
     * Created only when a scan finds at least one song, so it stays null after an empty scan, and
     * the select-all click checks for that.
     */
    private ScanMusicAdapter mScanMusicAdapter;

    /**
     * A Handler built without a Looper argument uses the looper of the thread that creates the
     * activity, so handleMessage runs on the UI thread. Each message 17 shows the entry at
     * scanning, advances the index and posts the next message 80 ms later. With 3 songs, entries
     * appear at about 0, 80 and 160 ms, and the fourth message, at about 240 ms, stops the
     * animation and shows the result.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 17) {
                if (scanning < mMusicList.size()) {
                    MusicInfo musicInfo = mMusicList.get(scanning);
                    // The path and the name are joined with no separator between them.
                    mTvScannedMusic.setText(musicInfo.getData() + musicInfo.getMusicName());
                    scanning++;
                    mTvScannedCount.setText(scanning + "");
                    sendEmptyMessageDelayed(17, 80);
                } else {
                    // Clears any message 17 still queued so the replay cannot run again after the
                    // result is shown.
                    removeMessages(17);
                    stopAnimation();
                    showScanResult(true);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vb_music_scan);
    }

    @Override
    protected void attachWidget() {
        mIvMusicScan = (ImageView) findViewById(R.id.iv_music_scan);
        mTvScanHint = (TextView) findViewById(R.id.tv_scan_hint);
        mBtnStartScan = (Button) findViewById(R.id.btn_start_scan);
        mTvScannedMusic = (TextView) findViewById(R.id.tv_scanned_music);
        mLlScannedCount = (LinearLayout) findViewById(R.id.ll_scanned_count);
        mTvScannedCount = (TextView) findViewById(R.id.tv_scanned_count);
        mLlScanResult = (LinearLayout) findViewById(R.id.ll_scan_result);
        mTvResultCount = (TextView) findViewById(R.id.tv_result_count);
        mLlSelectAll = (LinearLayout) findViewById(R.id.ll_select_all);
        mIvSelectAll = (ImageView) findViewById(R.id.iv_select_all);
        mTvSelectAll = (TextView) findViewById(R.id.tv_select_all);
        mTvSelectCount = (TextView) findViewById(R.id.tv_select_count);
        mLvResultMusic = (ListView) findViewById(R.id.lv_result_music);
        mTvNoMusic = (TextView) findViewById(R.id.tv_no_music);
        mAddToLocal = (Button) findViewById(R.id.btn_addto_local);
    }

    @Override
    protected void initWidgetEvent() {
        mBtnStartScan.setOnClickListener(this);
        mLlSelectAll.setOnClickListener(this);
        mAddToLocal.setOnClickListener(this);
        // Flips the tapped row's checkbox through the ViewHolder stored as the row's tag, writes
        // the new state into the adapter's map at that position and moves checkNum up or down by
        // one. With 5 songs and 4 already checked, checking the fifth makes checkNum 5, which
        // equals the list size, so the header switches to checked.
        mLvResultMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ScanMusicAdapter.ViewHolder holder = (ScanMusicAdapter.ViewHolder) view.getTag();
                holder.chbSelect.toggle();
                mScanMusicAdapter.getIsSelected().put(position, holder.chbSelect.isChecked());
                if (holder.chbSelect.isChecked()) {
                    checkNum++;
                } else {
                    checkNum--;
                }
                // The label text also decides what the next select-all click does, because onClick
                // compares it with "全选".
                if (checkNum == mMusicList.size()) {
                    mIvSelectAll.setImageResource(R.drawable.rm_checked);
                    mTvSelectAll.setText("取消");
                } else {
                    mIvSelectAll.setImageResource(R.drawable.rm_unchecked);
                    mTvSelectAll.setText("全选");
                }
                mTvSelectCount.setText("已选" + checkNum + "个");
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_start_scan) {
            startAnimation();
            // The list comes back in full from this call. The count and the progress that follow
            // only replay it.
            mMusicList = MusicSourceHelper.getMusicList(this, 2);
            // A null or empty result skips the replay and goes straight to the no-music panel.
            if (mMusicList != null && mMusicList.size() > 0) {
                mTvResultCount.setText("扫描到" + mMusicList.size() + "首歌曲");
                showScanning();
                mScanMusicAdapter = new ScanMusicAdapter(this, mMusicList);
                mLvResultMusic.setAdapter(mScanMusicAdapter);
            } else {
                showScanResult(false);
            }
        } else if (v.getId() == R.id.ll_select_all) {
            if (mMusicList == null || mScanMusicAdapter == null) {
                return;
            }
            // While the label reads "全选", a click selects everything. Any other text clears the
            // selection.
            if ("全选".equals(mTvSelectAll.getText())) {
                selectAll();
            } else {
                noSelect();
            }
        } else if (v.getId() == R.id.btn_addto_local) {
            // With nothing picked, the stored list is left as it is and the screen stays open.
            if (checkNum == 0) {
                PromptUtil.showToast(mSelfActivity, "未选择歌曲!");
            } else {
                ArrayList<MusicInfo> selectMusics = new ArrayList<>();
                // Collects the picked songs by walking list indexes against the adapter's map, so
                // the map's positions must line up with mMusicList.
                for (int i = 0; i < mMusicList.size(); i++) {
                    if (mScanMusicAdapter.getIsSelected().get(i)) {
                        selectMusics.add(mMusicList.get(i));
                    }
                }
                // Every stored MusicInfo row is deleted before saving, so afterwards the table
                // holds exactly this selection and earlier entries are gone.
                DataSupport.deleteAll(MusicInfo.class);
                DataSupport.saveAll(selectMusics);
                //返回结果
                setResult(272);
                finish();
            }
        }
    }

    @Override
    protected void initData() {
        mCustomTitle.setBackgroundColor(Color.WHITE, Color.BLACK);
        mCustomTitle.setTilte("扫描手机音乐");
        mCustomTitle.getTitleTv().setTextColor(0xFF303030);
        mCustomTitle.getLeftIv().setBackgroundResource(R.drawable.ic_title_black_back);
    }


    private void startAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.scan_rotate_anim);
        mIvMusicScan.startAnimation(animation);
    }

    private void stopAnimation() {
        mIvMusicScan.clearAnimation();
    }

    /**
     * Hiding the start button keeps a second scan from starting during the replay. The first
     * message is sent with no delay.
     */
    private void showScanning() {
        mTvScanHint.setVisibility(View.INVISIBLE);
        mBtnStartScan.setVisibility(View.INVISIBLE);
        mTvScannedMusic.setVisibility(View.VISIBLE);
        mLlScannedCount.setVisibility(View.VISIBLE);
        //开始扫描歌曲,扫描结束后展示扫描结果
        handler.sendEmptyMessage(17);
    }

    /**
     * The panel slides up in either case. Only one of the list and the no-music text is left
     * visible.
     */
    private void showScanResult(boolean havaMusic) {
        Animation animal_in = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        mLlScanResult.startAnimation(animal_in);
        mLlScanResult.setVisibility(View.VISIBLE);
        if (havaMusic) {
            mLvResultMusic.setVisibility(View.VISIBLE);
            mTvNoMusic.setVisibility(View.INVISIBLE);
        } else {
            mLvResultMusic.setVisibility(View.INVISIBLE);
            mTvNoMusic.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks every position true and sets checkNum to the list size. notifyDataSetChanged makes the
     * visible rows redraw their checkboxes from the map.
     */
    private void selectAll() {
        for (int i = 0; i < mMusicList.size(); i++) {
            mScanMusicAdapter.getIsSelected().put(i, true);
        }
        checkNum = mMusicList.size();
        mTvSelectCount.setText("已选" + checkNum + "个");
        mIvSelectAll.setImageResource(R.drawable.rm_checked);
        mScanMusicAdapter.notifyDataSetChanged();
        mTvSelectAll.setText("取消");
    }

    /**
     * Mirrors selectAll: every position becomes false, checkNum becomes 0 and the label goes back
     * to "全选".
     */
    private void noSelect() {
        for (int i = 0; i < mMusicList.size(); i++) {
            mScanMusicAdapter.getIsSelected().put(i, false);
        }
        checkNum = 0;
        mTvSelectCount.setText("已选" + checkNum + "个");
        mIvSelectAll.setImageResource(R.drawable.rm_unchecked);
        mScanMusicAdapter.notifyDataSetChanged();
        mTvSelectAll.setText("全选");
    }

}
