/*
 * Keeps one process-wide SceneManager and turns a start or stop request for one user scene into a
 * ScenesApi call. Each request wraps the caller's callback in a typed ICallback<String>. That
 * wrapper hands success and failure through unchanged, with the same arguments, so callers see
 * ScenesApi's results directly.
 */
package scene.manager;

import android.content.Context;

import com.calsalio.c_sleep.api.ScenesApi;
import com.calsalio.common.callback.ICallback;

/**
 * Starts and stops the user's scenes on the cloud.
 */
public class SceneManager {

    private static SceneManager sInstance;
    private final Context mContext;

    private SceneManager(Context context) {
        // Keeps the application context, so the long-lived singleton holds no activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized on the class, so two threads calling first at once still build one instance;
     * later calls return it whatever context they pass.
     */
    public static synchronized SceneManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SceneManager(context);
        }
        return sInstance;
    }

    public void startScence(String userSceneId, final ICallback callback) {
        ScenesApi.startScenes(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                callback.onSuccess(s, id);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                callback.onFailure(code, msg, id);
            }
        }, userSceneId, "");
    }

    public void stopScene(String userSceneId, final ICallback callback) {
        ScenesApi.stopScenes(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                callback.onSuccess(s, id);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                callback.onFailure(code, msg, id);
            }
        }, userSceneId, "");
    }
}
