/*
 * Shows one user scene, taken from the Intent under TAG, in views built in code, and refreshes it
 * from the cloud through SceneApi.getMainInfo each time the screen resumes. The Run button toggles
 * the scene through SceneManager; on success it flips runStatus locally and redraws, without
 * another fetch. All drawing goes through show(), which reads only mScene. A fetch or toggle
 * therefore just replaces or edits mScene and calls show() again.
 */
package scene.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.common.callback.ICallback;

import scene.api.SceneApi;
import scene.manager.SceneManager;
import scene.model.UserSceneModel;
import scene.utils.PromptUtil;

/**
 * One scene of the user: its picture, name and description as the cloud has them, a button that
 * starts or stops it and one that opens the editor.
 */
public class SceneDetailActivity extends BaseActivity {

    private static final String TAG = "userscene";
    private UserSceneModel mScene;
    private SimpleDraweeView mPicture;
    private TextView mName;
    private TextView mSummary;
    private Button mRun;
    private Button mEdit;

    public static void startUserSceneDetailActivity(Context context, UserSceneModel userSceneModel) {
        Intent intent = new Intent(context, SceneDetailActivity.class);
        intent.putExtra(TAG, userSceneModel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the extra is missing; every later step then returns early and the screen stays
        // blank.
        mScene = (UserSceneModel) getIntent().getSerializableExtra(TAG);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels: at density 2 this is 32, so the picture is 192 by 192 pixels.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        mPicture = new SimpleDraweeView(this);
        root.addView(mPicture, new LinearLayout.LayoutParams(pad * 6, pad * 6));
        mName = new TextView(this);
        mName.setTextSize(20);
        root.addView(mName);
        mSummary = new TextView(this);
        mSummary.setTextSize(16);
        root.addView(mSummary);
        mRun = new Button(this);
        mRun.setOnClickListener(this);
        root.addView(mRun);
        mEdit = new Button(this);
        mEdit.setText("Edit");
        mEdit.setOnClickListener(this);
        root.addView(mEdit);
        setContentView(root);
        // Draws the passed-in copy at once, so the screen is filled before the fetch in onResume
        // answers.
        show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mScene == null) {
            return;
        }
        new SceneApi().getMainInfo(new ICallback<UserSceneModel>() {
            @Override
            public void onSuccess(UserSceneModel model, int id) {
                // A null answer leaves the current copy on screen.
                if (model != null) {
                    mScene = model;
                    show();
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                PromptUtil.showShortToast(mContext, msg);
            }
        }, mScene.getUserSceneId(), -1);
    }

    private void show() {
        if (mScene == null) {
            return;
        }
        // With no URL the view keeps whatever picture it showed before.
        if (mScene.getPictureUrl() != null) {
            mPicture.setImageURI(Uri.parse(mScene.getPictureUrl()));
        }
        mName.setText(mScene.getSceneName());
        mSummary.setText(mScene.getSummary());
        mRun.setText("1".equals(mScene.getRunStatus()) ? "Stop" : "Start");
    }

    @Override
    public void onClick(View v) {
        if (mScene == null) {
            return;
        }
        // Edit opens the DIY editor with this scene; any other click is the Run button.
        if (v == mEdit) {
            SceneDiyAcitivty.startSceneDiyActivity(mContext, mScene);
            return;
        }
        // Captured at tap time, so success sets the opposite of what was shown then: "1" becomes
        // "0", anything else becomes "1".
        final boolean running = "1".equals(mScene.getRunStatus());
        ICallback callback = new ICallback() {
            @Override
            public void onSuccess(Object o, int id) {
                // Updates the local copy only; the next onResume fetch replaces it with the
                // cloud's value.
                mScene.setRunStatus(running ? "0" : "1");
                show();
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                PromptUtil.showShortToast(mContext, msg);
            }
        };
        if (running) {
            SceneManager.getInstance(mContext).stopScene(mScene.getUserSceneId(), callback);
        } else {
            SceneManager.getInstance(mContext).startScence(mScene.getUserSceneId(), callback);
        }
    }
}
