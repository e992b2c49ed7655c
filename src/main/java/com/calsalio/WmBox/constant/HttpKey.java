/*
 * Holds string constants for server requests, grouped in nested classes: WifiBox has relative
 * device endpoint paths, XIMALAYA has a base address, access key fields and album endpoint paths,
 * and FriendKeys has request parameter names for friend listing and paging. Nothing here builds a
 * request; callers join a base address with a path, or use a key as a parameter name.
 */
package com.calsalio.WmBox.constant;

/**
 * Only a namespace with no members of its own: constants are read through the nested classes, for
 * example HttpKey.WifiBox.GET_WIFI_BOX_STATE. The nested classes are not static, but no enclosing
 * instance is needed because their fields are compile-time constants, which an inner class may
 * declare.
 */
public class HttpKey {

    /**
     * All paths here sit under "v1/device/" and have no leading slash, so any base they are
     * appended to by plain concatenation must end with a slash.
     */
    public class WifiBox {
        /**
         * wifi盒子获取设备属性
         */
        public static final String GET_WIFI_BOX_STATE = "v1/device/data/get";
        /**
         * 设备是否在位
         */
        public static final String GET_WIFI_BOX_ON_LINE_STATE = "v1/device/getOnlineStatus";

        /**
         * 获取wifi设备配置信息
         */
        public static final String GET_WIFI_BOX_DEVICE_CONFIG = "v1/device/config/get";

        /**
         * 设置wifi设备配置信息
         */
        public static final String SET_WIFI_BOX_DEVICE_CONFIG = "v1/device/config/set";

    }

    /**
     * Two path styles sit side by side here. BASE_URL has no trailing slash and the paths from
     * CATEGORIES_URL to ANNOUNCERS begin with one, so BASE_URL + TAGS_URL gives exactly one
     * separator before "tags/list". ALBUM_URL stops at "/albums" with no trailing slash, so an
     * album id added to it needs its own "/". The paths from GET_COLLECT_ALBUM onward start with
     * "v1/app/cms/media/wifibox/albums/" and no leading slash, the same form as the WifiBox paths,
     * so they don't join cleanly after BASE_URL.
     */
    public class XIMALAYA {

        /**
         * 基本对接url
         */
        public static final String BASE_URL = "http://api.ximalaya.com";
        /**
         * 业务接入 partner ( app将其它服务器虚拟成手机端（ IOS、安卓、 WP7等）的sdk接入方名称）
         */
        public static final String appkey = "YOUR_APP_KEY";
        /**
         * 业务接入 合作key
         */
        public static final String appsecret = "YOUR_APP_SECRET";

        /**
         * /categories/list	获取分类列表
         */
        public static final String CATEGORIES_URL = "/categories/list";
        /**
         * /categories/human_recommend	获取某个分类下的推荐
         */
        public static final String RECOMMEND = "/categories/human_recommend";
        /**
         * /tags/list	获取某个分类下的标签
         */
        public static final String TAGS_URL = "/tags/list";
        /**
         * /albums/list	获取某个标签下的专辑列表
         */
        public static final String ALBUM_LIST_URL = "/albums/list";
        /**
         * /albums/browse	浏览某个专辑的声音列表
         */
        public static final String ALBUM_TRACKS_URL = "/albums/browse";
        /**
         * /albums/	获取专辑详情的url
         */
        public static final String ALBUM_URL = "/albums";
        /**
         * /openapi-collector-app/track_single_record	上传声音位置的url
         */
        public static final String UP_TRACK_RECORD_URL = "/openapi-collector-app/track_single_record";

        /**
         * /tracks/hot	获取某个分类下的热门声音
         */
        public static final String TRACK_HOT = "/tracks/hot";
        /**
         * /albums/by_announcer	获取某个主播的专辑
         */
        public static final String ALBUM_BY_ANNOUNCER = "/albums/by_announcer";
        /**
         * /announcers/list	获取某个分类下热门播音员
         */
        public static final String ANNOUNCERS_LIST = "/announcers/list";
        /**
         * /announcers/categories	获取播音员分类列表
         */
        public static final String ANNOUNCERS = "/announcers/categories";

        /**
         * wifi获取收藏专辑列表
         */
        public static final String GET_COLLECT_ALBUM = "v1/app/cms/media/wifibox/albums/getList";

        /**
         * wifi收藏专辑
         */
        public static final String COLLECT_ALBUM = "v1/app/cms/media/wifibox/albums/collect";
        /**
         * wifi取消收藏专辑
         */
        public static final String CANCEIL_COLLECT_ALBUM = "v1/app/cms/media/wifibox/albums/unsubscribe";

        /**
         * wifi获取用户自定义专辑列表
         */
        public static final String GET_CUSTOM_ALBUMS_LIST = "v1/app/cms/media/wifibox/albums/getCustomAlbumsList";
        /**
         * 主动刷新自定义专辑
         */
        public static final String REFRESH_CUSTOM_ALBUM = "v1/app/cms/media/wifibox/albums/renewCustomAlbum";
        /**
         * 主动刷新自定义专辑标题
         */
        public static final String REFRESH_CUSTOM_ALBUM_TITLE = "v1/app/cms/media/wifibox/albums/renewCustomAlbumTitle";
        /**
         * 新建自定义专辑
         */
        public static final String ADD_CUSTOM_ALBUM = "v1/app/cms/media/wifibox/albums/buildCustomAlbum";
        /**
         * 为用户自定义专辑添加音乐
         */
        public static final String ADD_MUSIC_TO_CUSTOM_ALBUM = "v1/app/cms/media/wifibox/albums/addMusicsToCustomAlbum";

        /**
         * 获取用户指定自定义专辑中的所有音乐
         */
        public static final String GET_MUSIC_FROM_CUSTOM_ALBUM = "v1/app/cms/media/wifibox/albums/getMusicsFromCustomAlbum";
        /**
         * 删除用户自定义专辑
         */
        public static final String DELETE_CUSTOM_ALBUM = "v1/app/cms/media/wifibox/albums/deleteCustomAlbum";
        /**
         * 从用户自定义专辑中删除音乐
         */
        public static final String DELETE_MUSIC_FROM_CUSTOM_ALBUM = "v1/app/cms/media/wifibox/albums/deleteMusicFromCustomAlbum";

    }

    /**
     * 好友
     */
    public class FriendKeys {

        /**
         * 好友id
         */
        public static final String FRIEND_ID = "friendId";
        /**
         * 好友名称
         */
        public static final String FRIEND_NAME = "friendName";
        /**
         * 好友分页索引
         */
        public static final String PAGE_INDEX = "pageIndex";
        /**
         * 好友分页大小
         */
        public static final String PAGE_ROWS = "pageRows";
        /**
         * 是否分页
         */
        public static final String PAGED = "paged";
        /**
         * 好友列表类型
         */
        public static final String LIST_TYPE = "listType";

    }
}
