/*
 * Holds one flat snapshot of a device's configuration and playback state as plain int and String
 * fields. Each field has a getter and a setter that read or write it directly, with no checks,
 * conversion or side effects. Nothing is derived from or kept in step with anything else: a string
 * and its companion length field, a split hour/minute/second value and the R/G/B channels are each
 * written separately by whoever fills the object. All instance fields are non-transient, so every
 * one goes into the default Java serialized form, and toString prints every field for logging.
 */
package com.calsalio.voicebox.model;

import java.io.Serializable;

/**
 * A mutable bean whose only constructor is Java's implicit no-argument one, and no field has an
 * initializer. A new instance therefore has 0 in every int and null in every String, and 0 cannot
 * be told apart from a value deliberately set to 0. The class relies on the JVM-computed
 * serialVersionUID, which is derived from the class's members. Renaming, adding or removing a
 * field or method changes it and changes which earlier serialized copies can be read back.
 */
public class ConfigModel implements Serializable {
    /**
     * Stored exactly as set, as a raw int. No version is parsed, formatted or compared here, and
     * the same holds for totalVer, wifiVer, dashboardVer and ctrVer.
     */
    private int driverVer;// 驱动版本
    private int alarmClock2LightMode;// 闹钟2灯的模式
    /**
     * One of five separate clock fields: timeYear, timeMonth, timeDay, timeHour and timeMinute.
     * They are never checked together, so a month of 13 or a thirty-first day in a short month is
     * stored as given. Any range check has to happen in the code that fills or reads them.
     */
    private int timeMonth;// 月
    /**
     * Kept apart from sleepModeSoundPath: setting the path does not update this length, and
     * setting the length does not trim the path, so the two agree only when both are set. The same
     * rule holds for the kid, morning, study and speaker path, name, singer and album length
     * fields.
     */
    private int sleepModeSoundPathLength;// 睡眠模式音效文件名称长度
    /**
     * The note gives seconds as the unit, but the setter takes any int, including negative values
     * or values beyond the track's duration. Nothing compares it with the soundDuration fields.
     */
    private int speakerPlayingProgress;// 音频播放进度(单位s)
    /**
     * Null until set. toString prints it inside single quotes, so an unset name appears as
     * speakerSoundName='null', the same text a song literally named null would give.
     */
    private String speakerSoundName;// 音频歌曲名称
    /**
     * The smart light, smart speaker and smart weather flags are three separate ints with no
     * shared bit mask. Each is read and written on its own, and turning one off leaves the others
     * as they were.
     */
    private int deviceSettingsSmartLight;// 智能灯(开或者关)
    /**
     * Counterpart of speakerSoundAlbums, but not computed from it. After
     * setSpeakerSoundAlbums("Blue"), whose String.length() is 4, this field keeps its previous
     * value until setSpeakerSoundAlbumsLength is called with the caller's own count.
     */
    private int speakerSoundAlbumsLength;// 专辑名字长度
    /**
     * The automated* fields form their own group of light, speaker and alarm values, separate from
     * the current-state fields. For example, setting automatedLightness does not change lightness,
     * and setting automatedLightColorR does not change lightColorR.
     */
    private int automatedLight;// 自动化-灯
    /**
     * Separate from timeMonth. The two month fields share no storage and neither setter touches
     * the other, so they can hold different months at the same time.
     */
    private int deviceSettingsMonth;// 月
    private int totalVer;// 总固件版本
    /**
     * One of four independent ints: this field, automatedAlarmClock1InterventionCount,
     * automatedAlarmClock2Intervention and automatedAlarmClock2InterventionCount. Switching an
     * intervention value off does not reset its count, and nothing increments a count here.
     */
    private int automatedAlarmClock1Intervention;// 自动化-闹钟1干预
    private int automatedAlarmClock;// 自动化闹钟
    private int speakerMode;// 说话模式
    /**
     * Part of a duration split across soundDurationHour, soundDurationMinute and this field, with
     * no carrying between them: setting 75 stores 75, not one minute and fifteen seconds. Read as
     * hours, minutes and seconds, the values 1, 2 and 5 correspond to 1*3600 + 2*60 + 5 = 3725
     * seconds, a sum this class never computes.
     */
    private int soundDurationSecond;// 播放时长：秒

    /**
     * The alarm settings come in two parallel sets, alarmClock1* and alarmClock2*. Each set has
     * hour, minute, switch, repeat, nap, bell, ring, light and light-mode fields. Nothing links
     * the two sets, so changing one alarm touches only its own fields.
     */
    private int alarmClock2Nap;// 闹钟2的小睡
    private String sleepModeSoundPath;// 睡眠音效文件名称
    /**
     * The 1/0 convention in the note is not enforced. setKidModeSwitch(2) stores 2, so any code
     * reading this has to decide how values other than 0 and 1 are treated.
     */
    private int kidModeSwitch;// 亲子模式开关(1:开 0:关)
    private int speakerSoundNameLength;// 音频歌曲名称长度
    private int speakerSwitch;// 说话开关
    private int speakerPlayStatus;// 音频播放状态
    private int deviceSettingsSmartSpeaker;// 智能音箱(开或者关)
    private String kidModeSoundPath;// 亲子音效文件名称
    private int touch;// 触屏
    private int dashboardVer;
    private int sleepModeHour;// 睡眠模式-小时
    private int soundDurationHour;// 播放时长小时
    /**
     * The notes for this field, deviceSettingsPlaceUpdate and deviceSettingsTimeDisplay each list
     * four levels. No numeric codes for those levels are defined in this class, so the stored int
     * passes through unchanged.
     */
    private int deviceSettingsPointRemind;// 语音点灯提醒(灭/微弱/减半/全亮)
    /**
     * The 0--100 range in the note is not checked. setPresetLightness(150) or
     * setPresetLightness(-1) is stored as given, so any clamping has to happen before the setter
     * is called.
     */
    private int presetLightness;// 预设亮度(0--100)
    private int deviceSettingsPlaceUpdate;// 地点更新(灭/微弱/减半/全亮)
    private int tap;
    private int studyModeAutoLightStatus;// 自动开灯状态(1:开 0:关)
    private int deviceSettingsTimeDisplay;// 时间显示(灭/微弱/减半/全亮)
    private int alarmClock1Minute;// 闹钟1分
    private int alarmClock2Repeat;// 闹钟2重复
    private int wifiVer;// wifi版本
    private int deviceSettingsFunctionArea;// 功能分区
    /**
     * Volumes for the morning, study, sleep and kid modes, for the speaker and for automation are
     * six separate ints with no range check. Changing one volume never moves another.
     */
    private int morningModeVolume;// 早安模式音量
    private int deviceSettingsType;// 类型(台灯/落地灯/壁灯/吸顶灯)
    private int ctrVer;
    private int presetLightMode;// 预设灯模式
    private int lightingPatternNumber;// 照明模式
    private int alarmClock1Nap;
    private int automatedSpeakerSwitch;// 自动化音箱
    private int automatedSpeakerSound;// 自动化-音箱音效
    private int gestureRecognition;// 手势识别
    private int sleepModeSwitch;// 睡眠模式开关(1:开/0:关)
    private int automatedSpeakerVolume;// 自动化-音箱音量
    /**
     * Current brightness, held apart from presetLightness and automatedLightness. The three are
     * independent, and setting one leaves the other two untouched.
     */
    private int lightness;// 当前灯亮度
    private int automatedAlarmClock2InterventionCount;// 自动化-闹钟2干预次数
    private int morningModeLightingPatternNumber;// 早安模式照明模式
    private int deviceSettingsSmartWeather;// 智能天气(开或者关)
    private int automatedSpeakerSoundSource;// 自动化-音箱音效资源
    /**
     * The 0--9 range is only documented, and the setter accepts any int. lightingPatternNumber and
     * the morning, study, kid and automated pattern fields have no range note at all and behave
     * the same way.
     */
    private int sleepModeLightingPatternNumber;// 睡眠模式照明模式(0--9)
    private int studyModeVolume;// 学习模式音效音量
    private int automatedAlarmClock2Bell;// 自动化-闹钟2铃声
    /**
     * Whether this is read as a 12-hour or 24-hour value is not decided here. deviceSettingsPeriod
     * holds the period code separately and nothing converts between them, so a stored 13 stays 13.
     */
    private int timeHour;// 小时
    private int soundDurationMinute;// 播放时长：分
    /**
     * Kept apart from lightPlace, the current place. Nothing copies one into the other, so a
     * preset place and the current place can differ indefinitely.
     */
    private int presetPlace;// 预设的地点
    private int automatedSpeakerPlayStatus;// 自动化-音箱播放状态
    /**
     * Stored as an int in whatever unit the sender uses. There is no conversion to or from the
     * R/G/B fields, so a color temperature and a conflicting RGB color can both be set at once.
     */
    private int presetLightColorTemperature;// 预设色温
    private int alarmClock2Minute;// 闹钟2分
    /**
     * One channel of the current color triple lightColorR, lightColorG and lightColorB. Each
     * channel is a full int with no 0 to 255 clamp, so 300 stays 300. The channels are never
     * packed into a single color value, and the same is true of the preset and automated triples.
     */
    private int lightColorG;// 灯当前绿色
    private String morningModeSoundPath;// 早安音效文件名称
    private int automatedAlarmClock1InterventionCount;// 自动化-闹钟1干预次数
    /**
     * The 0x00/0x01 codes are plain ints with no enum or constants behind them. The morning,
     * study, speaker and automated speaker source fields are the same int form, but only this
     * field and kidModeSoundSource carry the code note.
     */
    private int sleepModeSoundSource;// 睡眠模式音效资源(0x00:本地 0x01:酷我)
    private int lightColorB;// 灯当前蓝色
    private int lightColorTemperature; // 当前的色温
    private int alarmClock1Switch;// 闹钟1开关
    private String speakerSoundSinger; // 音频歌手

    /**
     * Morning and sleep modes each hold their own hour and minute pair:
     * morningModeHour/morningModeMinute and sleepModeHour/sleepModeMinute. The pairs are not
     * validated, so 24 and 60 can be stored.
     */
    private int morningModeHour;// 早安模式小时
    private String speakerSoundPath;// 音频歌曲路径(当前听的)
    private int kidModeSoundPathLength; // 亲子音效文件名称长度
    private int automatedAlarmClock2Lighting;// 自动化-闹钟2照明
    private int lightSwitch;// 灯开关
    private int alarmClock2Light;// 闹钟2灯开关
    /**
     * Stored as a full int, so whether it holds a four-digit year or some shorter form depends
     * only on the value set. deviceSettingsYear is a separate field with the same freedom and is
     * not kept equal to this one.
     */
    private int timeYear;// 年
    /**
     * Null by default like every String field here. toString quotes it the same way, so an empty
     * description prints as wifiDescription='' and an unset one as wifiDescription='null'.
     */
    private String wifiDescription; // wifi描述
    private int alarmClock2Ring;// 闹钟2铃声
    private int timeDay;// 天
    private int kidModeSoundStatus;// 亲子音效状态(1:开 0:关)
    private int alarmClock1Bell;// 闹钟1铃声
    private int studyModeLightingPatternNumber;// 学习模式照明模式
    /**
     * Its note marks it as an app-defined attribute rather than device state, yet it is an
     * ordinary non-transient field. It is therefore serialized and printed by toString along with
     * everything else.
     */
    private int _bindUserId;// 绑定用户id(自定义属性)

    /**
     * Held apart from speakerSoundNumber, the number of the current track. The two numbers are
     * independent, and neither is tied to speakerSoundPath or speakerSoundName.
     */
    private int automatedSpeakerSoundNumber;// 自动化-音箱音效编号
    private int kidModeVolume;// 亲子音效音量
    /**
     * The preset triple presetLightColorR/G/B is independent of the current lightColor triple.
     * Copying a preset into the current color means calling all three current setters; nothing
     * here does it automatically.
     */
    private int presetLightColorR;// 预设的灯红色
    private int speakerSoundSource;// 音频资源
    private int deviceSettingsDay;// 日
    private int lightColorR;// 灯的红色
    private int kidModeSoundSource;// 亲子模式音效资源(0x00:本地 0x01:酷我)
    private int morningModeSwitch;// 早安模式开关
    private int alarmClock1Ring;// 闹钟1铃声
    private int stateDetection;// 状态检测
    private int presetLightColorG;// 预设的灯绿色
    /**
     * An int with no sign or unit rule in this class. Whether offsets can be negative depends on
     * the sender, and the setter stores any value it receives.
     */
    private int deviceSettingsTimeZone;// 时区
    private int alarmClock2Hour;// 闹钟2小时
    private int presetLightColorB;// 预设的灯蓝色
    private int deviceSettingsButtonNumbers;
    private int alarmClock2Bell;// 闹钟2铃声
    private int alarmClock1Light;// 闹钟1灯开关
    private int deviceSettingsDeleteSounds;
    /**
     * A single int handed out as stored. No bit or code layout is interpreted here, so readers get
     * the raw value.
     */
    private int faultInfo;// 故障信息
    //控制源  0 : 大屏
    private int sourceFlag;
    //控制码  0 : 控制大屏
    private int controlNumber;

    /**
     * Like every getter here, returns the field exactly as stored, with no lazy loading or
     * defaulting. A field that was never set yields 0, or null for Strings.
     */
    public int getDriverVer() {
        return driverVer;
    }

    /**
     * Setters overwrite the field and return nothing. They notify no listener and keep no
     * changed-flag, so code that needs to know what changed has to compare two instances itself.
     */
    public void setDriverVer(int driverVer) {
        this.driverVer = driverVer;
    }

    public int getAlarmClock2LightMode() {
        return alarmClock2LightMode;
    }

    public void setAlarmClock2LightMode(int alarmClock2LightMode) {
        this.alarmClock2LightMode = alarmClock2LightMode;
    }

    public int getTimeMonth() {
        return timeMonth;
    }

    public void setTimeMonth(int timeMonth) {
        this.timeMonth = timeMonth;
    }

    public int getSleepModeSoundPathLength() {
        return sleepModeSoundPathLength;
    }

    public void setSleepModeSoundPathLength(int sleepModeSoundPathLength) {
        this.sleepModeSoundPathLength = sleepModeSoundPathLength;
    }

    public int getSpeakerPlayingProgress() {
        return speakerPlayingProgress;
    }

    public void setSpeakerPlayingProgress(int speakerPlayingProgress) {
        this.speakerPlayingProgress = speakerPlayingProgress;
    }

    /**
     * Returns the stored reference, which is null when the name was never set. Any caller that
     * calls String methods on the result needs a null check first.
     */
    public String getSpeakerSoundName() {
        return speakerSoundName;
    }

    /**
     * Accepts null and empty strings alike and does not touch speakerSoundNameLength. After
     * setSpeakerSoundName("abc"), the length field still holds its previous value until
     * setSpeakerSoundNameLength(3) is called.
     */
    public void setSpeakerSoundName(String speakerSoundName) {
        this.speakerSoundName = speakerSoundName;
    }

    public int getDeviceSettingsSmartLight() {
        return deviceSettingsSmartLight;
    }

    public void setDeviceSettingsSmartLight(int deviceSettingsSmartLight) {
        this.deviceSettingsSmartLight = deviceSettingsSmartLight;
    }

    public int getSpeakerSoundAlbumsLength() {
        return speakerSoundAlbumsLength;
    }

    public void setSpeakerSoundAlbumsLength(int speakerSoundAlbumsLength) {
        this.speakerSoundAlbumsLength = speakerSoundAlbumsLength;
    }

    public int getAutomatedLight() {
        return automatedLight;
    }

    public void setAutomatedLight(int automatedLight) {
        this.automatedLight = automatedLight;
    }

    public int getDeviceSettingsMonth() {
        return deviceSettingsMonth;
    }

    public void setDeviceSettingsMonth(int deviceSettingsMonth) {
        this.deviceSettingsMonth = deviceSettingsMonth;
    }

    public int getTotalVer() {
        return totalVer;
    }

    public void setTotalVer(int totalVer) {
        this.totalVer = totalVer;
    }

    public int getAutomatedAlarmClock1Intervention() {
        return automatedAlarmClock1Intervention;
    }

    public void setAutomatedAlarmClock1Intervention(
            int automatedAlarmClock1Intervention) {
        this.automatedAlarmClock1Intervention = automatedAlarmClock1Intervention;
    }

    public int getAutomatedAlarmClock() {
        return automatedAlarmClock;
    }

    public void setAutomatedAlarmClock(int automatedAlarmClock) {
        this.automatedAlarmClock = automatedAlarmClock;
    }

    public int getSpeakerMode() {
        return speakerMode;
    }

    public void setSpeakerMode(int speakerMode) {
        this.speakerMode = speakerMode;
    }

    public int getSoundDurationSecond() {
        return soundDurationSecond;
    }

    public void setSoundDurationSecond(int soundDurationSecond) {
        this.soundDurationSecond = soundDurationSecond;
    }

    public int getAlarmClock2Nap() {
        return alarmClock2Nap;
    }

    public void setAlarmClock2Nap(int alarmClock2Nap) {
        this.alarmClock2Nap = alarmClock2Nap;
    }

    public String getSleepModeSoundPath() {
        return sleepModeSoundPath;
    }

    /**
     * Replaces only the path reference. When switching from a ten-character name to a
     * six-character one, sleepModeSoundPathLength still reads ten until its own setter is called.
     */
    public void setSleepModeSoundPath(String sleepModeSoundPath) {
        this.sleepModeSoundPath = sleepModeSoundPath;
    }

    public int getKidModeSwitch() {
        return kidModeSwitch;
    }

    public void setKidModeSwitch(int kidModeSwitch) {
        this.kidModeSwitch = kidModeSwitch;
    }

    public int getSpeakerSoundNameLength() {
        return speakerSoundNameLength;
    }

    public void setSpeakerSoundNameLength(int speakerSoundNameLength) {
        this.speakerSoundNameLength = speakerSoundNameLength;
    }

    public int getSpeakerSwitch() {
        return speakerSwitch;
    }

    public void setSpeakerSwitch(int speakerSwitch) {
        this.speakerSwitch = speakerSwitch;
    }

    public int getSpeakerPlayStatus() {
        return speakerPlayStatus;
    }

    public void setSpeakerPlayStatus(int speakerPlayStatus) {
        this.speakerPlayStatus = speakerPlayStatus;
    }

    public int getDeviceSettingsSmartSpeaker() {
        return deviceSettingsSmartSpeaker;
    }

    public void setDeviceSettingsSmartSpeaker(int deviceSettingsSmartSpeaker) {
        this.deviceSettingsSmartSpeaker = deviceSettingsSmartSpeaker;
    }

    public String getKidModeSoundPath() {
        return kidModeSoundPath;
    }

    public void setKidModeSoundPath(String kidModeSoundPath) {
        this.kidModeSoundPath = kidModeSoundPath;
    }

    public int getTouch() {
        return touch;
    }

    public void setTouch(int touch) {
        this.touch = touch;
    }

    public int getDashboardVer() {
        return dashboardVer;
    }

    public void setDashboardVer(int dashboardVer) {
        this.dashboardVer = dashboardVer;
    }

    public int getSleepModeHour() {
        return sleepModeHour;
    }

    public void setSleepModeHour(int sleepModeHour) {
        this.sleepModeHour = sleepModeHour;
    }

    public int getSoundDurationHour() {
        return soundDurationHour;
    }

    public void setSoundDurationHour(int soundDurationHour) {
        this.soundDurationHour = soundDurationHour;
    }

    public int getDeviceSettingsPointRemind() {
        return deviceSettingsPointRemind;
    }

    public void setDeviceSettingsPointRemind(int deviceSettingsPointRemind) {
        this.deviceSettingsPointRemind = deviceSettingsPointRemind;
    }

    public int getPresetLightness() {
        return presetLightness;
    }

    public void setPresetLightness(int presetLightness) {
        this.presetLightness = presetLightness;
    }

    public int getDeviceSettingsPlaceUpdate() {
        return deviceSettingsPlaceUpdate;
    }

    public void setDeviceSettingsPlaceUpdate(int deviceSettingsPlaceUpdate) {
        this.deviceSettingsPlaceUpdate = deviceSettingsPlaceUpdate;
    }

    public int getTap() {
        return tap;
    }

    public void setTap(int tap) {
        this.tap = tap;
    }

    public int getStudyModeAutoLightStatus() {
        return studyModeAutoLightStatus;
    }

    public void setStudyModeAutoLightStatus(int studyModeAutoLightStatus) {
        this.studyModeAutoLightStatus = studyModeAutoLightStatus;
    }

    public int getDeviceSettingsTimeDisplay() {
        return deviceSettingsTimeDisplay;
    }

    public void setDeviceSettingsTimeDisplay(int deviceSettingsTimeDisplay) {
        this.deviceSettingsTimeDisplay = deviceSettingsTimeDisplay;
    }

    public int getAlarmClock1Minute() {
        return alarmClock1Minute;
    }

    public void setAlarmClock1Minute(int alarmClock1Minute) {
        this.alarmClock1Minute = alarmClock1Minute;
    }

    public int getAlarmClock2Repeat() {
        return alarmClock2Repeat;
    }

    public void setAlarmClock2Repeat(int alarmClock2Repeat) {
        this.alarmClock2Repeat = alarmClock2Repeat;
    }

    public int getWifiVer() {
        return wifiVer;
    }

    public void setWifiVer(int wifiVer) {
        this.wifiVer = wifiVer;
    }

    public int getDeviceSettingsFunctionArea() {
        return deviceSettingsFunctionArea;
    }

    public void setDeviceSettingsFunctionArea(int deviceSettingsFunctionArea) {
        this.deviceSettingsFunctionArea = deviceSettingsFunctionArea;
    }

    public int getMorningModeVolume() {
        return morningModeVolume;
    }

    public void setMorningModeVolume(int morningModeVolume) {
        this.morningModeVolume = morningModeVolume;
    }

    public int getDeviceSettingsType() {
        return deviceSettingsType;
    }

    public void setDeviceSettingsType(int deviceSettingsType) {
        this.deviceSettingsType = deviceSettingsType;
    }

    public int getCtrVer() {
        return ctrVer;
    }

    public void setCtrVer(int ctrVer) {
        this.ctrVer = ctrVer;
    }

    public int getPresetLightMode() {
        return presetLightMode;
    }

    public void setPresetLightMode(int presetLightMode) {
        this.presetLightMode = presetLightMode;
    }

    public int getLightingPatternNumber() {
        return lightingPatternNumber;
    }

    public void setLightingPatternNumber(int lightingPatternNumber) {
        this.lightingPatternNumber = lightingPatternNumber;
    }

    public int getAlarmClock1Nap() {
        return alarmClock1Nap;
    }

    public void setAlarmClock1Nap(int alarmClock1Nap) {
        this.alarmClock1Nap = alarmClock1Nap;
    }

    public int getAutomatedSpeakerSwitch() {
        return automatedSpeakerSwitch;
    }

    public void setAutomatedSpeakerSwitch(int automatedSpeakerSwitch) {
        this.automatedSpeakerSwitch = automatedSpeakerSwitch;
    }

    public int getAutomatedSpeakerSound() {
        return automatedSpeakerSound;
    }

    public void setAutomatedSpeakerSound(int automatedSpeakerSound) {
        this.automatedSpeakerSound = automatedSpeakerSound;
    }

    public int getGestureRecognition() {
        return gestureRecognition;
    }

    public void setGestureRecognition(int gestureRecognition) {
        this.gestureRecognition = gestureRecognition;
    }

    /**
     * Reads the mode switch alone. The separate sleepModeSoundStatus decides nothing here, so a
     * true-looking switch says nothing about whether the mode's sound is on.
     */
    public int getSleepModeSwitch() {
        return sleepModeSwitch;
    }

    public void setSleepModeSwitch(int sleepModeSwitch) {
        this.sleepModeSwitch = sleepModeSwitch;
    }

    public int getAutomatedSpeakerVolume() {
        return automatedSpeakerVolume;
    }

    public void setAutomatedSpeakerVolume(int automatedSpeakerVolume) {
        this.automatedSpeakerVolume = automatedSpeakerVolume;
    }

    public int getLightness() {
        return lightness;
    }

    /**
     * No clamping: setLightness(120) stores 120, and getLightness then returns 120.
     */
    public void setLightness(int lightness) {
        this.lightness = lightness;
    }

    public int getAutomatedAlarmClock2InterventionCount() {
        return automatedAlarmClock2InterventionCount;
    }

    public void setAutomatedAlarmClock2InterventionCount(
            int automatedAlarmClock2InterventionCount) {
        this.automatedAlarmClock2InterventionCount = automatedAlarmClock2InterventionCount;
    }

    public int getMorningModeLightingPatternNumber() {
        return morningModeLightingPatternNumber;
    }

    public void setMorningModeLightingPatternNumber(
            int morningModeLightingPatternNumber) {
        this.morningModeLightingPatternNumber = morningModeLightingPatternNumber;
    }

    public int getDeviceSettingsSmartWeather() {
        return deviceSettingsSmartWeather;
    }

    public void setDeviceSettingsSmartWeather(int deviceSettingsSmartWeather) {
        this.deviceSettingsSmartWeather = deviceSettingsSmartWeather;
    }

    public int getAutomatedSpeakerSoundSource() {
        return automatedSpeakerSoundSource;
    }

    public void setAutomatedSpeakerSoundSource(int automatedSpeakerSoundSource) {
        this.automatedSpeakerSoundSource = automatedSpeakerSoundSource;
    }

    public int getSleepModeLightingPatternNumber() {
        return sleepModeLightingPatternNumber;
    }

    public void setSleepModeLightingPatternNumber(
            int sleepModeLightingPatternNumber) {
        this.sleepModeLightingPatternNumber = sleepModeLightingPatternNumber;
    }

    public int getStudyModeVolume() {
        return studyModeVolume;
    }

    public void setStudyModeVolume(int studyModeVolume) {
        this.studyModeVolume = studyModeVolume;
    }

    public int getAutomatedAlarmClock2Bell() {
        return automatedAlarmClock2Bell;
    }

    public void setAutomatedAlarmClock2Bell(int automatedAlarmClock2Bell) {
        this.automatedAlarmClock2Bell = automatedAlarmClock2Bell;
    }

    public int getTimeHour() {
        return timeHour;
    }

    public void setTimeHour(int timeHour) {
        this.timeHour = timeHour;
    }

    public int getSoundDurationMinute() {
        return soundDurationMinute;
    }

    public void setSoundDurationMinute(int soundDurationMinute) {
        this.soundDurationMinute = soundDurationMinute;
    }

    public int getPresetPlace() {
        return presetPlace;
    }

    public void setPresetPlace(int presetPlace) {
        this.presetPlace = presetPlace;
    }

    public int getAutomatedSpeakerPlayStatus() {
        return automatedSpeakerPlayStatus;
    }

    public void setAutomatedSpeakerPlayStatus(int automatedSpeakerPlayStatus) {
        this.automatedSpeakerPlayStatus = automatedSpeakerPlayStatus;
    }

    public int getPresetLightColorTemperature() {
        return presetLightColorTemperature;
    }

    public void setPresetLightColorTemperature(int presetLightColorTemperature) {
        this.presetLightColorTemperature = presetLightColorTemperature;
    }

    public int getAlarmClock2Minute() {
        return alarmClock2Minute;
    }

    public void setAlarmClock2Minute(int alarmClock2Minute) {
        this.alarmClock2Minute = alarmClock2Minute;
    }

    public int getLightColorG() {
        return lightColorG;
    }

    public void setLightColorG(int lightColorG) {
        this.lightColorG = lightColorG;
    }

    public String getMorningModeSoundPath() {
        return morningModeSoundPath;
    }

    public void setMorningModeSoundPath(String morningModeSoundPath) {
        this.morningModeSoundPath = morningModeSoundPath;
    }

    public int getAutomatedAlarmClock1InterventionCount() {
        return automatedAlarmClock1InterventionCount;
    }

    public void setAutomatedAlarmClock1InterventionCount(
            int automatedAlarmClock1InterventionCount) {
        this.automatedAlarmClock1InterventionCount = automatedAlarmClock1InterventionCount;
    }

    public int getSleepModeSoundSource() {
        return sleepModeSoundSource;
    }

    public void setSleepModeSoundSource(int sleepModeSoundSource) {
        this.sleepModeSoundSource = sleepModeSoundSource;
    }

    public int getLightColorB() {
        return lightColorB;
    }

    public void setLightColorB(int lightColorB) {
        this.lightColorB = lightColorB;
    }

    public int getLightColorTemperature() {
        return lightColorTemperature;
    }

    public void setLightColorTemperature(int lightColorTemperature) {
        this.lightColorTemperature = lightColorTemperature;
    }

    public int getAlarmClock1Switch() {
        return alarmClock1Switch;
    }

    public void setAlarmClock1Switch(int alarmClock1Switch) {
        this.alarmClock1Switch = alarmClock1Switch;
    }

    public String getSpeakerSoundSinger() {
        return speakerSoundSinger;
    }

    public void setSpeakerSoundSinger(String speakerSoundSinger) {
        this.speakerSoundSinger = speakerSoundSinger;
    }

    public int getMorningModeHour() {
        return morningModeHour;
    }

    public void setMorningModeHour(int morningModeHour) {
        this.morningModeHour = morningModeHour;
    }

    public String getSpeakerSoundPath() {
        return speakerSoundPath;
    }

    public void setSpeakerSoundPath(String speakerSoundPath) {
        this.speakerSoundPath = speakerSoundPath;
    }

    public int getKidModeSoundPathLength() {
        return kidModeSoundPathLength;
    }

    public void setKidModeSoundPathLength(int kidModeSoundPathLength) {
        this.kidModeSoundPathLength = kidModeSoundPathLength;
    }

    public int getAutomatedAlarmClock2Lighting() {
        return automatedAlarmClock2Lighting;
    }

    public void setAutomatedAlarmClock2Lighting(int automatedAlarmClock2Lighting) {
        this.automatedAlarmClock2Lighting = automatedAlarmClock2Lighting;
    }

    public int getLightSwitch() {
        return lightSwitch;
    }

    public void setLightSwitch(int lightSwitch) {
        this.lightSwitch = lightSwitch;
    }

    public int getAlarmClock2Light() {
        return alarmClock2Light;
    }

    public void setAlarmClock2Light(int alarmClock2Light) {
        this.alarmClock2Light = alarmClock2Light;
    }

    public int getTimeYear() {
        return timeYear;
    }

    public void setTimeYear(int timeYear) {
        this.timeYear = timeYear;
    }

    public String getWifiDescription() {
        return wifiDescription;
    }

    public void setWifiDescription(String wifiDescription) {
        this.wifiDescription = wifiDescription;
    }

    public int getAlarmClock2Ring() {
        return alarmClock2Ring;
    }

    public void setAlarmClock2Ring(int alarmClock2Ring) {
        this.alarmClock2Ring = alarmClock2Ring;
    }

    public int getTimeDay() {
        return timeDay;
    }

    public void setTimeDay(int timeDay) {
        this.timeDay = timeDay;
    }

    public int getKidModeSoundStatus() {
        return kidModeSoundStatus;
    }

    public void setKidModeSoundStatus(int kidModeSoundStatus) {
        this.kidModeSoundStatus = kidModeSoundStatus;
    }

    public int getAlarmClock1Bell() {
        return alarmClock1Bell;
    }

    public void setAlarmClock1Bell(int alarmClock1Bell) {
        this.alarmClock1Bell = alarmClock1Bell;
    }

    public int getStudyModeLightingPatternNumber() {
        return studyModeLightingPatternNumber;
    }

    public void setStudyModeLightingPatternNumber(
            int studyModeLightingPatternNumber) {
        this.studyModeLightingPatternNumber = studyModeLightingPatternNumber;
    }

    /**
     * The underscore stays in both accessor names. Tools that derive property names from getters,
     * such as java.beans.Introspector, therefore see a property called _bindUserId rather than
     * bindUserId.
     */
    public int get_bindUserId() {
        return _bindUserId;
    }

    /**
     * Any int is accepted, including 0, which is also what an instance holds when no binding was
     * ever set.
     */
    public void set_bindUserId(int _bindUserId) {
        this._bindUserId = _bindUserId;
    }

    public int getAutomatedSpeakerSoundNumber() {
        return automatedSpeakerSoundNumber;
    }

    public void setAutomatedSpeakerSoundNumber(int automatedSpeakerSoundNumber) {
        this.automatedSpeakerSoundNumber = automatedSpeakerSoundNumber;
    }

    public int getKidModeVolume() {
        return kidModeVolume;
    }

    public void setKidModeVolume(int kidModeVolume) {
        this.kidModeVolume = kidModeVolume;
    }

    public int getPresetLightColorR() {
        return presetLightColorR;
    }

    public void setPresetLightColorR(int presetLightColorR) {
        this.presetLightColorR = presetLightColorR;
    }

    public int getSpeakerSoundSource() {
        return speakerSoundSource;
    }

    public void setSpeakerSoundSource(int speakerSoundSource) {
        this.speakerSoundSource = speakerSoundSource;
    }

    public int getDeviceSettingsDay() {
        return deviceSettingsDay;
    }

    public void setDeviceSettingsDay(int deviceSettingsDay) {
        this.deviceSettingsDay = deviceSettingsDay;
    }

    public int getLightColorR() {
        return lightColorR;
    }

    public void setLightColorR(int lightColorR) {
        this.lightColorR = lightColorR;
    }

    public int getKidModeSoundSource() {
        return kidModeSoundSource;
    }

    public void setKidModeSoundSource(int kidModeSoundSource) {
        this.kidModeSoundSource = kidModeSoundSource;
    }

    public int getMorningModeSwitch() {
        return morningModeSwitch;
    }

    public void setMorningModeSwitch(int morningModeSwitch) {
        this.morningModeSwitch = morningModeSwitch;
    }

    public int getAlarmClock1Ring() {
        return alarmClock1Ring;
    }

    public void setAlarmClock1Ring(int alarmClock1Ring) {
        this.alarmClock1Ring = alarmClock1Ring;
    }

    public int getStateDetection() {
        return stateDetection;
    }

    public void setStateDetection(int stateDetection) {
        this.stateDetection = stateDetection;
    }

    public int getPresetLightColorG() {
        return presetLightColorG;
    }

    public void setPresetLightColorG(int presetLightColorG) {
        this.presetLightColorG = presetLightColorG;
    }

    public int getDeviceSettingsTimeZone() {
        return deviceSettingsTimeZone;
    }

    public void setDeviceSettingsTimeZone(int deviceSettingsTimeZone) {
        this.deviceSettingsTimeZone = deviceSettingsTimeZone;
    }

    public int getAlarmClock2Hour() {
        return alarmClock2Hour;
    }

    public void setAlarmClock2Hour(int alarmClock2Hour) {
        this.alarmClock2Hour = alarmClock2Hour;
    }

    public int getPresetLightColorB() {
        return presetLightColorB;
    }

    public void setPresetLightColorB(int presetLightColorB) {
        this.presetLightColorB = presetLightColorB;
    }

    public int getDeviceSettingsButtonNumbers() {
        return deviceSettingsButtonNumbers;
    }

    public void setDeviceSettingsButtonNumbers(int deviceSettingsButtonNumbers) {
        this.deviceSettingsButtonNumbers = deviceSettingsButtonNumbers;
    }

    public int getAlarmClock2Bell() {
        return alarmClock2Bell;
    }

    public void setAlarmClock2Bell(int alarmClock2Bell) {
        this.alarmClock2Bell = alarmClock2Bell;
    }

    public int getAlarmClock1Light() {
        return alarmClock1Light;
    }

    public void setAlarmClock1Light(int alarmClock1Light) {
        this.alarmClock1Light = alarmClock1Light;
    }

    public int getDeviceSettingsDeleteSounds() {
        return deviceSettingsDeleteSounds;
    }

    public void setDeviceSettingsDeleteSounds(int deviceSettingsDeleteSounds) {
        this.deviceSettingsDeleteSounds = deviceSettingsDeleteSounds;
    }

    public int getFaultInfo() {
        return faultInfo;
    }

    public void setFaultInfo(int faultInfo) {
        this.faultInfo = faultInfo;
    }

    /**
     * Study mode has the same sound fields as the sleep, morning and kid modes: switch, sound
     * status, source, path, path length, volume and lighting pattern. Each is set on its own
     * through its own setter.
     */
    public int getStudyModeSoundPathLength() {
        return studyModeSoundPathLength;
    }

    public void setStudyModeSoundPathLength(int studyModeSoundPathLength) {
        this.studyModeSoundPathLength = studyModeSoundPathLength;
    }

    public int getAutomatedAlarmClock2Intervention() {
        return automatedAlarmClock2Intervention;
    }

    public void setAutomatedAlarmClock2Intervention(
            int automatedAlarmClock2Intervention) {
        this.automatedAlarmClock2Intervention = automatedAlarmClock2Intervention;
    }

    public int getSleepModeMinute() {
        return sleepModeMinute;
    }

    public void setSleepModeMinute(int sleepModeMinute) {
        this.sleepModeMinute = sleepModeMinute;
    }

    public int getSleepModeVolume() {
        return sleepModeVolume;
    }

    public void setSleepModeVolume(int sleepModeVolume) {
        this.sleepModeVolume = sleepModeVolume;
    }

    public String getStudyModeSoundPath() {
        return studyModeSoundPath;
    }

    public void setStudyModeSoundPath(String studyModeSoundPath) {
        this.studyModeSoundPath = studyModeSoundPath;
    }

    public int getMorningModeSoundStatus() {
        return morningModeSoundStatus;
    }

    public void setMorningModeSoundStatus(int morningModeSoundStatus) {
        this.morningModeSoundStatus = morningModeSoundStatus;
    }

    public int getDeviceSettingsUpdateRemind() {
        return deviceSettingsUpdateRemind;
    }

    public void setDeviceSettingsUpdateRemind(int deviceSettingsUpdateRemind) {
        this.deviceSettingsUpdateRemind = deviceSettingsUpdateRemind;
    }

    public int getAlarmClock1Hour() {
        return alarmClock1Hour;
    }

    public void setAlarmClock1Hour(int alarmClock1Hour) {
        this.alarmClock1Hour = alarmClock1Hour;
    }

    public int getDeviceSettingsTimeUpdate() {
        return deviceSettingsTimeUpdate;
    }

    public void setDeviceSettingsTimeUpdate(int deviceSettingsTimeUpdate) {
        this.deviceSettingsTimeUpdate = deviceSettingsTimeUpdate;
    }

    public int getStudyModeSoundSource() {
        return studyModeSoundSource;
    }

    public void setStudyModeSoundSource(int studyModeSoundSource) {
        this.studyModeSoundSource = studyModeSoundSource;
    }

    public int getSpeakerSoundNumber() {
        return speakerSoundNumber;
    }

    public void setSpeakerSoundNumber(int speakerSoundNumber) {
        this.speakerSoundNumber = speakerSoundNumber;
    }

    public int getSpeakerSoundPathLength() {
        return speakerSoundPathLength;
    }

    public void setSpeakerSoundPathLength(int speakerSoundPathLength) {
        this.speakerSoundPathLength = speakerSoundPathLength;
    }

    public int getDeviceSettingsYear() {
        return deviceSettingsYear;
    }

    public void setDeviceSettingsYear(int deviceSettingsYear) {
        this.deviceSettingsYear = deviceSettingsYear;
    }

    public int getDeviceSettingsBleSwitch() {
        return deviceSettingsBleSwitch;
    }

    public void setDeviceSettingsBleSwitch(int deviceSettingsBleSwitch) {
        this.deviceSettingsBleSwitch = deviceSettingsBleSwitch;
    }

    public int getKidModeLightingPatternNumber() {
        return kidModeLightingPatternNumber;
    }

    public void setKidModeLightingPatternNumber(int kidModeLightingPatternNumber) {
        this.kidModeLightingPatternNumber = kidModeLightingPatternNumber;
    }

    public int getFallSleep() {
        return fallSleep;
    }

    public void setFallSleep(int fallSleep) {
        this.fallSleep = fallSleep;
    }

    public int getAutomatedAlarmClock1Lighting() {
        return automatedAlarmClock1Lighting;
    }

    public void setAutomatedAlarmClock1Lighting(int automatedAlarmClock1Lighting) {
        this.automatedAlarmClock1Lighting = automatedAlarmClock1Lighting;
    }

    public int getAutomatedLightSwitch() {
        return automatedLightSwitch;
    }

    public void setAutomatedLightSwitch(int automatedLightSwitch) {
        this.automatedLightSwitch = automatedLightSwitch;
    }

    public int getMorningModeSoundSource() {
        return morningModeSoundSource;
    }

    public void setMorningModeSoundSource(int morningModeSoundSource) {
        this.morningModeSoundSource = morningModeSoundSource;
    }

    public int getMorningModeSoundPathLength() {
        return morningModeSoundPathLength;
    }

    public void setMorningModeSoundPathLength(int morningModeSoundPathLength) {
        this.morningModeSoundPathLength = morningModeSoundPathLength;
    }

    public int getWarningSettings() {
        return warningSettings;
    }

    public void setWarningSettings(int warningSettings) {
        this.warningSettings = warningSettings;
    }

    public int getAutomatedAlarmClock1Bell() {
        return automatedAlarmClock1Bell;
    }

    public void setAutomatedAlarmClock1Bell(int automatedAlarmClock1Bell) {
        this.automatedAlarmClock1Bell = automatedAlarmClock1Bell;
    }

    public int getSpeakerSoundSingerLength() {
        return speakerSoundSingerLength;
    }

    public void setSpeakerSoundSingerLength(int speakerSoundSingerLength) {
        this.speakerSoundSingerLength = speakerSoundSingerLength;
    }

    public int getLightPlace() {
        return lightPlace;
    }

    public void setLightPlace(int lightPlace) {
        this.lightPlace = lightPlace;
    }

    public int getDeviceSettingsPeriod() {
        return deviceSettingsPeriod;
    }

    public void setDeviceSettingsPeriod(int deviceSettingsPeriod) {
        this.deviceSettingsPeriod = deviceSettingsPeriod;
    }

    /**
     * The doubled get comes from the field name getUp. The bean property this getter exposes is
     * named getUp.
     */
    public int getGetUp() {
        return getUp;
    }

    public void setGetUp(int getUp) {
        this.getUp = getUp;
    }

    public int getAlarmClock1LightMode() {
        return alarmClock1LightMode;
    }

    public void setAlarmClock1LightMode(int alarmClock1LightMode) {
        this.alarmClock1LightMode = alarmClock1LightMode;
    }

    public int getAutomatedLightColorR() {
        return automatedLightColorR;
    }

    public void setAutomatedLightColorR(int automatedLightColorR) {
        this.automatedLightColorR = automatedLightColorR;
    }

    public int getAutomatedLightingPatternNumber() {
        return automatedLightingPatternNumber;
    }

    public void setAutomatedLightingPatternNumber(
            int automatedLightingPatternNumber) {
        this.automatedLightingPatternNumber = automatedLightingPatternNumber;
    }

    public int getAutomatedLightColorTemperature() {
        return automatedLightColorTemperature;
    }

    public void setAutomatedLightColorTemperature(
            int automatedLightColorTemperature) {
        this.automatedLightColorTemperature = automatedLightColorTemperature;
    }

    public int getStudyModeSoundStatus() {
        return studyModeSoundStatus;
    }

    public void setStudyModeSoundStatus(int studyModeSoundStatus) {
        this.studyModeSoundStatus = studyModeSoundStatus;
    }

    public int getSpeakerVolume() {
        return speakerVolume;
    }

    public void setSpeakerVolume(int speakerVolume) {
        this.speakerVolume = speakerVolume;
    }

    public int getStudyModeSwitch() {
        return studyModeSwitch;
    }

    public void setStudyModeSwitch(int studyModeSwitch) {
        this.studyModeSwitch = studyModeSwitch;
    }

    public int getAutomatedSpeakerOperate() {
        return automatedSpeakerOperate;
    }

    public void setAutomatedSpeakerOperate(int automatedSpeakerOperate) {
        this.automatedSpeakerOperate = automatedSpeakerOperate;
    }

    public int getTimeMinute() {
        return timeMinute;
    }

    public void setTimeMinute(int timeMinute) {
        this.timeMinute = timeMinute;
    }

    public int getAutomatedLightColorG() {
        return automatedLightColorG;
    }

    public void setAutomatedLightColorG(int automatedLightColorG) {
        this.automatedLightColorG = automatedLightColorG;
    }

    public int getAutomatedLightness() {
        return automatedLightness;
    }

    public void setAutomatedLightness(int automatedLightness) {
        this.automatedLightness = automatedLightness;
    }

    public int getMorningModeMinute() {
        return morningModeMinute;
    }

    public void setMorningModeMinute(int morningModeMinute) {
        this.morningModeMinute = morningModeMinute;
    }

    public int getAutomatedLightColorB() {
        return automatedLightColorB;
    }

    public void setAutomatedLightColorB(int automatedLightColorB) {
        this.automatedLightColorB = automatedLightColorB;
    }

    public int getDeviceSettingsWifiSwitch() {
        return deviceSettingsWifiSwitch;
    }

    public void setDeviceSettingsWifiSwitch(int deviceSettingsWifiSwitch) {
        this.deviceSettingsWifiSwitch = deviceSettingsWifiSwitch;
    }

    public int getAlarmClock1Repeat() {
        return alarmClock1Repeat;
    }

    public void setAlarmClock1Repeat(int alarmClock1Repeat) {
        this.alarmClock1Repeat = alarmClock1Repeat;
    }

    public String getSpeakerSoundAlbums() {
        return speakerSoundAlbums;
    }

    public void setSpeakerSoundAlbums(String speakerSoundAlbums) {
        this.speakerSoundAlbums = speakerSoundAlbums;
    }

    public int getAlarmClock2Switch() {
        return alarmClock2Switch;
    }

    public void setAlarmClock2Switch(int alarmClock2Switch) {
        this.alarmClock2Switch = alarmClock2Switch;
    }

    public int getSpeakerPlaylistLength() {
        return speakerPlaylistLength;
    }

    public void setSpeakerPlaylistLength(int speakerPlaylistLength) {
        this.speakerPlaylistLength = speakerPlaylistLength;
    }

    public int getSleepModeSoundStatus() {
        return sleepModeSoundStatus;
    }

    public void setSleepModeSoundStatus(int sleepModeSoundStatus) {
        this.sleepModeSoundStatus = sleepModeSoundStatus;
    }

    /**
     * Returns 0 both for an instance whose source matches the value noted as 0 and for one never
     * set, because 0 is also the int default.
     */
    public int getSourceFlag() {
        return sourceFlag;
    }

    public void setSourceFlag(int sourceFlag) {
        this.sourceFlag = sourceFlag;
    }

    /**
     * The same holds as for sourceFlag: the 0 case in the note coincides with the unset default,
     * so a freshly built ConfigModel already reads as control code 0.
     */
    public int getControlNumber() {
        return controlNumber;
    }

    public void setControlNumber(int controlNumber) {
        this.controlNumber = controlNumber;
    }

    /**
     * Fields from here to the end of the class are ordinary instance fields even though they come
     * after the methods. Java resolves them anywhere in the class body, and default serialization
     * orders fields by type and name rather than by position, so moving them changes nothing.
     */
    private int fallSleep;// 睡眠模式和夜灯模式切换
    private int automatedAlarmClock1Lighting;// 自动化-闹钟1照明
    private int automatedLightSwitch;// 自动化-灯开关
    private int morningModeSoundSource;// 早安模式音效资源
    private int morningModeSoundPathLength;// 早安模式音效文件名称长度
    private int warningSettings;// 危险设置
    private int automatedAlarmClock1Bell;// 自动化-闹钟1铃声
    private int speakerSoundSingerLength;// 歌手名字长度
    private int lightPlace;// 当前灯的地点
    /**
     * Stored as plain ints, so the codes noted here are decimal 2 and 1. A reader comparing
     * against 24 or 12 would not match them.
     */
    private int deviceSettingsPeriod;// 时间段(0x02:24H;0x01:12H)
    private int getUp;// 起床模式和唤醒模式切换
    private int alarmClock1LightMode;// 闹钟1灯的模式
    private int automatedLightColorR;// 自动化-灯色R
    private int automatedLightingPatternNumber;// 自动化-亮灯模式
    private int automatedLightColorTemperature;// 自动化-灯色温
    private int studyModeSoundStatus;// 学习音效状态
    private int speakerVolume;// 音箱音量
    private int studyModeSwitch;// 学习模式音效开关
    private int automatedSpeakerOperate;// 自动化-音箱操作
    private int timeMinute;
    private int automatedLightColorG;// 自动化-灯色G
    private int automatedLightness;// 自动化-亮度
    private int morningModeMinute;// 早安模式分钟
    private int automatedLightColorB;// 自动化-灯色blue
    /**
     * Independent of wifiVer and wifiDescription. Setting 0 here leaves those two values exactly
     * as they were.
     */
    private int deviceSettingsWifiSwitch;// wifi开关(1:Wifi开启 0:Wifi关闭)
    private int alarmClock1Repeat;// 闹钟1重复
    private String speakerSoundAlbums;// 音频专辑名称
    private int alarmClock2Switch;// 闹钟2开关
    /**
     * A count held by itself. The class stores no playlist entries, only this number, so it cannot
     * be checked against any list here.
     */
    private int speakerPlaylistLength;// 历史播放记录长度
    /**
     * Distinct from sleepModeSwitch. Because both are independent ints, the mode can be on with
     * its sound off, or the reverse.
     */
    private int sleepModeSoundStatus;// 睡眠音效状态(0x01开 0x00关闭)
    private int studyModeSoundPathLength;// 学习模式音效文件名称长度
    private int automatedAlarmClock2Intervention;// 自动化-闹钟2干预
    private int sleepModeMinute;// 睡眠模式-分
    private int sleepModeVolume;// 睡眠模式音效音量
    private String studyModeSoundPath;// 学习音效文件名称
    private int morningModeSoundStatus;// 早安音效状态(0x01开 0x00关闭)
    private int deviceSettingsUpdateRemind;// 在线更新提醒(0x02:手动更新0x01:自动更新)
    private int alarmClock1Hour;// 闹钟1小时
    /**
     * The codes in the note are hexadecimal: 0x12 is decimal 18 and 0x24 is decimal 36, not 12 and
     * 24. A check written as == 24 would therefore not match a stored 0x24.
     */
    private int deviceSettingsTimeUpdate;// 时间更新(0x12/0x24)
    private int studyModeSoundSource;// 学习模式音效资源
    private int speakerSoundNumber;// 音频歌曲编号
    private int speakerSoundPathLength;// 音频歌曲路径长度(当前听的)
    private int deviceSettingsYear;// 年
    /**
     * Kept apart from deviceSettingsWifiSwitch. Each radio switch is set on its own, and changing
     * one never changes the other.
     */
    private int deviceSettingsBleSwitch;// 蓝牙开关(1:开启蓝牙 0:关闭蓝牙)

    private int kidModeLightingPatternNumber;// 亲子模式照明模式

    /**
     * Builds one long string with every field as name=value. The fixed order starts with
     * sourceFlag and controlNumber and otherwise does not follow declaration order. A new field
     * has to be added to this concatenation by hand, or it will not appear in the output.
     */
    @Override
    public String toString() {
        // String fields are wrapped in single quotes and ints are not, giving for example
        // speakerSoundName='Song', speakerVolume=30. Every field is appended on each call, so the
        // result is large, and a null string prints as 'null'.
        return "ConfigModel{" +
                "sourceFlag=" + sourceFlag +
                ", controlNumber=" + controlNumber +
                ", driverVer=" + driverVer +
                ", alarmClock2LightMode=" + alarmClock2LightMode +
                ", timeMonth=" + timeMonth +
                ", sleepModeSoundPathLength=" + sleepModeSoundPathLength +
                ", speakerPlayingProgress=" + speakerPlayingProgress +
                ", speakerSoundName='" + speakerSoundName + '\'' +
                ", deviceSettingsSmartLight=" + deviceSettingsSmartLight +
                ", speakerSoundAlbumsLength=" + speakerSoundAlbumsLength +
                ", automatedLight=" + automatedLight +
                ", deviceSettingsMonth=" + deviceSettingsMonth +
                ", totalVer=" + totalVer +
                ", automatedAlarmClock1Intervention=" + automatedAlarmClock1Intervention +
                ", automatedAlarmClock=" + automatedAlarmClock +
                ", speakerMode=" + speakerMode +
                ", soundDurationSecond=" + soundDurationSecond +
                ", alarmClock2Nap=" + alarmClock2Nap +
                ", sleepModeSoundPath='" + sleepModeSoundPath + '\'' +
                ", kidModeSwitch=" + kidModeSwitch +
                ", speakerSoundNameLength=" + speakerSoundNameLength +
                ", speakerSwitch=" + speakerSwitch +
                ", speakerPlayStatus=" + speakerPlayStatus +
                ", deviceSettingsSmartSpeaker=" + deviceSettingsSmartSpeaker +
                ", kidModeSoundPath='" + kidModeSoundPath + '\'' +
                ", touch=" + touch +
                ", dashboardVer=" + dashboardVer +
                ", sleepModeHour=" + sleepModeHour +
                ", soundDurationHour=" + soundDurationHour +
                ", deviceSettingsPointRemind=" + deviceSettingsPointRemind +
                ", presetLightness=" + presetLightness +
                ", deviceSettingsPlaceUpdate=" + deviceSettingsPlaceUpdate +
                ", tap=" + tap +
                ", studyModeAutoLightStatus=" + studyModeAutoLightStatus +
                ", deviceSettingsTimeDisplay=" + deviceSettingsTimeDisplay +
                ", alarmClock1Minute=" + alarmClock1Minute +
                ", alarmClock2Repeat=" + alarmClock2Repeat +
                ", wifiVer=" + wifiVer +
                ", deviceSettingsFunctionArea=" + deviceSettingsFunctionArea +
                ", morningModeVolume=" + morningModeVolume +
                ", deviceSettingsType=" + deviceSettingsType +
                ", ctrVer=" + ctrVer +
                ", presetLightMode=" + presetLightMode +
                ", lightingPatternNumber=" + lightingPatternNumber +
                ", alarmClock1Nap=" + alarmClock1Nap +
                ", automatedSpeakerSwitch=" + automatedSpeakerSwitch +
                ", automatedSpeakerSound=" + automatedSpeakerSound +
                ", gestureRecognition=" + gestureRecognition +
                ", sleepModeSwitch=" + sleepModeSwitch +
                ", automatedSpeakerVolume=" + automatedSpeakerVolume +
                ", lightness=" + lightness +
                ", automatedAlarmClock2InterventionCount=" + automatedAlarmClock2InterventionCount +
                ", morningModeLightingPatternNumber=" + morningModeLightingPatternNumber +
                ", deviceSettingsSmartWeather=" + deviceSettingsSmartWeather +
                ", automatedSpeakerSoundSource=" + automatedSpeakerSoundSource +
                ", sleepModeLightingPatternNumber=" + sleepModeLightingPatternNumber +
                ", studyModeVolume=" + studyModeVolume +
                ", automatedAlarmClock2Bell=" + automatedAlarmClock2Bell +
                ", timeHour=" + timeHour +
                ", soundDurationMinute=" + soundDurationMinute +
                ", presetPlace=" + presetPlace +
                ", automatedSpeakerPlayStatus=" + automatedSpeakerPlayStatus +
                ", presetLightColorTemperature=" + presetLightColorTemperature +
                ", alarmClock2Minute=" + alarmClock2Minute +
                ", lightColorG=" + lightColorG +
                ", morningModeSoundPath='" + morningModeSoundPath + '\'' +
                ", automatedAlarmClock1InterventionCount=" + automatedAlarmClock1InterventionCount +
                ", sleepModeSoundSource=" + sleepModeSoundSource +
                ", lightColorB=" + lightColorB +
                ", lightColorTemperature=" + lightColorTemperature +
                ", alarmClock1Switch=" + alarmClock1Switch +
                ", speakerSoundSinger='" + speakerSoundSinger + '\'' +
                ", morningModeHour=" + morningModeHour +
                ", speakerSoundPath='" + speakerSoundPath + '\'' +
                ", kidModeSoundPathLength=" + kidModeSoundPathLength +
                ", automatedAlarmClock2Lighting=" + automatedAlarmClock2Lighting +
                ", lightSwitch=" + lightSwitch +
                ", alarmClock2Light=" + alarmClock2Light +
                ", timeYear=" + timeYear +
                ", wifiDescription='" + wifiDescription + '\'' +
                ", alarmClock2Ring=" + alarmClock2Ring +
                ", timeDay=" + timeDay +
                ", kidModeSoundStatus=" + kidModeSoundStatus +
                ", alarmClock1Bell=" + alarmClock1Bell +
                ", studyModeLightingPatternNumber=" + studyModeLightingPatternNumber +
                ", _bindUserId=" + _bindUserId +
                ", automatedSpeakerSoundNumber=" + automatedSpeakerSoundNumber +
                ", kidModeVolume=" + kidModeVolume +
                ", presetLightColorR=" + presetLightColorR +
                ", speakerSoundSource=" + speakerSoundSource +
                ", deviceSettingsDay=" + deviceSettingsDay +
                ", lightColorR=" + lightColorR +
                ", kidModeSoundSource=" + kidModeSoundSource +
                ", morningModeSwitch=" + morningModeSwitch +
                ", alarmClock1Ring=" + alarmClock1Ring +
                ", stateDetection=" + stateDetection +
                ", presetLightColorG=" + presetLightColorG +
                ", deviceSettingsTimeZone=" + deviceSettingsTimeZone +
                ", alarmClock2Hour=" + alarmClock2Hour +
                ", presetLightColorB=" + presetLightColorB +
                ", deviceSettingsButtonNumbers=" + deviceSettingsButtonNumbers +
                ", alarmClock2Bell=" + alarmClock2Bell +
                ", alarmClock1Light=" + alarmClock1Light +
                ", deviceSettingsDeleteSounds=" + deviceSettingsDeleteSounds +
                ", faultInfo=" + faultInfo +
                ", studyModeSoundPathLength=" + studyModeSoundPathLength +
                ", automatedAlarmClock2Intervention=" + automatedAlarmClock2Intervention +
                ", sleepModeMinute=" + sleepModeMinute +
                ", sleepModeVolume=" + sleepModeVolume +
                ", studyModeSoundPath='" + studyModeSoundPath + '\'' +
                ", morningModeSoundStatus=" + morningModeSoundStatus +
                ", deviceSettingsUpdateRemind=" + deviceSettingsUpdateRemind +
                ", alarmClock1Hour=" + alarmClock1Hour +
                ", deviceSettingsTimeUpdate=" + deviceSettingsTimeUpdate +
                ", studyModeSoundSource=" + studyModeSoundSource +
                ", speakerSoundNumber=" + speakerSoundNumber +
                ", speakerSoundPathLength=" + speakerSoundPathLength +
                ", deviceSettingsYear=" + deviceSettingsYear +
                ", deviceSettingsBleSwitch=" + deviceSettingsBleSwitch +
                ", kidModeLightingPatternNumber=" + kidModeLightingPatternNumber +
                ", fallSleep=" + fallSleep +
                ", automatedAlarmClock1Lighting=" + automatedAlarmClock1Lighting +
                ", automatedLightSwitch=" + automatedLightSwitch +
                ", morningModeSoundSource=" + morningModeSoundSource +
                ", morningModeSoundPathLength=" + morningModeSoundPathLength +
                ", warningSettings=" + warningSettings +
                ", automatedAlarmClock1Bell=" + automatedAlarmClock1Bell +
                ", speakerSoundSingerLength=" + speakerSoundSingerLength +
                ", lightPlace=" + lightPlace +
                ", deviceSettingsPeriod=" + deviceSettingsPeriod +
                ", getUp=" + getUp +
                ", alarmClock1LightMode=" + alarmClock1LightMode +
                ", automatedLightColorR=" + automatedLightColorR +
                ", automatedLightingPatternNumber=" + automatedLightingPatternNumber +
                ", automatedLightColorTemperature=" + automatedLightColorTemperature +
                ", studyModeSoundStatus=" + studyModeSoundStatus +
                ", speakerVolume=" + speakerVolume +
                ", studyModeSwitch=" + studyModeSwitch +
                ", automatedSpeakerOperate=" + automatedSpeakerOperate +
                ", timeMinute=" + timeMinute +
                ", automatedLightColorG=" + automatedLightColorG +
                ", automatedLightness=" + automatedLightness +
                ", morningModeMinute=" + morningModeMinute +
                ", automatedLightColorB=" + automatedLightColorB +
                ", deviceSettingsWifiSwitch=" + deviceSettingsWifiSwitch +
                ", alarmClock1Repeat=" + alarmClock1Repeat +
                ", speakerSoundAlbums='" + speakerSoundAlbums + '\'' +
                ", alarmClock2Switch=" + alarmClock2Switch +
                ", speakerPlaylistLength=" + speakerPlaylistLength +
                ", sleepModeSoundStatus=" + sleepModeSoundStatus +
                '}';
    }
}
