/*
 * Shows the host music screen's recommendation sections as a vertical stack of XmlyRecomendView
 * rows, one row per XmlyRecomendModel. When the view is created, it starts a network fetch and
 * right away fills the container from the list stored in ACache under "rm_xmlyRecomendModels". A
 * successful fetch replaces those rows with the fresh list and overwrites the cache. The host must
 * be an XmlyMusicActivity, because onAttach casts to it and every row is handed that activity.
 */
package com.calsalio.roome.soundbox.ui.fragment;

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
import com.calsalio.roome.R;
import com.calsalio.roome.business.RoomeApi;
import com.calsalio.roome.model.XmlyRecomendModel;
import com.calsalio.roome.soundbox.ui.activity.XmlyMusicActivity;
import com.calsalio.roome.soundbox.ui.widget.XmlyRecomendView;

import java.io.Serializable;
import java.util.List;

public class RecomFragment extends BaseFragment {

    private LinearLayout mLlyContainer;

    private XmlyMusicActivity xmlyMusicActivity;
    private LinearLayout.LayoutParams mLayoutParams;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any other host activity type makes this cast throw ClassCastException.
        xmlyMusicActivity = (XmlyMusicActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recom, container, false);
        mLlyContainer = (LinearLayout) view.findViewById(R.id.lly_recomend_container);
        // A single params object is shared by every row: full width, height wrapped to content.
        mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The request is issued before the cache is read, so cached rows can fill the container
        // while the dialog shows; whenever the success callback runs, it rebuilds the container
        // from the fresh list.
        getRecommAlbums();
        // Null on a first run or when nothing was stored; parserData then leaves the container as
        // it is.
        List<XmlyRecomendModel> xmlyRecomendModels = (List<XmlyRecomendModel>) ACache.get(BaseAppContext.appContext().context()).getAsObject("rm_xmlyRecomendModels");
        parserData(xmlyRecomendModels);
        return view;
    }

    private void getRecommAlbums() {
        showDialog();
        RoomeApi.getRecommAlbums(new ICallback<List<XmlyRecomendModel>>() {
            @Override
            public void onSuccess(List<XmlyRecomendModel> xmlyRecomendModels, int i) {
                hideDialog();
                parserData(xmlyRecomendModels);
                // The list is stored after rendering so that the next onCreateView can show it
                // before its own fetch returns.
                ACache.get(BaseAppContext.appContext().context()).put("rm_xmlyRecomendModels", (Serializable) xmlyRecomendModels);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                // Rows already on screen, for example from the cache, stay in place on failure.
                PromptUtil.showShortToast(mContext, msg);
            }
        });
    }

    private void parserData(List<XmlyRecomendModel> xmlyRecomendModels) {
        // Null or empty input is ignored without clearing, so an empty response never wipes rows
        // already shown.
        if (null != xmlyRecomendModels && xmlyRecomendModels.size() > 0) {
            // Clearing first stops the fetched rows from stacking under the cached rows.
            mLlyContainer.removeAllViews();
            for (XmlyRecomendModel xmlyRecomendModel : xmlyRecomendModels) {
                XmlyRecomendView xmlyRecomendView = new XmlyRecomendView(mContext);
                xmlyRecomendView.setRecomendData(xmlyRecomendModel);
                xmlyRecomendView.setHostActivity(xmlyMusicActivity);
                mLlyContainer.addView(xmlyRecomendView, mLayoutParams);
            }
        }
    }
}
