/*
 * Shows a list of ring tones and returns the one the user taps to the activity that started this
 * screen. initData first fills the list from a cached list of music categories, then getData asks
 * the server through RoomeApi, fills the list again on success and caches that reply. Both paths
 * go through paserData, which keeps only the category with sub-category id 16 and checks the row
 * whose id equals the ringId passed in. Tapping a row checks it, puts its id and name into the
 * result under "alarmNum" and "alarmName" with result code 18, and closes the screen.
 */
package com.calsalio.roome.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.ACache;
import com.calsalio.csleepbase.BaseAppContext;
import com.calsalio.csleepbase.ui.base.BaseActivity;
import com.calsalio.roome.R;
import com.calsalio.roome.business.RoomeApi;
import com.calsalio.roome.model.DevInnerMusicModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 作用 选择铃声
 */
public class RoomeSelectRingActivity extends BaseActivity {

    private ListView listview;
    /**
     * Shared by the adapter and the click handler, which both read it by row position; paserData
     * refills it in place with clear and addAll, so the adapter keeps pointing at the same list.
     */
    private List<DevInnerMusicModel.RoomeMusicListEntity> ringlist = new ArrayList<DevInnerMusicModel.RoomeMusicListEntity>();
    private RingAdapter ringAdapter;
    /**
     * Id of the ring chosen earlier, read from the "ringId" extra; it falls back to 1 when the
     * extra is missing.
     */
    private int ringId = 1;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roome_ring_layout);
    }

    @Override protected void attachWidget() {
        listview = (ListView) findViewById(R.id.ring_listviews);
    }

    @Override protected void initWidgetEvent() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ringAdapter.setSelectItem(position);
                Intent intent = new Intent();
                // The position indexes ringlist directly, which matches the rows because getItem
                // and getView use the same index.
                intent.putExtra("alarmNum", ringlist.get(position).getId());
                intent.putExtra("alarmName", ringlist.get(position).getName());
                setResult(18, intent);
                finish();
            }
        });
    }

    @Override protected void initData() {
        mCustomTitle.setBackgroundColor(Color.WHITE, Color.BLACK);
        mCustomTitle.getTitleTv().setTextColor(Color.BLACK);
        mCustomTitle.getRightTv().setTextColor(Color.BLACK);
        mCustomTitle.getLeftIv().setBackgroundResource(R.drawable.ic_title_black_back);
        mCustomTitle.setTilte("闹钟");
        // The adapter must exist before paserData runs, because paserData calls
        // ringAdapter.setSelectItem.
        ringAdapter = new RingAdapter();
        listview.setAdapter(ringAdapter);
        ringId = getIntent().getIntExtra("ringId", 1);
        // The list stored under "rm_devInnerMusicModels" by getData's success handler; it is null
        // when nothing has been cached yet, and paserData then does nothing.
        List<DevInnerMusicModel> devInnerMusicModels1= (List<DevInnerMusicModel>) ACache
                .get(BaseAppContext.appContext().context())
                .getAsObject("rm_devInnerMusicModels");
        // The cached list is shown first so rows appear at once; getData then replaces it with the
        // server's reply.
        paserData(devInnerMusicModels1);
        getData();
    }

    /**
     * Scans the categories and stops at the first one with sub-category 16, copying its music list
     * into ringlist and checking the entry whose id equals ringId; for example ringId 5 with ids
     * [1, 5, 9] checks row 1. If no id matches, the earlier check stays, starting at row 0. Null,
     * empty input or no category 16 leaves the list unchanged.
     */
    private void paserData(List<DevInnerMusicModel> devInnerMusicModels1) {
        if (devInnerMusicModels1 != null&&devInnerMusicModels1.size()!=0) {
            for (int i = 0;i < devInnerMusicModels1.size();i++) {
                DevInnerMusicModel innerModel = devInnerMusicModels1.get(i);
                if (innerModel.getSubCategoryId() == 16) {
                    ringlist.clear();
                    ringlist.addAll(innerModel.getRoomeMusicList());
                    for (int j = 0;j < innerModel.getRoomeMusicList().size();j++) {
                        if (ringId == innerModel.getRoomeMusicList().get(j).getId()) {
                            ringAdapter.setSelectItem(j);
                        }
                    }
                    // Only the first category with sub-category 16 is used.
                    return;
                }
            }
        }
    }

    /*
    * 获取服务器资源
    * */
    private void getData() {
        showDialog();
        RoomeApi.getInnerMusic(new ICallback<List<DevInnerMusicModel>>(){

            @Override
            public void onSuccess(List<DevInnerMusicModel> devInnerMusicModels , int code) {
                hideDialog();
                paserData(devInnerMusicModels);
                // The reply is cached after it is shown, so the next opening of the screen starts
                // from it.
                ACache.get(BaseAppContext.appContext().context())
                        .put("rm_devInnerMusicModels",(Serializable)devInnerMusicModels);
            }

            @Override public void onFailure(int code , String message , int errorCode) {
                // On failure the list keeps whatever the cache supplied.
                hideDialog();
            }
        });
    }


    public class RingAdapter extends BaseAdapter{

        /**
         * Index of the checked row; it starts at 0, so the first row shows as checked until
         * paserData or a tap sets it.
         */
        private int selectItem = 0;
        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
            notifyDataSetChanged();
        }
        @Override public int getCount() {
            return ringlist.size();
        }

        @Override public Object getItem(int position) {
            return ringlist.get(position);
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(int position , View convertView , ViewGroup parent) {
            // Each call inflates a fresh view and ignores convertView, so the divider hidden on
            // the last row cannot carry over to other rows.
            View view = LayoutInflater.from(mSelfActivity).inflate(R.layout.item_ring_music, parent, false);
            TextView nameTv = (TextView) view.findViewById(R.id.name_tv);
            ImageView selectIv = (ImageView) view.findViewById(R.id.select_iv);
            View line = view.findViewById(R.id.driver_line);
            // The last row hides its divider line.
            if (position == ringlist.size() - 1) {
                line.setVisibility(View.GONE);
            }
            if (selectItem == position) {
                selectIv.setVisibility(View.VISIBLE);
            }else{
                selectIv.setVisibility(View.INVISIBLE);
            }
            nameTv.setText(ringlist.get(position).getName());
            return view;
        }
    }
}
