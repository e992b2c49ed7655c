/*
 * A page of catalogue albums as Gson reads it: the album list plus the paging numbers a caller
 * needs to ask for more. Fields missing from the JSON stay 0.
 */
package com.calsalio.WmBox.model.ximalaya;

import java.util.List;
import java.io.Serializable;

/**
 * A page of albums of the music catalogue.
 */
public class AlbumCollecton implements Serializable {
    private int total_page;
    private int total_count;
    private int current_page;
    /**
     * Null, not an empty list, when the response has no albums key, so check it before looping.
     */
    private List<Album> albums;

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public List<Album> getAlbums() {
        return albums;
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }
}
