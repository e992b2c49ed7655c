/*
 * Builds a title, an empty-list label, a ViewPager of scenes and a New scene button in code. Each
 * onResume asks SceneApi.getUserScenes for the current list, so returning from the editor or a
 * detail screen shows any changes. The answer both toggles the empty label and replaces the
 * adapter's list. A failed fetch leaves the last list on screen and shows the cloud's message.
 */
package scene.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.c_sleep.adapter.MyScenesAdapter;
import com.calsalio.common.callback.ICallback;

import java.util.ArrayList;
import java.util.List;

import scene.api.SceneApi;
import scene.model.UserSceneModel;
import scene.utils.PromptUtil;

/**
 * The user's scenes, one page each (MyScenesAdapter: run or stop, open the detail or, for the
 * "new scene" page, the DIY editor), read from the cloud each time the screen shows.
 */
public class UserSceneActivity extends BaseActivity {

    private MyScenesAdapter mAdapter;
    private TextView mEmpty;
    private Button mAdd;

    public static void startSceneActivity(Context context) {
        context.startActivity(new Intent(context, UserSceneActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setTextSize(20);
        title.setText("My scenes");
        root.addView(title);
        mEmpty = new TextView(this);
        mEmpty.setTextSize(16);
        mEmpty.setText("No scenes yet");
        mEmpty.setVisibility(View.GONE);
        root.addView(mEmpty);
        ViewPager pager = new ViewPager(this);
        // A generated id gives the pager an identity, which Android needs to save and restore a
        // view's state.
        pager.setId(View.generateViewId());
        mAdapter = new MyScenesAdapter(this);
        pager.setAdapter(mAdapter);
        // Height 0 with weight 1 lets the pager take whatever height the title, label and button
        // leave.
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        mAdd = new Button(this);
        mAdd.setText("New scene");
        mAdd.setOnClickListener(this);
        root.addView(mAdd);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        new SceneApi().getUserScenes(new ICallback<List<UserSceneModel>>() {
            @Override
            public void onSuccess(List<UserSceneModel> scenes, int id) {
                // A null answer is handled as an empty list, so the label shows and the adapter
                // never receives null.
                List<UserSceneModel> list = scenes == null ? new ArrayList<UserSceneModel>() : scenes;
                mEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                mAdapter.setUserRunSceneModelList(list);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                PromptUtil.showShortToast(mContext, msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mAdd) {
            // A null scene opens the editor for a new scene rather than an existing one.
            SceneDiyAcitivty.startSceneDiyActivity(mContext, null);
        }
    }
}
