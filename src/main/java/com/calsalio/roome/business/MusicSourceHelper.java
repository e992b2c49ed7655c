/*
 * Asks Android's media store for audio files on external storage and turns each matching row into
 * a MusicInfo. Nothing is cached, so every call runs a fresh query.
 */
package com.calsalio.roome.business;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.calsalio.roome.model.MusicInfo;

import java.util.ArrayList;

/**
 * Reads the music files of the phone from the media store.
 */
public class MusicSourceHelper {

    /**
     * The music files at least minSeconds long, by title.
     */
    public static ArrayList<MusicInfo> getMusicList(Context context, int minSeconds) {
        ArrayList<MusicInfo> list = new ArrayList<MusicInfo>();
        // MediaStore durations are in milliseconds, so minSeconds is scaled by 1000; for example,
        // 60 keeps files of at least 60000 ms. Rows come back in ascending title order.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.TITLE_KEY,
                        MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ARTIST_KEY, MediaStore.Audio.Media.ALBUM,
                        MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE,
                        MediaStore.Audio.Media.DATE_MODIFIED},
                MediaStore.Audio.Media.DURATION + " >= ?", new String[]{String.valueOf(minSeconds * 1000)},
                MediaStore.Audio.Media.TITLE);
        if (cursor == null) {
            // The resolver returns null when the query cannot run, and that case gives an empty
            // list.
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                MusicInfo info = new MusicInfo();
                // Columns are read by index in projection order, so reordering the projection
                // means changing these indexes too.
                info.setSongId(cursor.getInt(0));
                info.setMusicName(cursor.getString(1));
                info.setMusicNameKey(cursor.getString(2));
                info.setArtist(cursor.getString(3));
                info.setArtistKey(cursor.getString(4));
                info.setAlbum(cursor.getString(5));
                info.setData(cursor.getString(6));
                info.setDuration(cursor.getInt(7));
                info.setSize(cursor.getLong(8));
                // DATE_MODIFIED is in seconds since the epoch, not milliseconds.
                info.setMotifytime(cursor.getLong(9));
                list.add(info);
            }
        } finally {
            // finally closes the cursor even if a column read throws.
            cursor.close();
        }
        return list;
    }
}
