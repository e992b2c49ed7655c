/*
 * Robolectric tests that drive the music screen against the stubbed cloud held in `cloud`, then
 * check what a user would see, the music manager's state and the requests the stub received.
 * Loading and playback finish off the test thread, so each step polls with waitFor until the
 * visible text or the manager's state matches. The tests cover browsing and play, pause and skip,
 * collapsing the header by dragging or tapping, collecting a track while logged in and logged out,
 * downloading a track and playing it from local music, and a destroyed screen letting go of the
 * player. playFirstTrack is the shared way in: it plays the first track, titled "Light rain" with
 * id 1001, which several tests rely on.
 */
package com.calsalio.c_sleep.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.calsalio.account.model.UserModel;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.c_sleep.R;
import com.calsalio.c_sleep.music.MusicAppContext;
import com.calsalio.c_sleep.music.MusicTestBase;
import com.calsalio.c_sleep.music.manager.MusicState;
import com.calsalio.c_sleep.music.widget.MusicPlayerView;
import com.calsalio.c_sleep.music.widget.MyScrollView;
import com.calsalio.csleepbase.model.MusicInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.cloud.MusicRoutes;

public class MusicMainActivityTest extends MusicTestBase {

    @Test
    public void browsesTheCloudCataloguePlaysPausesAndSkipsATrack() {
        // setup() takes the activity through create, start and resume, but the catalogue arrives
        // asynchronously, so the screen is polled afterwards.
        MusicMainActivity main = Robolectric.buildActivity(MusicMainActivity.class).setup().get();
        waitFor("the albums of the first category", () -> visibleText(main).contains("Ocean waves"));
        String text = visibleText(main);
        // The whole visible text is the failure message, so a failed check shows what was actually
        // on screen.
        assertTrue(text, text.contains("Sleep aid") && text.contains("White noise") && text.contains("Rain at night"));

        // The disc view is the play and pause toggle: this first click starts playback, and the
        // next click pauses it.
        main.findViewById(R.id.mpv).performClick();
        waitFor("playing", () -> MusicAppContext.getInstance().musicManager.getMusicState() == MusicState.PLAYING);
        waitFor("track title", () -> visibleText(main).contains("Light rain"));
        main.findViewById(R.id.mpv).performClick();
        waitFor("paused", () -> MusicAppContext.getInstance().musicManager.getMusicState() == MusicState.PAUSE);
        main.findViewById(R.id.iv_next_music).performClick();
        waitFor("next track", () -> visibleText(main).contains("Rain on the roof"));
        // Exactly one list request: skipping to the next track must reuse the list already
        // fetched, because a second fetch would make the count 2.
        assertEquals(1, cloud.calls("v1/app/cms/media/getMusicList").size());
    }

    /** On a short screen (a phone in split screen) one row of albums goes up far enough for the whole collapse; mdpi, so pixels are dp. */
    @Test
    @Config(qualifiers = "w360dp-h380dp-mdpi")
    public void pushingTheAlbumsUpCollapsesTheHeaderWithPreviousAndNextAtItsRight() {
        // At mdpi one dp is one pixel, so the drag coordinates below are also dp on this 360 by
        // 380 dp screen.
        MusicMainActivity main = Robolectric.buildActivity(MusicMainActivity.class).setup().get();
        MyScrollView scrollView = main.findViewById(R.id.scroll_view);
        waitFor("albums shown", () -> visibleText(main).contains("Rain at night"));
        waitFor("the header open", scrollView::isOpen);

        // Every event shares this down time; each event's time is offset from it so the drag lasts
        // 290 ms.
        long time = SystemClock.uptimeMillis();
        // y runs 290, 280, … 0, which gives 30 events: DOWN at 290, UP at 0 and 28 MOVEs between.
        // That is a 290 px upward drag at x 180, the middle of the 360 px width.
        for (int y = 290; y >= 0; y -= 10) {
            int action = y == 290 ? MotionEvent.ACTION_DOWN : y == 0 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            scrollView.dispatchTouchEvent(MotionEvent.obtain(time, time + 290 - y, action, 180, y, 0));
        }
        waitFor("the header collapsed", () -> !scrollView.isOpen());
        // MyScrollView's places: 120 and 50 dp from the right end, 46 dp down
        int[] header = new int[2];
        int[] picture = new int[2];
        scrollView.getLocationInWindow(header);
        // Each pair is a view id and its expected window x: 360 − 120 = 240 for previous and 360 −
        // 50 = 310 for next. The expected x is compared directly, so the header is taken to start
        // at x 0.
        for (int[] place : new int[][] {{R.id.iv_last_music, 240}, {R.id.iv_next_music, 310}}) {
            main.findViewById(place[0]).getLocationInWindow(picture);
            // A 2 px tolerance absorbs rounding in the layout.
            assertEquals(place[1], picture[0], 2);
            // The vertical place is measured from the header's top, not from the window's top.
            assertEquals(46, picture[1] - header[1], 2);
        }
    }

    @Test
    public void tappingTheOpenHeaderClosesIt() {
        MusicMainActivity main = Robolectric.buildActivity(MusicMainActivity.class).setup().get();
        MyScrollView scrollView = main.findViewById(R.id.scroll_view);
        waitFor("albums shown", () -> visibleText(main).contains("Rain at night"));
        waitFor("the header open", scrollView::isOpen);

        long time = SystemClock.uptimeMillis();
        // DOWN and UP at the same point 50 ms apart form a tap with no movement, not a drag.
        scrollView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        scrollView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        waitFor("the header collapsed", () -> !scrollView.isOpen());
    }

    @Test
    public void collectsThePlayingTrackWhichTheCollectionScreenLists() {
        // The returned user's id keys the stub's collection store that is checked below.
        UserModel user = logIn();
        MusicMainActivity main = playFirstTrack();

        main.findViewById(R.id.ll_my_collection).performClick();
        // Track id 1001 must reach this user's collections on the stub.
        waitFor("collected", () -> MusicRoutes.collections(cloud, user.getUserId()).contains("1001"));
        waitFor("the toast", () -> main.getString(R.string.collection_success_tip).equals(ShadowToast.getTextOfLatestToast()));

        // A separate collection screen reads back from the cloud what the main screen just stored.
        MusicCollectionActivity collection = Robolectric.buildActivity(MusicCollectionActivity.class).setup().get();
        ListView tracks = collection.findViewById(R.id.swipe_lv);
        waitFor("the collected track", () -> tracks.getAdapter().getCount() > 0);
        // listed once, as the cloud keeps it once
        assertEquals(1, tracks.getAdapter().getCount());
        assertTrue(visibleText(collection).contains("Light rain"));
    }

    @Test
    public void downloadsThePlayingTrackWhichLocalMusicPlays() {
        MusicMainActivity main = playFirstTrack();

        main.findViewById(R.id.ll_down_track).performClick();
        // The toast is checked right after the click and before any download request is seen, so
        // it appears as soon as the task is queued.
        assertEquals(main.getString(R.string.down_load_task_success), ShadowToast.getTextOfLatestToast());
        // The stubbed download path is built from the playing track's id, 1001.
        waitFor("the download", () -> !cloud.calls("v1/app/cms/media/track/1001.wav").isEmpty());

        LocalMusicActivity local = Robolectric.buildActivity(LocalMusicActivity.class).setup().get();
        waitFor("the downloaded track", () -> visibleText(local).contains("Light rain"));
        ListView tracks = local.findViewById(R.id.rv_local_tracks);
        // getChildAt(0) needs the list already laid out, which the wait for visible text above
        // provides.
        tracks.performItemClick(tracks.getChildAt(0), 0, 0);
        waitFor("the local track playing", () -> {
            MusicInfo playing = MusicAppContext.getInstance().musicManager.getCurrentMusicInfo();
            // Playback counts as local only if the current track is 1001, its url is an existing
            // file and the state is PLAYING.
            return playing != null && "1001".equals(playing.getTrackId()) && new File(playing.getUrl()).exists()
                    && MusicAppContext.getInstance().musicManager.getMusicState() == MusicState.PLAYING;
        });
    }

    @Test
    public void collectingLoggedOutAsksToLogInAndSendsNothing() {
        MusicMainActivity main = playFirstTrack();

        main.findViewById(R.id.ll_my_collection).performClick();
        // With no user logged in, the tap must open the login screen instead.
        startedActivity(main, LoginActivity.class);
        // No collect request may reach the stub.
        assertTrue(cloud.calls("v1/app/cms/media/collect").isEmpty());
    }

    /** A closed music screen is let go: its disc stays still when a reopened screen plays. */
    @Test
    public void aClosedScreenNoLongerFollowsTheMusic() {
        // The controller is kept so the first screen's lifecycle can be driven all the way to
        // destroy.
        ActivityController<MusicMainActivity> first = Robolectric.buildActivity(MusicMainActivity.class);
        // The disc view is held on purpose so it can be inspected after its screen is destroyed.
        MusicPlayerView closedDisc = first.setup().get().findViewById(R.id.mpv);
        first.pause().stop().destroy();

        playFirstTrack();
        // A second screen is now playing; the destroyed screen's disc must not have been set
        // rotating by that playback.
        assertFalse(closedDisc.isRotating());
    }

    /**
     * Opens the main screen, waits for the albums, taps the disc and returns once the state is
     * PLAYING and "Light rain" is shown.
     */
    private MusicMainActivity playFirstTrack() {
        MusicMainActivity main = Robolectric.buildActivity(MusicMainActivity.class).setup().get();
        waitFor("albums shown", () -> visibleText(main).contains("Rain at night"));
        main.findViewById(R.id.mpv).performClick();
        waitFor("playing", () -> MusicAppContext.getInstance().musicManager.getMusicState() == MusicState.PLAYING);
        waitFor("track title", () -> visibleText(main).contains("Light rain"));
        return main;
    }
}
