/*
 * Groups request path and parameter-name constants for the voice box features: a local radio path
 * at the top, a nested class that mixes paths on an external audio service with paths on the app's
 * own server, and a nested class of friend and paging keys.
 */
package com.calsalio.voicebox.business;

public class HttpKey {
    /**
     * Relative path with no host, sharing the v1/app/cms/ prefix with the collect and custom-album
     * paths below.
     */
    public static final String  GET_LOCAL_RADIO    = "v1/app/cms/media/getLocalRadio";
    /**
     * These inner classes are non-static but hold only compile-time String constants, which Java
     * allows, so code reads them as HttpKey.XIMALAYA.NAME without an instance. Paths that start
     * with a slash go with BASE_URL.
     */
    public class XIMALAYA{

        public static final String appkey          = "YOUR_APP_KEY";
        public static final String appsecret       = "YOUR_APP_SECRET";
        public static final String CATEGORIES_URL  = "/categories/list";
        public static final String TAGS_URL        = "/tags/list";
        public static final String UP_TRACK_RECORD_URL        = "/openapi-collector-app/track_single_record";
        public static final String ALBUM_LIST_URL  = "/albums/list";
        public static final String ALBUM_URL  = "/albums";
        public static final String ALBUM_TRACKS_URL  = "/albums/browse";
        public static final String BASE_URL        = "http://api.ximalaya.com";
        public static final String RECOMMEND       = "/categories/human_recommend";
        public static final String TRACK_HOT       = "/tracks/hot";
        /**
         * From here the collect and custom-album paths use the app server's v1/app/cms/ prefix
         * rather than BASE_URL, even though they sit in this class.
         */
        public static final String COLLECT_ALBUM       = "v1/app/cms/media/wifibox/albums/collect";
        public static final String CANCEIL_COLLECT_ALBUM       = "v1/app/cms/media/wifibox/albums/unsubscribe";
        public static final String GET_COLLECT_ALBUM       = "v1/app/cms/media/wifibox/albums/getList";
        public static final String ANNOUNCERS        ="/announcers/categories";
        public static final String ANNOUNCERS_LIST        ="/announcers/list";
        public static final String ALBUM_BY_ANNOUNCER        ="/albums/by_announcer";
        public static final String ADD_CUSTOM_ALBUM="v1/app/cms/media/wifibox/albums/buildCustomAlbum";
        public static final String DELETE_CUSTOM_ALBUM="v1/app/cms/media/wifibox/albums/deleteCustomAlbum";
        public static final String ADD_MUSIC_TO_CUSTOM_ALBUM="v1/app/cms/media/wifibox/albums/addMusicsToCustomAlbum";
        public static final String DELETE_MUSIC_FROM_CUSTOM_ALBUM="v1/app/cms/media/wifibox/albums/deleteMusicFromCustomAlbum";
        public static final String GET_MUSIC_FROM_CUSTOM_ALBUM="v1/app/cms/media/wifibox/albums/getMusicsFromCustomAlbum";
        public static final String GET_CUSTOM_ALBUMS_LIST="v1/app/cms/media/wifibox/albums/getCustomAlbumsList";
        public static final String REFRESH_CUSTOM_ALBUM="v1/app/cms/media/wifibox/albums/renewCustomAlbum";
        public static final String REFRESH_CUSTOM_ALBUM_TITLE="v1/app/cms/media/wifibox/albums/renewCustomAlbumTitle";
    }

    /**
     * Holds parameter key names, not paths: each value is a camelCase field name such as friendId
     * or pageIndex.
     */
    public class FriendKeys{
        public static final String FRIEND_NAME              = "friendName";
        public static final String FRIEND_ID              = "friendId";
        public static final String LIST_TYPE        = "listType";
        public static final String PAGE_ROWS        = "pageRows";
        public static final String PAGE_INDEX                = "pageIndex";
        public static final String PAGED                = "paged";
    }
}
