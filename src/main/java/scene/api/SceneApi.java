/*
 * Builds requests for the user-scene endpoints with CsleepNetworkBuilder. Each method sets a
 * sorted parameter map, the HTTP method, a relative URL and a TypeToken for the response type, and
 * commit sends the request, with the result or error going to the ICallback.
 * addOrUpdateCustomScene also reads an optional picture file from disk and embeds it as base64
 * before sending.
 */
package scene.api;

import android.util.Base64;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.calsalio.common.callback.ICallback;
import com.calsalio.csleepbase.business.CsleepNetworkBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.TreeMap;

import scene.model.UserSceneModel;
import scene.model.custom.SceneDiyModel;

/**
 * The cloud's user scenes: one scene's information, the list of the user's scenes, and saving a
 * custom scene (its name, description and picture).
 */
public class SceneApi {

    public void getMainInfo(ICallback<UserSceneModel> callback, String userSceneId, int id) {
        Type type = new TypeToken<UserSceneModel>() {
        }.getType();
        TreeMap<String, String> params = new TreeMap<>();
        // A null userSceneId sends no parameter at all rather than an empty one.
        if (userSceneId != null) {
            params.put("userSceneId", userSceneId);
        }
        new CsleepNetworkBuilder<UserSceneModel>(callback, type)
                .setParams(params)
                .setMethod(Request.Method.GET)
                .setId(id)
                .setUrl("v1/app/expert/userScene/getMainInfo")
                .commit();
    }

    public void getUserScenes(ICallback<List<UserSceneModel>> callback) {
        // The anonymous TypeToken subclass keeps List<UserSceneModel> available at runtime despite
        // erasure.
        Type type = new TypeToken<List<UserSceneModel>>() {
        }.getType();
        new CsleepNetworkBuilder<List<UserSceneModel>>(callback, type)
                .setParams(new TreeMap<String, String>())
                .setMethod(Request.Method.GET)
                .setUrl("v1/app/expert/userScene/getList")
                .commit();
    }

    /**
     * Saves the scene; the callback gets its userSceneId (a new one for a new scene). A picture in
     * uploadPic[0] is sent as base64 JPEG.
     */
    public void addOrUpdateCustomScene(ICallback<String> callback, SceneDiyModel model) {
        Type type = new TypeToken<String>() {
        }.getType();
        TreeMap<String, String> params = new TreeMap<>();
        if (model.userSceneId != null) {
            params.put("userSceneId", model.userSceneId);
        }
        // Name and summary are always sent, with null sent as an empty string.
        params.put("userSceneName", model.userSceneName == null ? "" : model.userSceneName);
        params.put("summary", model.summary == null ? "" : model.summary);
        // Only the first element of uploadPic is used. A null entry or a path that is not a
        // regular file sends no picture field.
        File picture = model.uploadPic[0];
        if (picture != null && picture.isFile()) {
            try {
                // NO_WRAP keeps the base64 text on one line without newlines.
                params.put("picture", Base64.encodeToString(readAll(picture), Base64.NO_WRAP));
            } catch (IOException e) {
                // A read failure reports code -1 and tag -1 to the callback and sends no request.
                callback.onFailure(-1, e.getMessage(), -1);
                return;
            }
        }
        new CsleepNetworkBuilder<String>(callback, type)
                .setParams(params)
                .setMethod(Request.Method.POST)
                .setUrl("v1/app/expert/userScene/addOrUpdate")
                .commit();
    }

    private static byte[] readAll(File file) throws IOException {
        // The buffer is sized once from file.length(), cast to int.
        byte[] bytes = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int off = 0;
            // read may return fewer bytes than asked for, so the loop goes on until the buffer is
            // full or the file ends. If the file shrank meanwhile, the rest of the buffer stays
            // zero.
            while (off < bytes.length) {
                int n = in.read(bytes, off, bytes.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
        } finally {
            // finally closes the stream even when read throws.
            in.close();
        }
        return bytes;
    }
}
