/*
 * Lets the user scan the phone for music, watch a timed scan animation, tick songs in a result
 * list and save the picks as the local music set. Pressing start loads the whole list at once. A
 * Handler then replays it one entry every 80 ms to show progress before revealing the result
 * panel. Selection lives in two places that must agree: the adapter's position-to-boolean map and
 * the checkNum counter, which item clicks, select-all and clear-all keep in step. The add button
 * reads the map back by index, replaces the stored MusicInfo rows with the chosen ones and
 * finishes with a result code.
 */
package com.calsalio.roome.soundbox.ui.activity;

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
import com.calsalio.roome.R;
import com.calsalio.roome.business.MusicSourceHelper;
import com.calsalio.roome.model.MusicInfo;
import com.calsalio.roome.soundbox.adapter.ScanMusicAdapter;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

public class RmMusicScanActivity extends BaseActivity {

   private ImageView mIvMusicScan;
   private TextView  mTvScanHint;
   private Button    mBtnStartScan;
   private TextView  mTvScannedMusic;
   private LinearLayout mLlScannedCount;
   private TextView  mTvScannedCount;
   private LinearLayout mLlScanResult;
   private TextView  mTvResultCount;
   private LinearLayout mLlSelectAll;
   private ImageView  mIvSelectAll;
   private TextView  mTvSelectAll;
   private TextView  mTvSelectCount;
   private ListView  mLvResultMusic;
   private TextView  mTvNoMusic;
   private Button    mAddToLocal;
   /**
    * Filled on each scan press; its indexes match both the list positions and the keys of the
    * adapter's selection map.
    */
   private ArrayList<MusicInfo>  mMusicList;
   private ScanMusicAdapter mScanMusicAdapter;

   /**
    * Index of the next song the progress handler will show, and also the scanned count it
    * displays.
    */
   private int       scanning = 0;
   /**
    * Number of songs currently ticked; it is compared with the mMusicList size to pick the
    * select-all icon and label.
    */
   private int       checkNum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rm_music_scan);
    }

    @Override
    protected void attachWidget() {
       // These lookups rely on the layout set in onCreate already being in place.
       mIvMusicScan = (ImageView)findViewById(R.id.iv_music_scan);
       mTvScanHint = (TextView)findViewById(R.id.tv_scan_hint);
       mBtnStartScan = (Button)findViewById(R.id.btn_start_scan);
       mTvScannedMusic = (TextView)findViewById(R.id.tv_scanned_music);
       mLlScannedCount = (LinearLayout)findViewById(R.id.ll_scanned_count);
       mTvScannedCount = (TextView)findViewById(R.id.tv_scanned_count);
       mLlScanResult = (LinearLayout)findViewById(R.id.ll_scan_result);
       mTvResultCount = (TextView)findViewById(R.id.tv_result_count);
       mLlSelectAll = (LinearLayout)findViewById(R.id.ll_select_all);
       mIvSelectAll = (ImageView)findViewById(R.id.iv_select_all);
       mTvSelectAll = (TextView)findViewById(R.id.tv_select_all);
       mTvSelectCount = (TextView)findViewById(R.id.tv_select_count);
       mLvResultMusic = (ListView)findViewById(R.id.lv_result_music);
       mTvNoMusic = (TextView)findViewById(R.id.tv_no_music);
       mAddToLocal = (Button)findViewById(R.id.btn_addto_local);
    }

    @Override
    protected void initWidgetEvent() {
       mBtnStartScan.setOnClickListener(this);
       mLlSelectAll.setOnClickListener(this);
       mAddToLocal.setOnClickListener(this);
       mLvResultMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
             // The row's ViewHolder comes from the view tag set by ScanMusicAdapter. The checkbox
             // is toggled first, so isChecked below already holds the new state.
             ScanMusicAdapter.ViewHolder holder = (ScanMusicAdapter.ViewHolder) view.getTag();
             holder.chbSelect.toggle();

             // Stores the new state by list position, which selectAll, noSelect and the add button
             // all read back.
             mScanMusicAdapter.getIsSelected().put(position, holder.chbSelect.isChecked());

             if (holder.chbSelect.isChecked()) {
                checkNum++;
             } else {
                checkNum--;
             }

             // Example: with 3 songs, ticking a third after two gives checkNum 3, equal to the
             // size, so the checked icon and cancel label appear. Unticking any one switches back
             // to the select-all label.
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
        if(v.getId() == R.id.btn_start_scan){
           startAnimation();
           // The whole list is loaded synchronously here; the visible scan afterwards only replays
           // it.
           mMusicList = MusicSourceHelper.getMusicList(this, 2);
           if (mMusicList != null && mMusicList.size() > 0) {
              mTvResultCount.setText("扫描到" + mMusicList.size() + "首歌曲");
              showScanning();
              // The adapter is attached right away, though the list stays hidden until the handler
              // reaches the end.
              mScanMusicAdapter = new ScanMusicAdapter(this, mMusicList);
              mLvResultMusic.setAdapter(mScanMusicAdapter);
           } else {
              // With no songs, the result panel opens straight away showing the empty-list text.
              showScanResult(false);
           }

        }else if(v.getId() == R.id.ll_select_all){
           if (mMusicList != null && mScanMusicAdapter != null) {
              // The action is chosen from the label text, so the label must stay in step with the
              // selection state set by item clicks, selectAll and noSelect.
              if ("全选".equals(mTvSelectAll.getText())) {
                 selectAll();
              } else {
                 noSelect();
              }
           }

        }else if(v.getId() == R.id.btn_addto_local){
           if(checkNum == 0){
              PromptUtil.showToast(mSelfActivity, "未选择歌曲!");
           }else {
              ArrayList<MusicInfo> selectMusics = new ArrayList<>();
              // Walks by index so the selection map's position keys line up with mMusicList
              // entries.
              for(int i = 0; i < mMusicList.size(); i++){
                 if(mScanMusicAdapter.getIsSelected().get(i)){
                   selectMusics.add(mMusicList.get(i));
                 }
              }
              // Wipes every saved MusicInfo before saving, so the stored local list becomes
              // exactly the selected songs rather than adding to earlier picks.
              DataSupport.deleteAll(MusicInfo.class);
              DataSupport.saveAll(selectMusics);
              // Reports result code 272 to the starting activity before closing.
              setResult(272);
              finish();
           }
        }
    }

    @Override
    protected void initData() {
       mCustomTitle.setBackgroundColor(Color.WHITE, Color.BLACK);
       mCustomTitle.setTilte("扫描手机音乐");
       mCustomTitle.getTitleTv().setTextColor(0xff303030);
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
     * Drives the scan display: each message 17 shows one song's data and name, bumps the count and
     * reposts itself after 80 ms. Example: 10 songs take ten ticks, about 800 ms. The next message
     * finds scanning equal to 10, stops the rotation and slides in the result list.
     */
    private Handler handler = new Handler() {
       public void handleMessage(Message msg) {
          if (msg.what == 17) {
             if (scanning < mMusicList.size()) {
                MusicInfo musicInfo = mMusicList.get(scanning);
                mTvScannedMusic.setText(musicInfo.getData() + musicInfo.getMusicName());
                ++scanning;
                mTvScannedCount.setText(scanning + "");
                this.sendEmptyMessageDelayed(17, 80);
             } else {
                // Clears any pending repost so the loop ends here.
                this.removeMessages(17);
                stopAnimation();
                showScanResult(true);
             }
          }
       }
    };


    // 正在扫描,80ms一次刷新
    private void showScanning() {
       mTvScanHint.setVisibility(View.INVISIBLE);
       mBtnStartScan.setVisibility(View.INVISIBLE);
       mTvScannedMusic.setVisibility(View.VISIBLE);
       mLlScannedCount.setVisibility(View.VISIBLE);
       handler.sendEmptyMessage(17);
    }

    //扫描结束
    private void showScanResult(boolean havaMusic){
       // The result panel slides up each time it is shown; havaMusic decides whether the list or
       // the empty text is visible.
       Animation animal_in = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
       mLlScanResult.startAnimation(animal_in);
       mLlScanResult.setVisibility(View.VISIBLE);
       if(havaMusic){
          mLvResultMusic.setVisibility(View.VISIBLE);
          mTvNoMusic.setVisibility(View.INVISIBLE);

       }else{
          mLvResultMusic.setVisibility(View.INVISIBLE);
          mTvNoMusic.setVisibility(View.VISIBLE);
       }
    }


    // 全选
    private void selectAll() {
       for (int i = 0; i < mMusicList.size(); i++) {
          mScanMusicAdapter.getIsSelected().put(i, true);
       }
       // Sets the counter straight to the size so it matches the map filled above.
       checkNum = mMusicList.size();
       mTvSelectCount.setText("已选" + checkNum + "个");
       mIvSelectAll.setImageResource(R.drawable.rm_checked);
       // Redraws the rows so their checkboxes reflect the updated map.
       mScanMusicAdapter.notifyDataSetChanged();
       mTvSelectAll.setText("取消");
    }

    // 取消选择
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
