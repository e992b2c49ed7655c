/*
 * Feeds a ViewPager with one page per running user scene, each showing the scene's picture, name,
 * summary, the total page count and a play/pause control. Pages are built fresh in
 * instantiateItem, and getItemPosition always answers POSITION_NONE, so every notifyDataSetChanged
 * rebuilds all pages. That rebuild is how a start, a stop or a new list becomes visible. The
 * control starts or stops the scene through SceneManager and updates the list only after the
 * callback reports success.
 */
package com.calsalio.c_sleep.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.c_sleep.R;
import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.common.utils.PromptUtil;

import java.util.List;

import scene.manager.SceneManager;
import scene.model.UserSceneModel;
import scene.ui.SceneDetailActivity;
import scene.ui.SceneDiyAcitivty;
import scene.ui.UserSceneActivity;

/**
 *  运行场景列表的适配器
 */

public class MyScenesAdapter extends PagerAdapter {
    private List<UserSceneModel> mUserRunSceneModelList;
    private Context mContext;
    private final SceneManager mSceneManager;
    /**
     * One rotate animation, loaded once with a linear interpolator for constant speed, shared by
     * every running scene's picture.
     */
    private Animation mSceneAnimation;

    public MyScenesAdapter(Context context) {
        mContext = context;
        mSceneManager = SceneManager.getInstance(mContext);
        mSceneAnimation = AnimationUtils.loadAnimation(mContext, R.anim.scene_rotate_amim);
        mSceneAnimation.setInterpolator(new LinearInterpolator());
    }

    public void setUserRunSceneModelList(List<UserSceneModel> userRunSceneModelList) {
        // Until this is called the list is null and the pager has no pages.
        mUserRunSceneModelList = userRunSceneModelList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null != mUserRunSceneModelList ? mUserRunSceneModelList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check matches a
        // page to its key.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces the pager to drop and recreate every page on each data change instead of keeping
        // stale views.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View sceneItemView = View.inflate(mContext, R.layout.item_running_scene, null);
        LinearLayout llyScene = (LinearLayout) sceneItemView.findViewById(R.id.lly_scene);
        LinearLayout llySceneCount = (LinearLayout) sceneItemView.findViewById(R.id.lly_scene_count);
        final SimpleDraweeView ivScene = (SimpleDraweeView) sceneItemView.findViewById(R.id.iv_my_scene);
        TextView tvSceneTitle = (TextView) sceneItemView.findViewById(R.id.tv_scene_title);
        TextView tvSceneCount = (TextView) sceneItemView.findViewById(R.id.tv_scene_count);
        TextView tvSceneDes = (TextView) sceneItemView.findViewById(R.id.tv_scene_des);
        final ImageView ivSceneControl = (ImageView) sceneItemView.findViewById(R.id.iv_control);
        final UserSceneModel userSceneModel = mUserRunSceneModelList.get(position);
        ivScene.setImageURI(Uri.parse("" + userSceneModel.getPictureUrl()));
        if (null != userSceneModel.getSceneName()) {
            tvSceneTitle.setText(userSceneModel.getSceneName());
        }

        // Every page shows the total number of running scenes, not its own index.
        tvSceneCount.setText("" + getCount());

        if (null != userSceneModel.getSummary()) {
            tvSceneDes.setText(userSceneModel.getSummary());
        }

        // Run status "1" means running: the picture spins and the control offers pause. Any other
        // status shows a still picture and a play icon.
        if (userSceneModel.getRunStatus().equals("1") && null != mSceneAnimation) {
            ivScene.startAnimation(mSceneAnimation);
            ivSceneControl.setImageResource(R.drawable.icon_scene_pause);
        } else {
            ivScene.clearAnimation();
            ivSceneControl.setImageResource(R.drawable.icon_scene_play);
        }

        //监听事件
        llyScene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A scene id of "-1" opens the DIY editor; any other id opens the scene detail
                // screen.
                if (userSceneModel.getSceneId().equals("-1")) {
                    SceneDiyAcitivty.startSceneDiyActivity(mContext, userSceneModel);
                } else {
                    SceneDetailActivity.startUserSceneDetailActivity(mContext, userSceneModel);
                }
            }
        });
        llySceneCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSceneActivity.startSceneActivity(mContext);
            }
        });
        ivSceneControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is re-read at tap time, and the callbacks capture this page's model,
                // so they update that model even after the pages have been rebuilt.
                if (userSceneModel.getRunStatus().equals("1")) {
                    mSceneManager.stopScene(userSceneModel.getUserSceneId(), new ICallback() {
                        @Override
                        public void onSuccess(Object data, int id) {
                            // Stopping removes the scene only while others remain, so the pager
                            // never empties: with 3 running, stopping one leaves 2 pages, while
                            // stopping the last keeps its page with status "0" and a play icon.
                            if (mUserRunSceneModelList.size() >1) {
                                mUserRunSceneModelList.remove(userSceneModel);
                                notifyDataSetChanged();
                            }else{
                                userSceneModel.setRunStatus("0");
                                notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onFailure(int errcode, String msg, int id) {
                            PromptUtil.showShortToast(mContext, msg);
                        }
                    });
                } else {
                    mSceneManager.startScence(userSceneModel.getUserSceneId(), new ICallback() {
                        @Override
                        public void onSuccess(Object data, int id) {
                            // After a successful start the same model is marked running, and the
                            // rebuild starts its spin.
                            userSceneModel.setRunStatus("1");
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(int errcode, String msg, int id) {
                            PromptUtil.showShortToast(mContext, msg);
                        }
                    });
                }
            }
        });
        container.addView(sceneItemView);
        return sceneItemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are discarded rather than recycled, matching the fresh inflation in
        // instantiateItem.
        container.removeView((View) object);
    }

}
