/*
 * Runs the MediaPlayer wrapper inside an Android service and exposes it two ways: through the
 * binder that MusicManager gets on bind, and through runtime-registered broadcasts sent by the
 * notification buttons. Both paths forward to the one MusicPlay created in onCreate. After play,
 * pause and track changes they rebuild the ongoing notification from the current track and state,
 * and that rebuild also puts the service in the foreground. onDestroy unregisters the receiver and
 * releases the player.
 */
package com.calsalio.c_sleep.music.manager;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.calsalio.c_sleep.music.R;
import com.calsalio.csleepbase.model.MusicInfo;

import java.util.List;

public class MusicService extends Service implements IConstants {

    private MusicPlay musicPlay;
    private MusicBroadCast musicBroadCast;
    private RemoteViews remoteViews;
    private Notification notification;

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is made for each bind; as an inner-class instance, each one forwards to
        // this service's single musicPlay.
        return new MusicBinderService();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("onCreate", "MusicService");
        // Created once per service instance; the binder, the receiver and the notification all
        // read this one player.
        musicPlay = new MusicPlay();
        musicBroadCast = new MusicBroadCast();

        //注册广播接收器
        IntentFilter filter = new IntentFilter();
        // The notification PendingIntents below broadcast these actions, and onReceive maps each
        // one to a player call.
        filter.addAction(PAUSE_BROADCAST_NAME);
        filter.addAction(PRE_BROADCAST_NAME);
        filter.addAction(NEXT_BROADCAST_NAME);
        filter.addAction(STOP_BROADCAST_NAME);
        filter.addAction(PLAYING_BROADCAST_NAME);
        registerReceiver(musicBroadCast, filter);
    }

    /**
     * MusicManager casts the IBinder from onServiceConnected to this type, which works only within
     * the same process.
     */
    public class MusicBinderService extends Binder implements IMusicControl {


        @Override
        public void play() {
            musicPlay.play();
            // The state is then PLAYING after a resume or PREPARE after a new load, so the
            // notification shows the pause button. There is no null check, so the current index
            // must point into the list.
            updateNotification(null, musicPlay.getCurrentMusicInfo().getTitle(), musicPlay.getCurrentMusicInfo().getArtist());
        }

        @Override
        public void play(int index) {
            musicPlay.play(index);
            updateNotification(null, musicPlay.getCurrentMusicInfo().getTitle(), musicPlay.getCurrentMusicInfo().getArtist());
        }

        @Override
        public void stop() {
            musicPlay.stop();
            // Removes the notification along with the foreground status; the player has been
            // released, and its state was set without notifying listeners.
            stopForeground(true);

        }

        @Override
        public void pause() {
            musicPlay.pause();
            // If the player was not PLAYING, pause does nothing and the notification is rebuilt
            // with the same content.
            updateNotification(null, musicPlay.getCurrentMusicInfo().getTitle(), musicPlay.getCurrentMusicInfo().getArtist());
        }

        @Override
        public void next() {
            musicPlay.next();
            // Checked because getCurrentMusicInfo returns null for an empty list or an
            // out-of-range index.
            if (musicPlay.getCurrentMusicInfo() != null) {
                updateNotification(null, musicPlay.getCurrentMusicInfo().getTitle(), musicPlay.getCurrentMusicInfo().getArtist());
            }
        }

        @Override
        public void previous() {
            musicPlay.previous();
            if (musicPlay.getCurrentMusicInfo() != null) {
                updateNotification(null, musicPlay.getCurrentMusicInfo().getTitle(), musicPlay.getCurrentMusicInfo().getArtist());
            }
        }

        @Override
        public void reset() {
            musicPlay.reset();
        }

        @Override
        public int getAllTime() {
            return musicPlay.getAllTime();
        }

        @Override
        public int getCurrentTime() {
            return musicPlay.getCurrentTime();
        }


        @Override
        public float getProgress() {
            return musicPlay.getProgress();
        }

        @Override
        public void seekTo(float progress) {
            musicPlay.seekTo(progress);
        }



        @Override
        public void setMusicMode(MusicMode musicMode) {
            musicPlay.setMusicMode(musicMode);
        }

        @Override
        public MusicMode getMusicMode() {
            return musicPlay.getMusicMode();
        }

        @Override
        public void setPlayIndex(int index) {
           musicPlay.setPlayIndex(index);
        }

        @Override
        public int getPlayIndex() {
            return musicPlay.getPlayIndex();
        }

        public void setMusicInfos(List<MusicInfo> musicInfos) {
            musicPlay.setMusicInfos(musicInfos);
        }

        public MusicInfo getCurrentMusicInfo() {
            return musicPlay.getCurrentMusicInfo();
        }

        public MusicState getMusicState() {
            return musicPlay.getMusicState();
        }

        public void setOnChangeMusicStateListener(OnChangeMusicStateListener onChangeMusicStateListener) {
            musicPlay.setOnChangeMusicStateListener(onChangeMusicStateListener);
        }

    }

    public class MusicBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String actionString = intent.getAction();
            // Each action calls musicPlay directly, not through the binder, so only the update at
            // the end of this method refreshes the notification.
            if (NEXT_BROADCAST_NAME.equals(actionString)) {
                musicPlay.next();
            } else if (PRE_BROADCAST_NAME.equals(actionString)) {
                musicPlay.previous();
            } else if (PAUSE_BROADCAST_NAME.equals(actionString)) {
                musicPlay.pause();
            } else if (PLAYING_BROADCAST_NAME.equals(actionString)) {
                musicPlay.play();
            } else if (STOP_BROADCAST_NAME.equals(actionString)) {
                // Goes through MusicManager, so the binding is dropped, this service is stopped,
                // the timer stops and the manager's listeners are cleared.
                MusicManager.getInstance(getApplication()).stopBindService();

            }
            // Runs after every action, STOP included.
            if (musicPlay.getCurrentMusicInfo() != null) {
                updateNotification(null, musicPlay.getCurrentMusicInfo().getTitle(), musicPlay.getCurrentMusicInfo().getArtist());
            }
        }

    }


    /**
     * @param images:插图
     * @param contentText：通知标题及提示文字
     * @param contentTitle：通知内容文字
     */
    private void updateNotification(Bitmap images, String contentText,
                                    String contentTitle) {
        // Tapping the notification opens the class given to MusicManager.setClass; SINGLE_TOP
        // reuses that activity when it is already on top.
        Intent intent = new Intent(this.getApplication(), MusicManager.getInstance(getApplication()).getCls());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // UPDATE_CURRENT refreshes the extras of an existing PendingIntent with request code 0;
        // IMMUTABLE is required when targeting Android 12 and later.
        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        remoteViews = new RemoteViews(getPackageName(),
                R.layout.notification_music);

        // The notification and its RemoteViews are rebuilt on every call rather than updated in
        // place.
        notification = new Notification();
        notification.icon = R.drawable.icon_launcher;
        notification.tickerText = contentText;
        notification.contentIntent = pi;
        notification.contentView = remoteViews;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        if (images != null) {
            remoteViews.setImageViewBitmap(R.id.image, images);

        } else {
            remoteViews.setImageViewResource(R.id.image, R.drawable.icon_launcher);
        }

        // Callers pass the track title as contentText, which goes to R.id.title and the ticker,
        // and the artist as contentTitle, which goes to R.id.text.
        remoteViews.setTextViewText(R.id.title, contentText);
        remoteViews.setTextViewText(R.id.text, contentTitle);
        // The toggle shows the action it performs: while PAUSE it shows the play icon and sends
        // PLAYING_BROADCAST_NAME; in any other state it shows pause and sends
        // PAUSE_BROADCAST_NAME.
        if (musicPlay.getMusicState() == MusicState.PAUSE) {
            remoteViews.setImageViewResource(R.id.iv_pause, R.drawable.nc_play);
            Intent pauseIntent = new Intent(PLAYING_BROADCAST_NAME);
            PendingIntent pausePIntent = PendingIntent.getBroadcast(this, 0,
                    pauseIntent, PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.iv_pause, pausePIntent);
        } else {
            remoteViews.setImageViewResource(R.id.iv_pause, R.drawable.nc_pause_normal);
            Intent pauseIntent = new Intent(PAUSE_BROADCAST_NAME);
            PendingIntent pausePIntent = PendingIntent.getBroadcast(this, 0,
                    pauseIntent, PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.iv_pause, pausePIntent);
        }

        //下一首
        Intent nextIntent = new Intent(NEXT_BROADCAST_NAME);
        // Every broadcast PendingIntent uses request code 0 but has its own action, so Intent
        // equality keeps them apart and each button fires its own action.
        PendingIntent nextPIntent = PendingIntent.getBroadcast(this, 0,
                nextIntent, PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.iv_next, nextPIntent);
        //上一首
        Intent preIntent = new Intent(PRE_BROADCAST_NAME);
        PendingIntent prePIntent = PendingIntent.getBroadcast(this, 0,
                preIntent, PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.iv_previous, prePIntent);

        // Each rebuild calls startForeground, so the first play puts the service in the foreground
        // and later calls replace the notification under the same id.
        startForeground(NOTIFICATION_ID, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("service", "serviceonDestroy");

        if (musicBroadCast != null) {
            // Unregisters the receiver from onCreate; musicPlay.stop then stops and releases the
            // MediaPlayer.
            unregisterReceiver(musicBroadCast);
        }
        if (musicPlay != null) {
            musicPlay.stop();
        }
    }
}
