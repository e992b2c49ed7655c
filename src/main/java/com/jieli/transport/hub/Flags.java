/*
 * Gathers the shared constants of the transport code: message and request codes, two-character
 * command codes, values for device mode, status, loop and EQ, and the string keys for device,
 * file-path, database and radio fields. The class holds no state or logic. Every member is a
 * compile-time constant, so callers pick up a changed value only after they are recompiled.
 * Several values are shared by more than one constant, here or with FilePathItem, so a value alone
 * cannot always tell which constant was meant.
 */
package com.jieli.transport.hub;

public class Flags {

    /**
     * The WiFi and Bluetooth SDK families overlap, since 0x00 and 0x01 appear in both, so which
     * family applies must be known from elsewhere.
     */
    public final static byte AC51_WIFI_SDK_00 = 0x00;
    public final static byte AC51_WIFI_SDK_01 = 0x01;
    public final static byte AC41_BT_SDK_00 = 0x00;
    public final static byte AC41_BT_SDK_01 = 0x01;
    public final static byte AC41_BT_SDK_02 = 0x02;
    public final static byte AC41_BT_SDK_50 = 0x50;

    public static final String STR_DEVICE_NAME = "device_name";
    public static final String STR_DEVICE_ADDRESS = "device_address";
    public static final String STR_DEVICE_STATUS = "device_status";
    public static final String STR_DEVICE_SOCKET_STATUS = "device_socket_status";
    public static final String STR_DEVICE_STATUS_BONDED = "BONDED";
    public static final String STR_DEVICE_STATUS_BONDING = "BONDING";
    public static final String STR_DEVICE_STATUS_UNBONDED = "UNBONDED";
    /**
     * STR_DEVICE_STATUS_CONNECTED and STR_DEVICE_SOCKET_STATUS_CONNECTED are both "CONNECTED", so
     * the key a value was stored under decides which one is meant.
     */
    public static final String STR_DEVICE_STATUS_CONNECTED = "CONNECTED";
    public static final String STR_DEVICE_SOCKET_STATUS_CONNECTED = "CONNECTED";
    public static final String STR_DEVICE_SOCKET_STATUS_DISCONNECTED = "DISCONNECTED";

    // activity request code
    public static final int REQUEST_CODE_SELECT_DEVICE = 0x1000;
    /**
     * Each request code is the previous one plus one, giving 0x1000, 0x1001 and 0x1002; inserting
     * a code in the middle shifts every code after it.
     */
    public static final int REQUEST_CODE_SETTING = REQUEST_CODE_SELECT_DEVICE + 1;
    public static final int REQUEST_CODE_LOCAL_MUSIC = REQUEST_CODE_SETTING + 1;

    /**
     * Message codes are hex and not contiguous: 0x300A-0x300F, 0x3023-0x3028 and 0x302A-0x3030
     * have no constant, so a new code must be checked against the whole list.
     */
    public static final int MESSAGE_STATE_CHANGE = 0x3000;
    public static final int MESSAGE_CONNECTED_DEVICE = 0x3001;
    public static final int MESSAGE_READ = 0x3002;
    public static final int MESSAGE_SEND = 0x3003;
    public static final int MESSAGE_WRITE = 0x3004;
    public static final int MESSAGE_CONNECTION_LOST = 0x3005;
    public static final int MESSAGE_CONNECT_FAILED = 0x3006;
    public static final int MESSAGE_CONNECT_CLOSED = 0x3007;
    public static final int MESSAGE_TIMEOUT = 0x3008;
    public static final int MESSAGE_EXIT = 0x3009;
    public static final int MESSAGE_NEED_DISMISS_DIALOG = 0x3010;
    public static final int MESSAGE_BLUETOOTH_BROADCAST = 0x3011;
    public static final int MESSAGE_UPDATE_FILELIST = 0x3012;
    public static final int MESSAGE_DATA_RECEIVING = 0x3013;
    public static final int MESSAGE_RFCOMM_CONNECTED = 0x3014;
    public static final int MESSAGE_RFCOMM_DISCONNECTED = 0x3015;
    public static final int MESSAGE_DEVICE_STORAGE_MEDIA_CHANGED = 0x3016;
    public static final int MESSAGE_DEVICE_EXIT_BROWSE_MODE = 0x3017;
    public static final int MESSAGE_DEVICE_MODE_STATUS_UPDATE = 0x3018;
    public static final int MESSAGE_UPDATE_PLAYING_FILE_INFO = 0x3019;
    public static final int MESSAGE_DEVICE_RTC_INFO_UPDATE = 0x3020;
    public static final int MESSAGE_DEVICE_STORAGE_MEDIA_NOT_READY = 0x3021;
    public static final int MESSAGE_DEVICE_MODE_LIST_UPDATE = 0x3022;
    public static final int MESSAGE_SELF_TIMER_COME_IN = 0x3029;
    public static final int MESSAGE_VERSION_SUCCESS_PAIRED = 0x3031;
    public static final int MESSAGE_VERSION_FAILED_PAIRED = 0x3032;
    public static final int MESSAGE_VERSION_ID_SUCCESS_PAIRED = 0x3033;
    public static final int MESSAGE_VERSION_ID_FAILED_PAIRED = 0x3034;
    public static final int MESSAGE_RADIO_STATION = 0x3035;
    public static final int MESSAGE_DEVICE_NET_AP_SP = 0x3036;
    public static final int MESSAGE_DEVICE_NET_PLAY_MODE = 0x3037;

    /**
     * 0x7777 is below 0x8000, so the cast leaves it positive at 30583.
     */
    public static final short SOCKET_SOURCE_DATA = (short) 0x7777;
    // command flags:
    public static final short CONTROL_FLAG_RECORD_RECORD = (short) 0x5245; // c'R','E';
    /**
     * Each command code packs two ASCII characters into a short, the first in the high byte; for
     * example, 'R' 0x52 and 'E' 0x45 give 0x5245.
     */
    public static final short CONTROL_FLAG_RECORD_PLAY = (short) 0x5052; // c'P','R';
    public static final short CONTROL_FLAG_PLAYPAUSE = (short) 0x5050; // c'P','P';
    public static final short CONTROL_FLAG_STOP = (short) 0x4f4b; // c'O','K';
    public static final short CONTROL_FLAG_PREV = (short) 0x502d; // c'P','-';
    public static final short CONTROL_FLAG_NEXT = (short) 0x4e2b; // c'N','+';
    public static final short CONTROL_FLAG_GET_MODE = (short) 0x4d49; // c'M','I';
    public static final short CONTROL_FLAG_MODE = (short) 0x4d44; // c'M','D';
    public static final short CONTROL_FLAG_MODESTATUS = (short) 0x4d53; // c'M','S';
    public static final short CONTROL_FLAG_CYCLE = (short) 0x4359; // c'C','Y';
    public static final short CONTROL_FLAG_FM_AU = (short) 0x4155; // c'A','U';
    public static final short CONTROL_FLAG_FM_NF = (short) 0x4e46; // c'N','F';
    public static final short CONTROL_FLAG_FM_AD = (short) 0x4144; // c'A','D';
    public static final short CONTROL_FLAG_FM_SC = (short) 0x5343; // c'S','C';
    public static final short CONTROL_FLAG_FM_SF = (short) 0x5346; // c'S','F';
    /**
     * The packed characters are 'F','M', as the comment shows, not the letters in the name; FM_MD
     * likewise holds 'F','D'.
     */
    public static final short CONTROL_FLAG_FM_SS = (short) 0x464d; // c'F','M';
    public static final short CONTROL_FLAG_FM_DF = (short) 0x4446; // c'D','F';
    public static final short CONTROL_FLAG_FM_LF = (short) 0x4c46; // c'L','F';
    public static final short CONTROL_FLAG_FM_MD = (short) 0x4644; // c'F','D';
    public static final short CONTROL_FLAG_EQ = (short) 0x4551; // c'E','Q';
    public static final short CONTROL_FLAG_VOL_INC = (short) 0x562b; // c'V','+';
    public static final short CONTROL_FLAG_VOL_DEC = (short) 0x562d; // c'V','-';
    public static final short CONTROL_FLAG_VOL = (short) 0x5643; // c'V','C';
    /**
     * CONTROL_FLAG_GET_ID3 and CONTROL_DEVICE_ID_VERSION share 0x4944, so they cannot both be case
     * labels in one switch, and the code alone does not show which was meant.
     */
    public static final short CONTROL_FLAG_GET_ID3 = (short) 0x4944; // c'I','D';
    public static final short CONTROL_DEVICE_ID_VERSION = (short) 0x4944; // c'I','D';
    public static final short CONTROL_DEVICE_APP_VERSION = (short) 0x4756; // c'G','V';
    /**
     * Equal to CONTROL_FLAG_NEXT at 0x4e2b, so the same switch limit applies.
     */
    public static final short CONTROL_FLAG_RECORD_SAVE = (short) 0x4e2b; // c'N','+';
    /**
     * Written in decimal: 20036 is 0x4E44, the same packing as the hex codes.
     */
    public static final short CONTROL_FLAG_CHANGE_USB_SD = (short) 20036; // 'N', 'D'
    public static final short CONTROL_FLAG_ALARM = (short) 16716;// c'A','L';
    public static final short CONTROL_FLIE_MUSIC_DELETE = (short) 17477;// c'D','E';
    public static final short CONTROL_FLAG_NETWORK_FUNCTION_CHANGE = (short) 17987;// c'F','C';
    public static final short CONTROL_FLAG_NETWORK_AP_SP_CHANGE = (short) 16723;// c'A','S';
    /**
     * 17478 is 0x4446, the same value as CONTROL_FLAG_FM_DF.
     */
    public static final short CONTROL_FLAG_NETWORK_RESET_DEFAULT_SETTING = (short) 17478;// c'D','F';

    // command flags if the data flag code equals these code, then we think this
    // data is show device status ,and need relate diagram which show device
    // status :bluetooth..
    public static final short CONTROL_FLAG_DEVICE_STORAGE_MEDIA_CHANGED = (short) 0xfff1;
    /**
     * Cast to short, 0xfff0 and 0xfff1 become -16 and -15, so an unsigned reading such as 65521
     * matches only after a (short) cast.
     */
    public static final short CONTROL_FLAG_DEVICE_MODE_NOT_SUPPORT_BROWSER = (short) 0xfff0;

    /**
     * Mode numbers run from 1 to 8 with no zero entry.
     */
    public static final byte DEVICE_MODE_BROWSE_RTC_APP = 1;
    public static final byte DEVICE_MODE_BROWSE_MUSIC_APP = 2;
    public static final byte DEVICE_MODE_BROWSE_RADIO_APP = 3;
    public static final byte DEVICE_MODE_BROWSE_LINE_IN_APP = 4;
    public static final byte DEVICE_MODE_BROWSE_UDISK_APP = 5;
    public static final byte DEVICE_MODE_BROWSE_BLUETOOTH_APP = 6;
    public static final byte DEVICE_MODE_BROWSE_RECORD_APP = 7;
    /**
     * Deprecated, so each use draws a compiler warning, but 8 is still taken if a new mode is
     * added.
     */
    @Deprecated
    public static final byte DEVICE_MODE_BROWSE_EQ_APP = 8;

    /**
     * Loop modes run from 0 to 3 and EQ modes from 0 to 5, each starting at zero.
     */
    public static final byte DEVICE_MUSIC_CYCLE_MODE_REPEAT_ALL = 0;
    public static final byte DEVICE_MUSIC_CYCLE_MODE_REPEAT_FOLDER = 1;
    public static final byte DEVICE_MUSIC_CYCLE_MODE_REPEAT_ONE = 2;
    public static final byte DEVICE_MUSIC_CYCLE_MODE_REPEAT_RANDOM = 3;

    public static final byte DEVICE_MUSIC_EQ_MODE_NORMAL = 0;
    public static final byte DEVICE_MUSIC_EQ_MODE_ROCK = 1;
    public static final byte DEVICE_MUSIC_EQ_MODE_POP = 2;
    public static final byte DEVICE_MUSIC_EQ_MODE_CLASSIC = 3;
    public static final byte DEVICE_MUSIC_EQ_MODE_JAZZ = 4;
    public static final byte DEVICE_MUSIC_EQ_MODE_COUNTRY = 5;

    /**
     * USB is 0 and SD is 1.
     */
    public static final byte DEVICE_MUSIC_USB_MODE = 0;
    public static final byte DEVICE_MUSIC_SD_MODE = 1;

    /**
     * Statuses run from -1 to 12, then 14, 17 and 18; 13, 15 and 16 have no constant. The (byte)
     * casts on 14, 17 and 18 do not change the values, since they fit in a byte.
     */
    public static final byte DEVICE_STAUS_NO_DEAL = -1;
    public static final byte DEVICE_STAUS_NONE = 0;
    public static final byte DEVICE_STAUS_STOP = 1;
    public static final byte DEVICE_STAUS_PLAY = 2;
    public static final byte DEVICE_STAUS_PAUSE = 3;
    public static final byte DEVICE_STAUS_SETTING = 4;
    public static final byte DEVICE_STAUS_SEARCHING = 5;
    public static final byte DEVICE_STAUS_CHANGE_DEVIECE = 6;
    public static final byte DEVICE_STAUS_RECORD_PREPARE = 7;
    public static final byte DEVICE_STAUS_RECORD_SAVE = 8;
    public static final byte DEVICE_STAUS_RECORD_FM = 9;
    public static final byte DEVICE_STAUS_RECORD_AUX = 10;
    public static final byte DEVICE_STAUS_RECORD_MIC = 11;
    public static final byte DEVICE_STAUS_RTC_ALARMING = 12;
    public static final byte DEVICE_STAUS_MUS_DEL_OK = (byte) 14;
    public static final byte DEVICE_STAUS_BULE_UNCONNECT = (byte) 17;
    public static final byte DEVICE_STAUS_BULE_CALLPHONG = (byte) 18;

    /**
     * This list includes main and network, which have no numbered DEVICE_MODE_BROWSE counterpart,
     * so the two lists do not line up one to one.
     */
    public static final String STR_DEVICE_MODE_MAIN = "main";
    public static final String STR_DEVICE_MODE_RTC = "rtc";
    public static final String STR_DEVICE_MODE_MUSIC = "music";
    public static final String STR_DEVICE_MODE_RADIO = "radio";
    public static final String STR_DEVICE_MODE_LINE_IN = "linein";
    public static final String STR_DEVICE_MODE_UDISK = "udisk";
    public static final String STR_DEVICE_MODE_BLUETOOTH = "bluetooth";
    public static final String STR_DEVICE_MODE_RECORD = "record";
    public static final String STR_DEVICE_MODE_NETWORK = "network";

    /**
     * STR_FILE_PATH_ID and STR_FILE_PATH_JUSTVISIT equal FilePathItem.STR_ITEM_ID "_id" and
     * FilePathItem.STR_VISIT_FLAG "_visit", so both classes name those fields the same way.
     */
    public static final String STR_FILE_PATH_ID = "_id";
    public static final String STR_FILE_PATH_FLAG = "_flag";
    public static final String STR_FILE_PATH_CODE = "_code";
    public static final String STR_FILE_PATH_NAME = "_name";
    public static final String STR_FILE_PATH_SUBTABLE = "_subtable";
    public static final String STR_FILE_PATH_CRC = "_crc";
    public static final String STR_FILE_PATH_JUSTVISIT = "_visit";
    public static final String STR_FILE_PATH_INDEX = "_index";

    /**
     * These are the text forms of FilePathItem.FILE_PATH_FLAG_PATH 0 and FILE_PATH_FLAG_FILE 1,
     * and the code strings below mirror FILE_PATH_CODE_UNICODE 0 and FILE_PATH_CODE_ASCII 1.
     */
    public static final String STR_FILE_PATH_FLAG_PATH = "0";
    public static final String STR_FILE_PATH_FLAG_FILE = "1";

    public static final String STR_FILE_PATH_CODE_UNICODE = "0";
    public static final String STR_FILE_PATH_CODE_ASCII = "1";

    /**
     * The first string is the key name, and the four that follow are lower-case operation words.
     */
    public static final String STR_DB_OP_FLAG = "db_op_flag";
    public static final String STR_DB_OP_FLAG_NONE = "none";
    public static final String STR_DB_OP_FLAG_INSERT = "insert";
    public static final String STR_DB_OP_FLAG_UPDATE = "update";
    public static final String STR_DB_OP_FLAG_DELETE = "delete";

    /**
     * These keys are upper-case, unlike the lower-case keys elsewhere in this class, so their
     * exact spelling matters.
     */
    public static final String STR_DISPLAY_NAME = "DISPLAY_NAME";
    public static final String STR_ICON = "ICON";
    public static final String STR_RESULT = "RESULT";
    public static final String STR_INDEX = "INDEX";
    public static final String STR_NAME = "NAME";

    // 读取目录状态
    public static final int READ_DIR_STATUS_WAIT = 0;
    /**
     * Wait is 0, OK is 1 and error is -1, so a status of zero means not done yet rather than
     * success.
     */
    public static final int READ_DIR_STATUS_OK = 0x1;
    public static final int READ_DIR_STATUS_ERROR = -1;

    public static final String STR_RADIO_STATION_INDEX = "station_index";
    public static final String STR_RADIO_STATION_FREQUENCY = "station_frequency";
    public static final String STR_RADIO_STATION_SELECTED = "station_selected";

}
