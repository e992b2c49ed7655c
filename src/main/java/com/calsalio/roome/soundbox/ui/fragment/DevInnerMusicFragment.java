/*
 * Lists music entries passed in through the arguments and starts device playback when a row is
 * tapped. The list is fixed: pull-to-refresh is disabled and nothing is loaded here. Each tap
 * builds a playlist from all entries and passes the tapped row's index as the starting point.
 */
package com.calsalio.roome.soundbox.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;
import com.calsalio.csleepbase.ui.fragment.BaseFragment;
import com.calsalio.library.playctl.model.PlayMediaInfo;
import com.calsalio.roome.R;
import com.calsalio.roome.business.RoomePlayCore;
import com.calsalio.roome.model.DevInnerMusicModel;
import com.calsalio.roome.soundbox.adapter.InnerMusicAdapter;

import java.util.ArrayList;
import java.util.List;

public class DevInnerMusicFragment extends BaseFragment {
    private InnerMusicAdapter innerMusicAdapter;
    private List<DevInnerMusicModel.RoomeMusicListEntity> roomeMusicListEntities = new ArrayList<>();
    private PullToRefreshListView pullToRefreshListView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ablum_layout, container, false);
        // Replaces the empty default list with the serialized list under roomeMusicListEntities;
        // the adapter and every tap read this same list.
        roomeMusicListEntities = (List<DevInnerMusicModel.RoomeMusicListEntity>) getArguments().getSerializable("roomeMusicListEntities");

        innerMusicAdapter = new InnerMusicAdapter(mContext);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.ablum_list);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullToRefreshListView.setAdapter(innerMusicAdapter);

        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<PlayMediaInfo> playInfos = new ArrayList<>();
                for (int i = 0; i < roomeMusicListEntities.size(); i++) {
                    PlayMediaInfo info = new PlayMediaInfo();
                    // Only the id, turned into a string, and the name are copied; other
                    // PlayMediaInfo fields stay unset.
                    info.setId(roomeMusicListEntities.get(i).getId()+"");
                    info.setTitle(roomeMusicListEntities.get(i).getName());
                    playInfos.add(info);
                }

                // The list's header row takes position 0, so position - 1 is the entry index:
                // tapping the first track gives position 1 and starts at index 0. DEVICE is the
                // play type used here, whereas RadioDetialFragment uses ANDROID.
                RoomePlayCore.core().playMisic(RoomePlayCore.PlayType.DEVICE,playInfos,position - 1);
            }
        });
        innerMusicAdapter.setNotify(roomeMusicListEntities);
        return view;
    }
}
