/*
 * Lists the radio items passed in through the arguments and starts playback from the tapped one.
 * The list is fixed: pull-to-refresh is disabled and nothing is loaded here. Each tap converts
 * every item to a PlayMediaInfo and hands the whole list, with the tapped index, to RoomePlayCore
 * under the ANDROID play type.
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
import com.calsalio.roome.model.MusicBaseModel;
import com.calsalio.roome.soundbox.adapter.RadioAdapter;

import java.util.ArrayList;
import java.util.List;

public class RadioDetialFragment extends BaseFragment {

    private RadioAdapter radioAdapter;
    private List<MusicBaseModel> musicBaseModels = new ArrayList<>();
    private PullToRefreshListView pullToRefreshListView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ablum_layout, container, false);
        // Replaces the empty default list with the serialized list from the arguments; the adapter
        // and the tap handler both use this one list.
        musicBaseModels = (List<MusicBaseModel>) getArguments().getSerializable("musicBaseModels");
        radioAdapter = new RadioAdapter(mContext, this);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.ablum_list);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullToRefreshListView.setAdapter(radioAdapter);

        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<PlayMediaInfo> list = new ArrayList<>();
                for (MusicBaseModel info : musicBaseModels) {
                    list.add(info.format2PlayMediaInfo());
                }
                // position - 1 skips the list's header row: tapping the second item gives position
                // 2 and starts playback at index 1.
                RoomePlayCore.core().playMisic(RoomePlayCore.PlayType.ANDROID, list, position - 1);
            }
        });
        radioAdapter.setNotify(musicBaseModels);
        return view;
    }
}
