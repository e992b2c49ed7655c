/*
 * Carries one song record from the cloud listing as plain mutable fields, each with a getter and
 * setter. Nothing is checked or derived, so every field stays null or 0 until something sets it.
 * Because it is Serializable, a whole record can be passed or stored in one piece.
 */
package com.calsalio.library.playctl.inner.d27s3.cloud.model;

import java.io.Serializable;

/**
 * A song as the cloud lists it for the device; field names match the snake_case keys.
 */
public class CloudMediaModel implements Serializable {
    private int id;
    private String name;
    private String album;
    /**
     * album_id is a String while id is an int, so code that matches songs to albums must keep that
     * difference.
     */
    private String album_id;
    private String artist;
    private String url;
    /**
     * Stays 0 when nothing sets it, so a length of 0 cannot be told apart from a missing one.
     */
    private int total_time;
    private String image_url_large;
    private String image_url_small;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    /**
     * The accessor names keep the underscore, so a bean-style lookup finds a property named
     * album_id.
     */
    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getTotal_time() {
        return total_time;
    }

    public void setTotal_time(int total_time) {
        this.total_time = total_time;
    }

    public String getImage_url_large() {
        return image_url_large;
    }

    public void setImage_url_large(String image_url_large) {
        this.image_url_large = image_url_large;
    }

    public String getImage_url_small() {
        return image_url_small;
    }

    public void setImage_url_small(String image_url_small) {
        this.image_url_small = image_url_small;
    }
}
