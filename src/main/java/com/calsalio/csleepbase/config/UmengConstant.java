/*
 * Holds the string identifiers for user actions, one public constant per screen or action, grouped
 * under the Chinese section comments by app area: home, data, self-test, devices, scenes, alarm,
 * music, my menu and discovery. Each value is a distinct, case-sensitive string, and a constant's
 * name does not always spell its value: SCAN holds "enterScan" and TESTSHOWPEPORT holds
 * "selfTestShowReport". When matching recorded events, look up the value rather than the name.
 */
package com.calsalio.csleepbase.config;

/**
 * Every member is a public static final String set from a literal, so Java inlines the values into
 * the classes that use them; a changed value reaches a caller only after that caller is
 * recompiled.
 */
public class UmengConstant {
    // 首页:
    // 数据栏目
    public static final String DATAHOMEPAGE = "dataHomePage";
    // 分享数据栏目
    public static final String SHAREDATAHOMEPAGE = "shareDataHomePage";
    // 检测栏目
    public static final String TESTHOMEPAGE = "testHomePage";
    // 进入闹铃
    public static final String ENTERALARMCLOCK = "enterAlarmClock";
    // 进入音乐
    public static final String ENTERMUSIC = "enterMusic";
    // 进入扫描
    public static final String SCAN = "enterScan";

    // 数据
    // 主设备选择
    public static final String SWITCHMAINDEVICE = "switchMainDevice";
    // 睡眠评分
    public static final String HOMEPAGESLEEPSCOREDETAIL = "enterHomepageSleepScoreDetail";
    // 添加设备
    public static final String ADDDEVICELIST = "enterAddDeviceList";
    // 睡眠历史睡眠评分 从评分进入
    public static final String SLEEPHISTORYSLEEPSCORE = "enterSleepHistorySleepScore";

    // 检测
    // 自助测试
    public static final String SELFTEST = "enterSelfTest";
    // 自测-重测
    public static final String TESTRESTEST = "selfTestRetest";
    // 自测-查看报告
    public static final String TESTSHOWPEPORT = "selfTestShowReport";
    // 自测-报告返回
    public static final String TESTRETURN = "selfTestReturn";
    // 自测-报告返回首页
    public static final String TESTRETURNHOMEPAGE = "selfTestReturnHomePage";
    // 自测报告返回上一页
    public static final String TESTREPORTRETURNPREVIOUS = "selfTestReportReturnPrevious";

    // 设备-添加设备
    public static final String ADDDECICE = "enterAddDevice";
    // 设备-变景

    public static final String SENCE = "enterSence";
    // 添加变景
    public static final String ADDSENCE = "enterAddSence";

    // 闹铃
    // 闹铃换模式处
    public static final String ALARMCLOCKSWITCHMODE = "alarmClockSwitchMode";
    // 闹铃选着铃声
    public static final String ALARMCLOCKCHOOSERING = "alarmClockChooseRing";
    // 闹铃返回首页
    public static final String ALARMCLOCKRETURNHOMEPAGE = "alarmClockReturnHomepage";

    // 音乐
    // 音乐换专辑
    public static final String MUSICSWITCHABLUM = "musicSwitchAblum";
    // 音乐最近播放
    public static final String MUSICRECORD = "musicRecord";
    // 音乐流行专辑
    public static final String MUSICPOPULARABLUM = "musicPopularAblum";
    // 音乐本地播放
    public static final String MUSICLOCALMUSIC = "musicLocalMusic";
    // 音乐专辑详情
    public static final String MUSICABLUMDETAIL = "musicAblumDetail";
    // 专辑详情
    public static final String ALBUM_NM = "albumNm";
    /**
     * Together with ALBUM_NM this holds a field-style name rather than an action name; casing
     * matters in all values, e.g. "alarmClockReturnHomepage" versus "selfTestReturnHomePage".
     */
    public static final String ALBUM_ID = "albumId";

    // 我的菜单
    // 设备
    public static final String MYMENUDEVICE = "myMenuDevice";
    // 消息
    public static final String MYMENUMESSAGE = "myMenuMessage";
    // 我的关注
    public static final String MYMENUMYFRIENDS = "myMenuMyFriends";
    // 设置
    public static final String MYMENUSETTING = "myMenuSetting";
    // 我的信息
    public static final String MYPROFILE = "enterMyProfile";

    // 发现-睡眠知识
    public static final String SLEEPKNOWLEDGE = "enterSleepKnowledge";
    // 发现
    public static final String FOUND = "enterFound";
}
