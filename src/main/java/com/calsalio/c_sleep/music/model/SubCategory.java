/*
 * LitePal-backed entity keyed by a string subCategoryId, with a display name and an integer sort
 * key; its album list comes with the cloud response.
 */
package com.calsalio.c_sleep.music.model;

import org.litepal.crud.DataSupport;
import java.util.List;

/**
 * A music category (a tag of the music screen) with the albums the cloud lists under it.
 */
public class SubCategory extends DataSupport {
    /** as the cloud sends it; stored as AlbumModel rows by MusicDAO.updateAll */
    private List<AlbumModel> albumList;

    public List<AlbumModel> getAlbumList() {
        return albumList;
    }

    public void setAlbumList(List<AlbumModel> albumList) {
        this.albumList = albumList;
    }

    /**
     * A string, the same type as AlbumModel.categoryId.
     */
    private String subCategoryId;
    private String subCategoryName;
    /**
     * An integer ordering key; nothing in this class sorts by it.
     */
    private int sort;

    public String getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(String subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

}
