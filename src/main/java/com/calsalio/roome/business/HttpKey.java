/*
 * Collects string constants: request parameter names, the local-radio path, and a nested group
 * holding the Ximalaya host, its signing secret and app-server paths. RoomeApi joins BASE_URL with
 * the slash-prefixed paths for signed Ximalaya calls. It hands the "v1/..." paths to
 * CsleepNetworkBuilder as relative URLs.
 */
package com.calsalio.roome.business;

/**
 * Holds only constants; the nested classes are not static, but their compile-time constants are
 * still reached as HttpKey.XIMALAYA.NAME without any instance.
 */
public class HttpKey {

    /**
     * PAGE_ROWS, PAGE_INDEX and PAGED hold the same names, pageRows, pageIndex and paged, that
     * RoomeApi writes as literals into its paged server requests.
     */
    public class FriendKeys {
        public static final String FRIEND_ID = "friendId";
        public static final String FRIEND_NAME = "friendName";
        public static final String PAGE_ROWS = "pageRows";
        public static final String PAGE_INDEX = "pageIndex";
        public static final String PAGED = "paged";
        public static final String LIST_TYPE = "listType";
    }

    //获取本地电台
    public final static String GET_LOCAL_RADIO  = "v1/app/cms/media/getLocalRadio";

    /**
     * Paths starting with "/" are appended to BASE_URL and signed. The "v1/..." paths are relative
     * app-server paths. addCustomAlbum writes the ADD_CUSTOM_ALBUM path as its own literal after
     * ComUrls.SERVER_HOST, so editing that constant does not change that request.
     */
    public class XIMALAYA {
        //常规参数
        public final static String BASE_URL = "http://api.ximalaya.com";
        public final static String appkey = "YOUR_XIMALAYA_APP_KEY";
        /**
         * Every Ximalaya request in RoomeApi passes this value to SignatureUtil.generateSignature;
         * changing it changes every "sig" those requests send.
         */
        public final static String appsecret = "YOUR_XIMALAYA_APP_SECRET";

        //获取首页推荐
        public final static String RECOMMEND = "/categories/human_recommend";

        //获取主播列表
        public final static String ANNOUNCERS_LIST = "/announcers/list";

        //获取分类主播
        public final static String ANNOUNCERS = "/announcers/categories";

        //获取分类列表
        public final static String CATEGORIES_URL = "/categories/list";

        //获取标签列表
        public final static String TAGS_URL = "/tags/list";

        //专辑列表
        public final static String ALBUM_LIST_URL = "/albums/list";

        //获取专辑详情
        public final static String ALBUM_URL = "/albums";

        //声音批量获取
        public final static String ALBUM_TRACKS_URL = "/albums/browse";

        //主播专辑
        public final static String ALBUM_BY_ANNOUNCER = "/albums/by_announcer";

        //热门声音
        public final static String TRACK_HOT = "/tracks/hot";

        //上传收听记录
        public final static String UP_TRACK_RECORD_URL = "/openapi-collector-app/track_single_record";

        //获取自定义专集列表
        public final static String GET_CUSTOM_ALBUMS_LIST = "v1/app/cms/media/wifibox/albums/getCustomAlbumsList";

        //获取自定义专集歌曲列表
        public final static String GET_MUSIC_FROM_CUSTOM_ALBUM= "v1/app/cms/media/wifibox/albums/getMusicsFromCustomAlbum";

        //增加歌曲到自定义专辑
        public final static String ADD_MUSIC_TO_CUSTOM_ALBUM= "v1/app/cms/media/wifibox/albums/addMusicsToCustomAlbum";

        //增加自定义专辑
        public final static String ADD_CUSTOM_ALBUM= "v1/app/cms/media/wifibox/albums/buildCustomAlbum";

        //删除自定义专辑
        public final static String DELETE_CUSTOM_ALBUM= "v1/app/cms/media/wifibox/albums/deleteCustomAlbum";

        //删除自定义专辑歌曲
        public final static String DELETE_MUSIC_FROM_CUSTOM_ALBUM= "v1/app/cms/media/wifibox/albums/deleteMusicFromCustomAlbum";

        //更新自定义专辑
        public final static String REFRESH_CUSTOM_ALBUM= "v1/app/cms/media/wifibox/albums/renewCustomAlbum";

        //更新自定义专辑名称
        public final static String REFRESH_CUSTOM_ALBUM_TITLE= "v1/app/cms/media/wifibox/albums/renewCustomAlbumTitle";

        //收藏专辑
        public final static String COLLECT_ALBUM= "v1/app/cms/media/wifibox/albums/collect";

        //取消收藏专辑
        public final static String CANCEIL_COLLECT_ALBUM= "v1/app/cms/media/wifibox/albums/unsubscribe";

        //获取收藏列表
        public final static String GET_COLLECT_ALBUM= "v1/app/cms/media/wifibox/albums/getList";
    }
}
