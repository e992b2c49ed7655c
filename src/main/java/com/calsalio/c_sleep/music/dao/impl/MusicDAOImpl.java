/*
 * Implements MusicDAO with LitePal's DataSupport queries on the app's database. Categories and
 * albums are wiped and rewritten as a whole, while tracks are merged so that device-only data
 * (local file, download status and id, collection flag) survives cloud refreshes. Download status
 * "2" plus an existing file decides what counts as downloaded, and collectionFlag 1 decides what
 * counts as collected; the copy-right lists keep only tracks that have a download url. Writes are
 * synchronized on this instance only, so separate instances do not share the lock.
 */
package com.calsalio.c_sleep.music.dao.impl;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.c_sleep.music.dao.MusicDAO;
import com.calsalio.c_sleep.music.model.AlbumModel;
import com.calsalio.c_sleep.music.model.PageModel;
import com.calsalio.c_sleep.music.model.SubCategory;
import com.calsalio.c_sleep.music.model.TrackModel;

import org.litepal.crud.DataSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * MusicDAO on the app's LitePal database.
 */
public class MusicDAOImpl implements MusicDAO {

    /**
     * Same text as DownloadManager.STATUS_SUCCESS; the two must stay equal for downloaded tracks
     * to be found.
     */
    private static final String DOWN_SUCCESS = "2";

    @Override
    public synchronized void updateAll(List<SubCategory> categoryList) {
        DataSupport.deleteAll(SubCategory.class);
        DataSupport.deleteAll(AlbumModel.class);
        int sort = 0;
        for (SubCategory category : categoryList) {
            // A fresh object keeps only id and name and the new sort, so the incoming category's
            // other data is not written.
            SubCategory saved = new SubCategory();
            saved.setSubCategoryId(category.getSubCategoryId());
            saved.setSubCategoryName(category.getSubCategoryName());
            // Sort follows list position: the first category gets 0, the third 2, which
            // getCategoryList reads back in order.
            saved.setSort(sort++);
            saved.save();
            if (category.getAlbumList() == null) {
                continue;
            }
            for (AlbumModel album : category.getAlbumList()) {
                album.setCategoryId(category.getSubCategoryId());
                // LitePal would update an object it thinks is already saved; clearing that state
                // makes save insert a new row after the wipe.
                album.clearSavedState();
                album.save();
            }
        }
    }

    @Override
    public List<SubCategory> getCategoryList() {
        // Ascending sort restores the order of the last updateAll.
        return DataSupport.order("sort asc").find(SubCategory.class);
    }

    @Override
    public List<AlbumModel> getAlbums(String categoryId) {
        return DataSupport.where("categoryId = ?", categoryId).find(AlbumModel.class);
    }

    @Override
    public AlbumModel findAlbumById(String albumId) {
        // Empty or null ids skip the query and return null.
        if (TextUtils.isEmpty(albumId)) {
            return null;
        }
        return DataSupport.where("albumId = ?", albumId).findFirst(AlbumModel.class);
    }

    @Override
    public List<AlbumModel> findLocalAlbums() {
        // Albums come in the order their first downloaded track appears; an album id seen before
        // is skipped, so each album shows once.
        List<AlbumModel> albums = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        // The context argument is not read by getAlreadyDownedTracks, so null is passed.
        for (TrackModel track : getAlreadyDownedTracks(null)) {
            if (track.getAlbum_id() == null || seen.contains(track.getAlbum_id())) {
                continue;
            }
            seen.add(track.getAlbum_id());
            // Downloaded tracks whose album is no longer stored after an updateAll add nothing.
            AlbumModel album = findAlbumById(track.getAlbum_id());
            if (album != null) {
                albums.add(album);
            }
        }
        return albums;
    }

    @Override
    public TrackModel findTrackById(String trackId) {
        if (TextUtils.isEmpty(trackId)) {
            return null;
        }
        // Matches the track_id column; if several rows share it, only the first is returned.
        return DataSupport.where("track_id = ?", trackId).findFirst(TrackModel.class);
    }

    @Override
    public synchronized void saveOrUpdateTrack(TrackModel trackModel) {
        TrackModel stored = findTrackById(trackModel.getTrack_id());
        if (stored == null) {
            trackModel.save();
            return;
        }
        // what only the device knows survives a fresh copy from the cloud
        if (trackModel.getLocalUrl() == null) {
            trackModel.setLocalUrl(stored.getLocalUrl());
        }
        if (trackModel.getDownStatus() == null) {
            trackModel.setDownStatus(stored.getDownStatus());
        }
        // Because 0 means not set, a downLoadId or collectionFlag can never be changed to 0 here;
        // cancelCollectSong uses setCollectionFlag for that.
        if (trackModel.getDownLoadId() == 0) {
            trackModel.setDownLoadId(stored.getDownLoadId());
        }
        if (trackModel.getCollectionFlag() == 0) {
            trackModel.setCollectionFlag(stored.getCollectionFlag());
        }
        if (trackModel.getAlbum_id() == null) {
            trackModel.setAlbum_id(stored.getAlbum_id());
        }
        // Writes over the stored row by its own id, so no second row for the same track is made.
        trackModel.update(stored.getBaseObjId());
    }

    @Override
    public List<TrackModel> getTrackListByPage(String albumId, int page, int count) {
        // Pages count from 1: page 2 with count 10 gives offset 10, rows 11 to 20 in insert order.
        // Page 0 would give a negative offset.
        return DataSupport.where("album_id = ?", albumId).order("id asc")
                .limit(count).offset((page - 1) * count).find(TrackModel.class);
    }

    @Override
    public List<TrackModel> getCopyRightTrackList(String albumId) {
        // All the album's tracks in insert order, then only those with a download url.
        return withDownloadUrl(DataSupport.where("album_id = ?", albumId).order("id asc").find(TrackModel.class));
    }

    @Override
    public synchronized void changeTrackStatus(String trackId, String status) {
        TrackModel stored = findTrackById(trackId);
        if (stored != null) {
            stored.setDownStatus(status);
            stored.save();
        }
    }

    @Override
    public List<TrackModel> getAlreadyDownedTracks(Context context) {
        List<TrackModel> tracks = new ArrayList<>();
        // A track needs status "2" and a non-empty path to a file that exists; a file deleted
        // outside the app drops the track from this list.
        for (TrackModel track : DataSupport.where("downStatus = ?", DOWN_SUCCESS).find(TrackModel.class)) {
            if (!TextUtils.isEmpty(track.getLocalUrl()) && new File(track.getLocalUrl()).exists()) {
                tracks.add(track);
            }
        }
        return tracks;
    }

    @Override
    public void saveOrUpdateSong(TrackModel trackModel) {
        // Setting the flag before the merge makes it win, since 1 is not the 0 that the merge
        // treats as not set.
        trackModel.setCollectionFlag(1);
        saveOrUpdateTrack(trackModel);
    }

    @Override
    public void collectSong(String trackId) {
        setCollectionFlag(trackId, 1);
    }

    @Override
    public void cancelCollectSong(String trackId) {
        setCollectionFlag(trackId, 0);
    }

    /**
     * Shared by collect and cancel; unknown ids are ignored.
     */
    private synchronized void setCollectionFlag(String trackId, int flag) {
        TrackModel stored = findTrackById(trackId);
        if (stored != null) {
            stored.setCollectionFlag(flag);
            stored.save();
        }
    }

    @Override
    public boolean isCollected(String trackId) {
        TrackModel stored = findTrackById(trackId);
        // Only flag 1 counts; a missing track is not collected.
        return stored != null && stored.getCollectionFlag() == 1;
    }

    @Override
    public PageModel<TrackModel> getCollectSongsByPage(int page, int count) {
        PageModel<TrackModel> pageModel = new PageModel<>();
        // Total counts all collected tracks, while the list grows with page: page 3 with count 10
        // loads rows 1 to 30.
        pageModel.setTotalCount(DataSupport.where("collectionFlag = ?", "1").count(TrackModel.class));
        // pages count from 1; every page up to this one, so a refreshed list shows them all
        pageModel.setModelList(DataSupport.where("collectionFlag = ?", "1").order("id asc")
                .limit(page * count).find(TrackModel.class));
        return pageModel;
    }

    @Override
    public PageModel<TrackModel> getCollectionsByPage(int page, int count) {
        PageModel<TrackModel> pageModel = new PageModel<>();
        pageModel.setTotalCount(DataSupport.where("collectionFlag = ?", "1").count(TrackModel.class));
        // Only the asked page: page 2 with count 10 loads rows 11 to 20, the total stays all
        // collected tracks.
        pageModel.setModelList(DataSupport.where("collectionFlag = ?", "1").order("id asc")
                .limit(count).offset((page - 1) * count).find(TrackModel.class));
        return pageModel;
    }

    @Override
    public List<TrackModel> getCopyRightCollectionedTracks() {
        // Collected tracks in insert order, kept only when they have a download url.
        return withDownloadUrl(DataSupport.where("collectionFlag = ?", "1").order("id asc").find(TrackModel.class));
    }

    /**
     * Keeps the input order and drops tracks whose download url is null or empty.
     */
    private List<TrackModel> withDownloadUrl(List<TrackModel> tracks) {
        List<TrackModel> result = new ArrayList<>();
        for (TrackModel track : tracks) {
            if (!TextUtils.isEmpty(track.getDownloadUrl())) {
                result.add(track);
            }
        }
        return result;
    }
}
