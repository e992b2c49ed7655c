/*
 * Exercises the custom-scene screens against the CloudStub: a scene is named through
 * SceneNameEditActivity, saved once the cropped picture's result arrives, then listed and
 * reopened, and an empty name is refused. Results that Android would deliver after another screen
 * closes are fed in by calling the protected onActivityResult through reflection. Each save is
 * awaited either through the cloud's record of addOrUpdate calls or through the saving dialog
 * closing. The two lookup helpers walk the view tree depth first and return the first match.
 */
package scene.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.account.manager.AvatarManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.c_sleep.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import stubs.cloud.SleepRoutes;
import testsupport.Accounts;
import testsupport.AppTestBase;

public class SceneDiyTest extends AppTestBase {

    @Test
    public void newSceneIsNamedGivenAPictureAndSavedThenListed() {
        UserModel user = Accounts.logIn(cloud);
        UserSceneActivity scenes = Robolectric.buildActivity(UserSceneActivity.class).setup().get();
        // The list screen asks the cloud for the user's scenes when it opens, and the tap waits
        // until that request has been made.
        waitUntil("the user's scenes", () -> !cloud.calls("v1/app/expert/userScene/getList").isEmpty());
        findButton(scenes.getWindow().getDecorView(), "New scene").performClick();
        // startedActivity takes the intent that the button's click started, so the editor opens
        // with whatever extras the list screen gave it.
        SceneDiyAcitivty diy = startedActivity(scenes, SceneDiyAcitivty.class);

        diy.findViewById(R.id.custom_scene_scene_name).performClick();
        // The name screen is started for a result; its intent is captured here and used both to
        // build that screen and to route its answer back to diy.
        ShadowActivity.IntentForResult edit = shadowOf(diy).getNextStartedActivityForResult();
        SceneNameEditActivity name = Robolectric.buildActivity(SceneNameEditActivity.class, edit.intent).setup().get();
        findEdit(name.getWindow().getDecorView()).setText("Reading corner");
        findButton(name.getWindow().getDecorView(), "Save").performClick();
        // receiveResult hands diy the code and the intent that the name screen set before
        // finishing, as Android does once that screen closes.
        shadowOf(diy).receiveResult(edit.intent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        assertEquals("Reading corner", ((TextView) diy.findViewById(R.id.custom_scene_scene_name_title)).getText().toString());

        // The cropper hands back the picture; the scene is then saved with it.
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        ReflectionHelpers.callInstanceMethod(Activity.class, diy, "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, AvatarManager.REQUEST_CODE_PHOTO_COMPRESS),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                ReflectionHelpers.ClassParameter.from(Intent.class, cropped));
        waitUntil("the scene saved", () -> !cloud.calls("v1/app/expert/userScene/addOrUpdate").isEmpty());
        // Once the request is seen, idling the main looper runs whatever the app posted on
        // receiving the answer.
        shadowOf(Looper.getMainLooper()).idle();
        // The user's scenes map holds only the new scene, so its first value is the saved one.
        JsonObject saved = SleepRoutes.scenes(cloud, user.getUserId()).values().iterator().next();
        assertEquals("Reading corner", saved.get("sceneName").getAsString());
        // The picture is kept under the scene's userSceneId, so finding it there ties the upload
        // to this scene.
        assertNotNull(SleepRoutes.scenePictures(cloud).get(saved.get("userSceneId").getAsString()));

        // A second list screen is opened, so the name has to appear on a screen that loaded after
        // the save.
        UserSceneActivity again = Robolectric.buildActivity(UserSceneActivity.class).setup().get();
        waitUntil("the new scene listed", () -> visibleText(again).contains("Reading corner"));
        // Tapping the listed scene must open the editor with the saved name filled in.
        again.findViewById(R.id.lly_scene).performClick();
        SceneDiyAcitivty reopened = startedActivity(again, SceneDiyAcitivty.class);
        assertEquals("Reading corner", ((TextView) reopened.findViewById(R.id.custom_scene_scene_name_title)).getText().toString());
    }

    @Test
    public void aNewScenesSecondPictureUpdatesThatSceneInsteadOfAddingAnother() {
        UserModel user = Accounts.logIn(cloud);
        SceneDiyAcitivty diy = show(Robolectric.buildActivity(SceneDiyAcitivty.class));
        // Sets the name by calling onActivityResult directly, with request and result codes of 100
        // and the name as the data extra, skipping the name screen.
        result(diy, 100, 100, new Intent().putExtra("data", "Reading corner"));
        // Two picture results in a row: both must send addOrUpdate, but the second must change the
        // same scene, which the count of one stored scene checks.
        for (int saves = 1; saves <= 2; saves++) {
            result(diy, AvatarManager.REQUEST_CODE_PHOTO_COMPRESS, Activity.RESULT_OK,
                    new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
            // The latest dialog, taken right after the result, is held so that its closing marks
            // the end of that save.
            android.app.Dialog saving = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            waitUntil("the scene saved", () -> !saving.isShowing());
        }
        assertEquals(2, cloud.calls("v1/app/expert/userScene/addOrUpdate").size());
        assertEquals(1, SleepRoutes.scenes(cloud, user.getUserId()).size());
    }

    @Test
    public void aCropThatGivesNoResultIntentStillSavesTheScene() {
        UserModel user = Accounts.logIn(cloud);
        SceneDiyAcitivty diy = show(Robolectric.buildActivity(SceneDiyAcitivty.class));
        result(diy, 100, 100, new Intent().putExtra("data", "Reading corner"));
        // A null data intent must still lead to a save that carries the name given before.
        result(diy, AvatarManager.REQUEST_CODE_PHOTO_COMPRESS, Activity.RESULT_OK, null);
        android.app.Dialog saving = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        waitUntil("the scene saved", () -> !saving.isShowing());
        assertEquals("Reading corner", SleepRoutes.scenes(cloud, user.getUserId()).values().iterator().next().get("sceneName").getAsString());
    }

    /**
     * onActivityResult is protected, so it is invoked through reflection on Activity.class; any
     * Intent, even null, reaches the editor exactly as given.
     */
    private static void result(Activity activity, int requestCode, int resultCode, Intent data) {
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, requestCode),
                ReflectionHelpers.ClassParameter.from(int.class, resultCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, data));
    }

    @Test
    public void aSceneWithoutANameIsRefused() {
        Accounts.logIn(cloud);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SceneNameEditActivity.class)
                .putExtra("type", 1);
        SceneNameEditActivity name = Robolectric.buildActivity(SceneNameEditActivity.class, intent).setup().get();
        findButton(name.getWindow().getDecorView(), "Save").performClick();
        // Both the screen staying open and the absence of any addOrUpdate request show that the
        // empty name was refused.
        assertTrue(!name.isFinishing());
        assertTrue(cloud.calls("v1/app/expert/userScene/addOrUpdate").isEmpty());
    }

    /**
     * Depth-first search for a Button whose whole text equals the given text; the first match in
     * child order wins, and null means none was found.
     */
    private static Button findButton(View root, String text) {
        if (root instanceof Button && text.equals(((Button) root).getText().toString())) {
            return (Button) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first EditText met depth first, which suits screens that have a single text
     * field.
     */
    private static EditText findEdit(View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = findEdit(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
