/*
 * Builds the recommendation screen as a vertical stack of XmlyRecomendView rows, one per
 * XmlyRecomendModel. Rows are built first from a list cached in ACache, then rebuilt from
 * VoiceBoxApi.getRecommAlbums, whose result is cached under the same key. The fragment must be
 * attached to an XmlyMusicActivity, because onAttach casts the host and every row is given it as
 * its host activity.
 */
package com.calsalio.voicebox.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.ACache;
import com.calsalio.csleepbase.BaseAppContext;
import com.calsalio.csleepbase.common.utils.PromptUtil;
import com.calsalio.csleepbase.ui.fragment.BaseFragment;
import com.calsalio.voicebox.R;
import com.calsalio.voicebox.business.VoiceBoxApi;
import com.calsalio.voicebox.model.XmlyRecomendModel;
import com.calsalio.voicebox.ui.activity.XmlyMusicActivity;
import com.calsalio.voicebox.ui.widget.XmlyRecomendView;

import java.io.Serializable;
import java.util.List;

public class RecomFragment extends BaseFragment
{

    private LinearLayout mLlyContainer;
    private LinearLayout.LayoutParams mLayoutParams;
    /**
     * Set in onAttach and passed to each row.
     */
    private XmlyMusicActivity xmlyMusicActivity;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        this.xmlyMusicActivity = (XmlyMusicActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_vb_recom, container, false);
        mLlyContainer = (LinearLayout) view.findViewById(R.id.lly_recomend_container);
        // Shared by every added row: full width and as tall as its content.
        mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The request is started before the cached data is drawn. The cache fills the screen at
        // once, and a later response rebuilds it.
        getRecommAlbums();
        parserData((List<XmlyRecomendModel>) ACache.get(BaseAppContext.appContext().context()).getAsObject("voice_xmlyRecomendModels"));
        return view;
    }


    private void getRecommAlbums()
    {
        showDialog();
        VoiceBoxApi.getRecommAlbums(new ICallback<List<XmlyRecomendModel>>()
        {
            @Override
            public void onSuccess(List<XmlyRecomendModel> xmlyRecomendModels, int code)
            {
                hideDialog();
                parserData(xmlyRecomendModels);
                ACache.get(BaseAppContext.appContext().context()).put("voice_xmlyRecomendModels", (Serializable) xmlyRecomendModels);
            }

            @Override
            public void onFailure(int code, String message, int errorCode)
            {
                hideDialog();
                // On failure the rows already drawn stay, and the server message is shown as a
                // short toast.
                PromptUtil.showShortToast(mContext, message);
            }
        });
    }


    /**
     * Replaces all rows with one per model. A null or empty list returns early and leaves the
     * current rows, so an empty cache or response never blanks the screen.
     */
    private void parserData(List<XmlyRecomendModel> xmlyRecomendModels)
    {

        if (xmlyRecomendModels != null && xmlyRecomendModels.size() > 0)
        {
            mLlyContainer.removeAllViews();
            for (XmlyRecomendModel obj : xmlyRecomendModels)
            {
                XmlyRecomendView xmlyRecomendView = new XmlyRecomendView(mContext);
                xmlyRecomendView.setRecomendData(obj);
                xmlyRecomendView.setHostActivity(xmlyMusicActivity);
                mLlyContainer.addView(xmlyRecomendView, mLayoutParams);
            }
        }
    }
}
