/*
 * Serializable payload of locally stored tracks and albums plus counters and a string code. The
 * album grid screen receives it both as an Intent extra under "musicEvent" and as a sticky
 * EventBus event. Its list fields are fixed containers whose contents the setters replace, so
 * lists obtained from the getters stay live after later sets.
 */
package com.calsalio.c_sleep.music.event;

import com.calsalio.c_sleep.music.model.AlbumModel;
import com.calsalio.c_sleep.music.model.TrackModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocalMusicEvent implements Serializable{

    /**
     * Receivers compare this with strings such as "localAlbumRefresh" to decide whether the event
     * concerns them.
     */
    private String strCode;
    private int code;
    private int loalTrackCount;
    private int localAlbumCount;
    private int loadingCount;
    /**
     * Never reassigned: setters clear and refill this same instance.
     */
    private List<TrackModel> localTracks = new ArrayList<>();
    private List<AlbumModel> localAlbums = new ArrayList<>();


    public List<TrackModel> getLocalTracks() {
        return localTracks;
    }

    /**
     * Clears before copying, so passing the list returned by getLocalTracks empties it, because
     * the source is already cleared when addAll runs.
     */
    public void setLocalTracks(List<TrackModel> localTracks) {
        this.localTracks.clear();
        this.localTracks.addAll(localTracks);
    }

    public List<AlbumModel> getLocalAlbums() {
        return localAlbums;
    }

    /**
     * Same clear-then-copy rule as setLocalTracks, with the same self-copy effect.
     */
    public void setLocalAlbums(List<AlbumModel> localAlbums) {
        this.localAlbums.clear();
        this.localAlbums.addAll(localAlbums);
    }

    public String getStrCode() {
        return strCode;
    }

    public void setStrCode(String strCode) {
        this.strCode = strCode;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getLoalTrackCount() {
        return loalTrackCount;
    }

    public void setLoalTrackCount(int loalTrackCount) {
        this.loalTrackCount = loalTrackCount;
    }

    public int getLocalAlbumCount() {
        return localAlbumCount;
    }

    public void setLocalAlbumCount(int localAlbumCount) {
        this.localAlbumCount = localAlbumCount;
    }

    public int getLoadingCount() {
        return loadingCount;
    }

    public void setLoadingCount(int loadingCount) {
        this.loadingCount = loadingCount;
    }

    /**
     * Albums are included in the text but the track list is not.
     */
    @Override
    public String toString() {
        return "LocalMusicEvent{" +
                "code=" + code +
                ", strCode='" + strCode + '\'' +
                ", loalTrackCount=" + loalTrackCount +
                ", localAlbumCount=" + localAlbumCount +
                ", loadingCount=" + loadingCount +
                ", localAlbums=" + localAlbums +
                '}';
    }
}
