/*
 * Shows a paged, pull-to-load list of albums for one tag, which is taken from a Cover passed in
 * the fragment arguments. initView requests page 1 and wires pulling from the end of the list to
 * fetch the next page. getData appends each page to albumList, creates the list adapter on the
 * first non-empty page, and advances pageIndex. Once pageIndex times pageCount exceeds the
 * reported total it sets endFlag, after which pulls make no more requests. Tapping an album opens
 * a detail fragment through the host activity, with a one-second guard against repeated taps.
 */
package com.calsalio.WmBox.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.calsalio.WmBox.R;
import com.calsalio.WmBox.adapter.XimalayaCoverListAdapter;
import com.calsalio.WmBox.api.WifiMusicApi;
import com.calsalio.WmBox.model.ximalaya.Album;
import com.calsalio.WmBox.model.ximalaya.AlbumCollecton;
import com.calsalio.WmBox.model.ximalaya.Cover;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.NetworkUtils;
import com.calsalio.csleepbase.ui.fragment.BaseFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class XimalayaFragment extends BaseFragment {

    private View view;
    private Cover cover;
    /**
     * Set once the last page has arrived. After that, pulls only show a toast and later responses
     * are not appended.
     */
    private boolean endFlag;
    private String tagName;
    private int tatalCount;
    private boolean isClick;
    private Fragment fragment;
    private List<Album> albumList = new ArrayList<>();
    private XimalayaCoverListAdapter adapter;
    private PullToRefreshListView lvReFrash;
    /**
     * The next page to request, starting at 1; pageCount is the page size.
     */
    private int pageIndex = 1;
    private int pageCount = 20;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d("XimalayaFragment");

        view = inflater.inflate(R.layout.fragment_ximalaya, null);
        // The arguments must hold a Cover under this key; its tag name is what every album request
        // filters by.
        cover = (Cover) getArguments().getSerializable("swifimusic.constant.music.tag");
        tagName = cover.getTag_name();

        initView();
        return view;
    }

    private void initView() {
        getData(pageIndex, pageCount);
        lvReFrash = (PullToRefreshListView) view.findViewById(R.id.lv_refrash);
        lvReFrash.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lvReFrash.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // At the end of the list no request is made, and onRefreshComplete is posted a
                // second later instead of being called at once.
                if (endFlag) {
                    lvReFrash.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lvReFrash.onRefreshComplete();
                        }
                    }, 1000);
                    Toast.makeText(getActivity(), "已是最后一页", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Loading more needs Wi-Fi specifically; without it the pull just completes after
                // a second and pageIndex stays the same.
                if (!NetworkUtils.isWifiAvailable(mContext)) {
                    lvReFrash.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lvReFrash.onRefreshComplete();
                        }
                    }, 1000);
                    return;
                }
                getData(pageIndex, pageCount);
            }
        });

        lvReFrash.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isClick blocks further taps until the handler below clears it one second after
                // the switch.
                if (!isClick) {
                    isClick = true;
                    WmBoxAlbumDetailFragment albumDetailFragment = new WmBoxAlbumDetailFragment();
                    albumDetailFragment.setLayoutId(R.layout.fragment_wm_box_album_detail);
                    Bundle bundle = new Bundle();
                    //由于ListView有头布局，需要-1
                    bundle.putSerializable("swifimusic.constant.music.album", albumList.get(position-1));
                    albumDetailFragment.setArguments(bundle);
                    // The detail fragment replaces whatever fragment is registered under the home
                    // fragment's canonical class name as its tag.
                    fragment = getActivity().getSupportFragmentManager().findFragmentByTag(WmBoxXmllHomeFragment.class.getCanonicalName());

                    if (getActivity() instanceof FragmentManagerInterface) {
                        ((FragmentManagerInterface) getActivity()).switchFragment(fragment, albumDetailFragment);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isClick = false;
                            }
                        }, 1000);
                    }
                }
            }
        });

    }

    private void getData(int index, int count) {
        WifiMusicApi.getAlbumListByTag(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int i) {
                Type type = new TypeToken<AlbumCollecton>() {
                }.getType();
                AlbumCollecton albumCollecton = GsonUtil.getGsonInstance().fromJson(s, type);
                LogUtils.d("albumcollection:" + (albumCollecton == null ? null : albumCollecton.getTotal_count()));

                // A null parse or a total of zero leaves the list and the paging state unchanged.
                if (!(albumCollecton == null || albumCollecton.getTotal_count() == 0)) {
                    if (!endFlag) {
                        albumList.addAll(albumCollecton.getAlbums());
                    }

                    // The adapter wraps albumList itself, so later addAll calls plus
                    // notifyDataSetChanged show the new rows without a new adapter.
                    if (adapter == null && !albumList.isEmpty()) {
                        adapter = new XimalayaCoverListAdapter(getActivity(), albumList, R.layout.item_wifi_music_cover);
                        lvReFrash.setAdapter(adapter);
                    }

                    tatalCount = albumCollecton.getTotal_count();

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    lvReFrash.onRefreshComplete();

                    // With a total of 45 and a page size of 20: after page 1, 20 ≤ 45 gives page
                    // 2; after page 2, 40 ≤ 45 gives page 3; after page 3, 60 > 45 sets pageIndex
                    // to 45/20+1 = 3 and sets endFlag.
                    if (pageIndex * pageCount > tatalCount) {
                        pageIndex = tatalCount / pageCount + 1;
                        endFlag = true;
                    } else {
                        pageIndex++;
                    }
                }
            }

            @Override
            public void onFailure(int i, String s, int i1) {
                LogUtils.d("i:"+i + "s:"+ s +"i1:"+ i1);
                // A failure only ends the refresh. pageIndex is untouched, so the next pull asks
                // for the same page again.
                lvReFrash.onRefreshComplete();
            }
        }, tagName, index, count);


    }


}
