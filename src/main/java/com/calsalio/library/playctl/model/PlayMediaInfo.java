/*
 * Mutable description of one playable media item: identity, display text, location, size,
 * duration, artwork and its PlaySource, plus two free-form reserve strings. Each setter returns
 * the same instance so a caller can fill an item in one chained expression. No setter checks or
 * converts its argument, so unset fields stay null or 0.
 */
package com.calsalio.library.playctl.model;

import com.calsalio.library.playctl.common.PlaySource;

public class PlayMediaInfo {
    String id;
    String title;
    String creator;
    String album;
    String artist;
    String url;
    /**
     * Size and duration are stored as long, but setSize and setDuration take an int that widens on
     * assignment. Values above Integer.MAX_VALUE (2147483647) can only be set by writing the
     * package-private field directly.
     */
    long size;
    long duration;
    String imageUrl;
    String reserve1;
    String reserve2;
    /**
     * Package-private like the other fields, so code in the same package can read and write it
     * without the accessors.
     */
    PlaySource source;


    public String getId() {
        return id;
    }

    public PlayMediaInfo setId(String id) {
        this.id = id;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public PlayMediaInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getCreator() {
        return creator;
    }

    public PlayMediaInfo setCreator(String creator) {
        this.creator = creator;
        return this;
    }

    public String getAlbum() {
        return album;
    }

    public PlayMediaInfo setAlbum(String album) {
        this.album = album;
        return this;
    }

    public String getArtist() {
        return artist;
    }

    public PlayMediaInfo setArtist(String artist) {
        this.artist = artist;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public PlayMediaInfo setUrl(String url) {
        this.url = url;
        return this;
    }

    public long getSize() {
        return size;
    }

    public PlayMediaInfo setSize(int size) {
        this.size = size;
        return this;
    }

    public long getDuration() {
        return duration;
    }

    public PlayMediaInfo setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public PlayMediaInfo setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public PlaySource getSource() {
        return source;
    }

    public PlayMediaInfo setSource(PlaySource source) {
        this.source = source;
        return this;
    }

    public String getReserve1() {
        return reserve1;
    }

    public PlayMediaInfo setReserve1(String reserve1) {
        this.reserve1 = reserve1;
        return this;
    }

    public String getReserve2() {
        return reserve2;
    }

    public PlayMediaInfo setReserve2(String reserve2) {
        this.reserve2 = reserve2;
        return this;
    }
}
