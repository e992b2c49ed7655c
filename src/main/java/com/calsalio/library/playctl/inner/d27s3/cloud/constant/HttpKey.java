/*
 * Groups string constants used to build HTTP requests: device data and configuration paths, a base
 * URL with credential fields and media and custom-album paths, and the parameter names for paged
 * friend lists. Nothing is computed here, because every member is a compile-time constant. The
 * nested classes are non-static inner classes, but compile-time constants are allowed in them, so
 * callers read values such as HttpKey.WifiBox.GET_WIFI_BOX_STATE without creating any instance.
 */
package com.calsalio.library.playctl.inner.d27s3.cloud.constant;

/**
 * HttpKey 常量
 * 接口IP及相关URL
 *
 */

public class HttpKey {



    /**
     * These paths have no leading slash and begin with "v1/", the same style as the paths in
     * HttpUrl, unlike the paths in XIMALAYA that start with "/".
     */
    public class WifiBox {

        public static final String GET_WIFI_BOX_STATE = "v1/device/data/get";
        public static final String GET_WIFI_BOX_DEVICE_CONFIG = "v1/device/config/get";
        public static final String SET_WIFI_BOX_DEVICE_CONFIG = "v1/device/config/set";
        public static final String GET_WIFI_BOX_ON_LINE_STATE = "v1/device/getOnlineStatus";
    }

    /**
     * Two path styles share this class. The entries from UP_TRACK_RECORD_URL to ALBUM_TRACKS_URL
     * start with "/" and BASE_URL has no trailing slash, so BASE_URL + CATEGORIES_URL gives the
     * host followed by "/categories/list" with exactly one slash. The custom-album and collect
     * entries start with "v1/" and have no leading slash, so joining them to BASE_URL the same way
     * would run the host and path together.
     */
    public class XIMALAYA{
        public static final String BASE_URL = "http://api.ximalaya.com";
        /**
         * The compiler inlines compile-time constants into every class that reads them, so a
         * changed key or secret only takes effect once those classes are rebuilt.
         */
        public static final String appkey="YOUR_XIMALAYA_APP_KEY";
        public  static final String appsecret="YOUR_XIMALAYA_APP_SECRET";
        //上传播放状态
        public static final String UP_TRACK_RECORD_URL = "/openapi-collector-app/track_single_record";
        //分类
        public static final String CATEGORIES_URL = "/categories/list";
        //最热
        public static final String TAGS_URL = "/tags/list";
        // category_id
        public static final String RECOMMEND = "/categories/human_recommend";
        //指定标签(track_id/category_type)最热专辑
        public static final String TRACK_HOT = "/tracks/hot";
        //听友推荐
        public static final String ANNOUNCERS = "/announcers/categories";
        //最热主播
        public static final String ANNOUNCERS_LIST = "/announcers/list";
        //获取电台专辑列表
        public static final String ALBUM_BY_ANNOUNCER = "/albums/by_announcer";
        //共性标签album_type
        public static final String ALBUM_LIST_URL = "/albums/list";
        //专辑信息
        public static final String ALBUM_URL = "/albums";
        //专辑所有声音tag_name
        public static final String ALBUM_TRACKS_URL = "/albums/browse";

        //新增自定义分类
        public static final String ADD_CUSTOM_ALBUM = "v1/app/cms/media/wifibox/albums/buildCustomAlbum";

        //刷新自定义分类
        public static final String REFRESH_CUSTOM_ALBUM = "v1/app/cms/media/wifibox/albums/renewCustomAlbum";

        //修改自定义分类title
        public static final String REFRESH_CUSTOM_ALBUM_TITLE = "v1/app/cms/media/wifibox/albums/renewCustomAlbumTitle";

        //给自定义分类添加歌曲
        public static final String ADD_MUSIC_TO_CUSTOM_ALBUM = "v1/app/cms/media/wifibox/albums/addMusicsToCustomAlbum";

        //拉取自定义分类列表
        public static final String GET_CUSTOM_ALBUMS_LIST = "v1/app/cms/media/wifibox/albums/getCustomAlbumsList";

        //拉取自定义分类中的歌曲
        public static final String GET_MUSIC_FROM_CUSTOM_ALBUM = "v1/app/cms/media/wifibox/albums/getMusicsFromCustomAlbum";

        //删除自定义分类
        public static final String DELETE_CUSTOM_ALBUM = "v1/app/cms/media/wifibox/albums/deleteCustomAlbum";

        //删除指定音乐
        public static final String DELETE_MUSIC_FROM_CUSTOM_ALBUM = "v1/app/cms/media/wifibox/albums/deleteMusicFromCustomAlbum";

        //收藏
        public static final String COLLECT_ALBUM = "v1/app/cms/media/wifibox/albums/collect";

        //获取收藏
        public static final String GET_COLLECT_ALBUM = "v1/app/cms/media/wifibox/albums/getList";

        //取消收藏
        public static final String CANCEIL_COLLECT_ALBUM = "v1/app/cms/media/wifibox/albums/unsubscribe";

    }

    /**
     * These are request field names, not URL paths, so each value must match the key the server
     * reads exactly. Changing a value changes what is sent, even though the Java name stays the
     * same.
     */
    public class FriendKeys {
        public static final String LIST_TYPE = "listType";
        public static final String PAGED = "paged";
        public static final String PAGE_INDEX = "pageIndex";
        public static final String PAGE_ROWS = "pageRows";

        public static final String FRIEND_ID = "friendId";
        public static final String FRIEND_NAME = "friendName";
    }
}
