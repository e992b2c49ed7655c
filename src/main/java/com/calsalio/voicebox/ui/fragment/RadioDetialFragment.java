/*
 * Lists radio tracks passed in through the "musicBaseModels" argument and starts playback when one
 * is tapped. No request is made and pull gestures are off, so the list shows only what the
 * arguments held. A tap converts the whole list to PlayMediaInfo and hands it to the shared play
 * manager, with the tapped index as the start.
 */
package com.calsalio.voicebox.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;
import com.calsalio.csleepbase.ui.fragment.BaseFragment;
import com.calsalio.library.playctl.PlayCtlCore;
import com.calsalio.library.playctl.model.PlayMediaInfo;
import com.calsalio.voicebox.R;
import com.calsalio.roome.model.MusicBaseModel;
import com.calsalio.voicebox.ui.adapter.RadioAdapter;

import java.util.ArrayList;
import java.util.List;

public class RadioDetialFragment extends BaseFragment
{
    private RadioAdapter radioAdapter;
    private PullToRefreshListView pullToRefreshListView;
    private List<MusicBaseModel> musicBaseModels = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_vb_ablum_layout, container, false);
        // The field's initial empty list is replaced by the deserialized argument list, which the
        // adapter and the click listener then share.
        musicBaseModels = (List<MusicBaseModel>) getArguments().getSerializable("musicBaseModels");
        // RadioAdapter is given this fragment as well as the context.
        radioAdapter = new RadioAdapter(mContext,this);
        pullToRefreshListView = view.findViewById(R.id.ablum_list);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullToRefreshListView.setAdapter(radioAdapter);

        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                List<PlayMediaInfo> dPlayMediaInfos=new ArrayList<>();
                for (int i=0;i<musicBaseModels.size();i++)
                {
                     dPlayMediaInfos.add(musicBaseModels.get(i).format2PlayMediaInfo());
                }

                // The position is one ahead of the list index, so position 1 starts the first
                // track. The whole list is passed, with the tapped track's index as the starting
                // point.
                PlayCtlCore.core().getPlayManager().play(dPlayMediaInfos, position-1);
            }
        });
        radioAdapter.setNotify(musicBaseModels);
        return view;
    }

}
