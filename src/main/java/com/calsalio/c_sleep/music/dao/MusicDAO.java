/*
 * Contract for the local copy of the music catalogue: categories with their albums, tracks with
 * their download state, and the collected tracks. The cloud lists replace the catalogue through
 * updateAll and saveOrUpdateTrack, while download and collection marks change one track at a time.
 * The paged reads count pages from 1 in MusicDAOImpl.
 */
package com.calsalio.c_sleep.music.dao;

import android.content.Context;

import com.calsalio.c_sleep.music.model.AlbumModel;
import com.calsalio.c_sleep.music.model.PageModel;
import com.calsalio.c_sleep.music.model.SubCategory;
import com.calsalio.c_sleep.music.model.TrackModel;

import java.util.List;

/**
 * Local store of the music catalogue (categories, albums, tracks), collections and downloads.
 */
public interface MusicDAO {

    /** replaces the stored categories and their albums with the ones from the cloud */
    void updateAll(List<SubCategory> categoryList);

    /**
     * In saved order, the order the cloud list had at the last updateAll.
     */
    List<SubCategory> getCategoryList();

    /**
     * Albums saved under the given category by updateAll.
     */
    List<AlbumModel> getAlbums(String categoryId);

    /**
     * Null when the id is empty or no album matches.
     */
    AlbumModel findAlbumById(String albumId);

    /** albums that have downloaded tracks */
    List<AlbumModel> findLocalAlbums();

    /**
     * Null when the id is empty or no track matches.
     */
    TrackModel findTrackById(String trackId);

    /** saves a track from the cloud, keeping what the device knows of it (download, collection) */
    void saveOrUpdateTrack(TrackModel trackModel);

    /**
     * One page of an album's tracks; page 1 is the first.
     */
    List<TrackModel> getTrackListByPage(String albumId, int page, int count);

    /** tracks of the album that may be downloaded */
    List<TrackModel> getCopyRightTrackList(String albumId);

    /** sets the download status: "0" none, "1" loading, "2" done */
    void changeTrackStatus(String trackId, String status);

    /**
     * Downloaded tracks whose file is still on disk.
     */
    List<TrackModel> getAlreadyDownedTracks(Context context);

    /** saves a collected track */
    void saveOrUpdateSong(TrackModel trackModel);

    /**
     * Marks a stored track collected; a track not yet stored is left alone.
     */
    void collectSong(String trackId);

    /**
     * Clears the collected mark of a stored track; unknown ids are ignored.
     */
    void cancelCollectSong(String trackId);

    /**
     * False for an unknown track as well as for one not collected.
     */
    boolean isCollected(String trackId);

    /**
     * Every collected track from page 1 up to the given page, not just that page.
     */
    PageModel<TrackModel> getCollectSongsByPage(int page, int count);

    /**
     * Only the requested page of collected tracks.
     */
    PageModel<TrackModel> getCollectionsByPage(int page, int count);

    /** collected tracks that may be downloaded */
    List<TrackModel> getCopyRightCollectionedTracks();
}
