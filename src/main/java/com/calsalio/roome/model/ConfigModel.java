/*
 * Holds one flat snapshot of settings and status values as a serializable bean, with one getter
 * and one setter per field and a `toString` that prints the fields. Values enter only through the
 * setters and leave through the getters, `toString` or Java serialization. No method reads one
 * field to compute another. As a result, the text fields and their separate length counters, the
 * two sets of year/month/day fields, and the light colour channels never update each other.
 * Nothing is validated, clamped or defaulted beyond Java's own 0 and null, and the methods need no
 * particular call order.
 */
package com.calsalio.roome.model;

import java.io.Serializable;

/**
 * Implements `Serializable` with no explicit `serialVersionUID`, so the runtime derives the stream
 * identifier from the class shape. Adding, removing or retyping any field changes that identifier,
 * and instances serialized before the change will no longer read back. No constructor is declared,
 * so the implicit no-argument one leaves every int at 0 and every String at null. `equals` and
 * `hashCode` are inherited from `Object`, so two instances holding identical values still compare
 * unequal and hash apart.
 */
public class ConfigModel implements Serializable
{

    /**
     * Like each int here, it starts at 0 and no setter checks it. A 0 read back cannot show
     * whether the setter was called with 0 or never called at all, so code that must tell these
     * apart has to record it outside this object.
     */
    private int sourceFlag;
    private int controlNumber;
    private int driverVer;
    private int alarmClock2LightMode;
    /**
     * `timeMonth` and `deviceSettingsMonth` are two separate fields with separate accessors.
     * Neither setter writes the other, so code that fills both must call both setters.
     */
    private int timeMonth;
    /**
     * Kept next to `sleepModeSoundPath` in meaning only; no code links them.
     * `setSleepModeSoundPath` leaves this count as it was. For example, after storing a path such
     * as "a/b.mp3" (`String.length()` 7) into a fresh object, this field still reads 0 until
     * `setSleepModeSoundPathLength` is called.
     */
    private int sleepModeSoundPathLength;
    private int speakerPlayingProgress;
    /**
     * Null until `setSpeakerSoundName` runs, and `getSpeakerSoundName` returns that null as is.
     * `toString` renders it as the letters null between single quotes, which looks the same as a
     * stored text "null".
     */
    private String speakerSoundName;
    private int deviceSettingsSmartLight;
    /**
     * Not derived from `speakerSoundAlbums`; the two are written by different setters. Replacing
     * the album text without also calling `setSpeakerSoundAlbumsLength` leaves the earlier count
     * in place.
     */
    private int speakerSoundAlbumsLength;
    private int automatedLight;
    /**
     * Together with `deviceSettingsYear` and `deviceSettingsDay`, this makes a second
     * year/month/day trio. It shares no storage or code with `timeYear`, `timeMonth` and
     * `timeDay`, so each trio holds whatever was last written to it.
     */
    private int deviceSettingsMonth;
    private int totalVer;
    private int automatedAlarmClock1Intervention;
    private int automatedAlarmClock;
    private int speakerMode;
    /**
     * `soundDurationHour`, `soundDurationMinute` and this field are three independent ints with no
     * carrying between them. Storing 90 here keeps 90 and leaves the minute field untouched.
     */
    private int soundDurationSecond;
    private int alarmClock2Nap;
    /**
     * Holds exactly the reference the setter received, including null or an empty string. No
     * trimming, format check or existence check is applied to the path text.
     */
    private String sleepModeSoundPath;
    private int kidModeSwitch;
    private int speakerSoundNameLength;
    private int speakerSwitch;
    private int speakerPlayStatus;
    private int deviceSettingsSmartSpeaker;
    /**
     * Its companion `kidModeSoundPathLength` is a separate int written only by its own setter.
     * Updating this path alone leaves that count at its earlier value.
     */
    private String kidModeSoundPath;
    private int touch;
    private int dashboardVer;
    private int sleepModeHour;
    private int soundDurationHour;
    private int deviceSettingsPointRemind;
    private int presetLightness;
    private int deviceSettingsPlaceUpdate;
    private int tap;
    private int studyModeAutoLightStatus;
    private int deviceSettingsTimeDisplay;
    private int alarmClock1Minute;
    private int alarmClock2Repeat;
    private int wifiVer;
    private int deviceSettingsFunctionArea;
    private int morningModeVolume;
    private int deviceSettingsType;
    private int ctrVer;
    private int presetLightMode;
    private int lightingPatternNumber;
    private int alarmClock1Nap;
    private int automatedSpeakerSwitch;
    private int automatedSpeakerSound;
    private int gestureRecognition;
    private int sleepModeSwitch;
    private int automatedSpeakerVolume;
    /**
     * `lightness`, `presetLightness` and `automatedLightness` are three unrelated ints. Writing
     * one never changes the others, and nothing here chooses between them.
     */
    private int lightness;
    private int automatedAlarmClock2InterventionCount;
    private int morningModeLightingPatternNumber;
    private int deviceSettingsSmartWeather;
    private int automatedSpeakerSoundSource;
    private int sleepModeLightingPatternNumber;
    private int studyModeVolume;
    private int automatedAlarmClock2Bell;
    private int timeHour;
    private int soundDurationMinute;
    private int presetPlace;
    private int automatedSpeakerPlayStatus;
    private int presetLightColorTemperature;
    private int alarmClock2Minute;
    /**
     * Together with `lightColorR` and `lightColorB`, this stores one colour as three separate ints
     * with no range check. Storing 300 or -1 keeps exactly that value, and combining the channels
     * into one colour is left to the caller.
     */
    private int lightColorG;
    private String morningModeSoundPath;
    private int automatedAlarmClock1InterventionCount;
    private int sleepModeSoundSource;
    private int lightColorB;
    private int lightColorTemperature;
    private int alarmClock1Switch;
    private String speakerSoundSinger;
    private int morningModeHour;
    private String speakerSoundPath;
    private int kidModeSoundPathLength;
    private int automatedAlarmClock2Lighting;
    private int lightSwitch;
    private int alarmClock2Light;
    private int timeYear;
    /**
     * The only String field with no matching length field in the class, so only the text itself is
     * stored for it.
     */
    private String wifiDescription;
    private int alarmClock2Ring;
    private int timeDay;
    private int kidModeSoundStatus;
    private int alarmClock1Bell;
    private int studyModeLightingPatternNumber;
    /**
     * The leading underscore carries into the accessor names `get_bindUserId` and
     * `set_bindUserId`. Under the JavaBeans get/set naming rule, that yields a property called
     * `_bindUserId` rather than `bindUserId`, so renaming the field or its accessors changes the
     * property name such tools see.
     */
    private int _bindUserId;
    private int automatedSpeakerSoundNumber;
    private int kidModeVolume;
    private int presetLightColorR;
    private int speakerSoundSource;
    private int deviceSettingsDay;
    private int lightColorR;
    private int kidModeSoundSource;
    private int morningModeSwitch;
    private int alarmClock1Ring;
    private int stateDetection;
    private int presetLightColorG;
    private int deviceSettingsTimeZone;
    private int alarmClock2Hour;
    private int presetLightColorB;
    private int deviceSettingsButtonNumbers;
    private int alarmClock2Bell;
    private int alarmClock1Light;
    private int deviceSettingsDeleteSounds;
    private int faultInfo;
    /**
     * Like the other `...Length` ints, it is not computed from `studyModeSoundPath`. It changes
     * only through `setStudyModeSoundPathLength`.
     */
    private int studyModeSoundPathLength;
    private int automatedAlarmClock2Intervention;
    private int sleepModeMinute;
    private int sleepModeVolume;
    private String studyModeSoundPath;
    private int morningModeSoundStatus;
    private int deviceSettingsUpdateRemind;
    private int alarmClock1Hour;
    private int deviceSettingsTimeUpdate;
    private int studyModeSoundSource;
    private int speakerSoundNumber;
    private int speakerSoundPathLength;
    private int deviceSettingsYear;
    private int deviceSettingsBleSwitch;
    private int kidModeLightingPatternNumber;
    private int fallSleep;
    private int automatedAlarmClock1Lighting;
    private int automatedLightSwitch;
    private int morningModeSoundSource;
    private int morningModeSoundPathLength;
    private int warningSettings;
    private int automatedAlarmClock1Bell;
    private int speakerSoundSingerLength;
    private int lightPlace;
    private int deviceSettingsPeriod;
    /**
     * Because the field name itself begins with get, its accessors are `getGetUp` and `setGetUp`.
     * The property name derived from them under the get/set rule is `getUp`.
     */
    private int getUp;
    private int alarmClock1LightMode;
    private int automatedLightColorR;
    private int automatedLightingPatternNumber;
    private int automatedLightColorTemperature;
    private int studyModeSoundStatus;
    private int speakerVolume;
    private int studyModeSwitch;
    private int automatedSpeakerOperate;
    private int timeMinute;
    private int automatedLightColorG;
    private int automatedLightness;
    private int morningModeMinute;
    private int automatedLightColorB;
    private int deviceSettingsWifiSwitch;
    private int alarmClock1Repeat;
    private String speakerSoundAlbums;
    private int alarmClock2Switch;
    /**
     * Unlike the other `...Length` fields, this one has no String partner in the class. It is a
     * standalone int that no other method reads.
     */
    private int speakerPlaylistLength;
    private int sleepModeSoundStatus;
    private int speakerOperate;
    /**
     * Last field declared. `toString` also ends with it, since its output follows the field
     * declaration order.
     */
    private int deviceSettingsReset;

    /**
     * Declared ahead of the other accessors even though its field is near the end of the list.
     * Method order in a class has no effect at runtime, so new accessors can be placed anywhere.
     */
    public int getSpeakerOperate()
	{
		return speakerOperate;
	}
	/**
	 * Like each setter in this class, it stores the argument unchanged: no range check, no effect
	 * on other fields and no return value. Calls can come in any order, and a repeated call simply
	 * overwrites the previous value.
	 */
	public void setSpeakerOperate(int speakerOperate)
	{
		this.speakerOperate = speakerOperate;
	}
	public int getSourceFlag() {
        return sourceFlag;
    }

    public void setSourceFlag(int sourceFlag) {
        this.sourceFlag = sourceFlag;
    }

    public int getControlNumber() {
        return controlNumber;
    }

    public void setControlNumber(int controlNumber) {
        this.controlNumber = controlNumber;
    }

    public int getDriverVer() {
        return driverVer;
    }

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

    /**
     * No range check: 0, 13 or a negative month is kept as given. Nothing here rolls an
     * overflowing month into `timeYear`.
     */
    public void setTimeMonth(int timeMonth) {
        this.timeMonth = timeMonth;
    }

    public int getSleepModeSoundPathLength() {
        return sleepModeSoundPathLength;
    }

    /**
     * The only way this count changes. Call it together with `setSleepModeSoundPath` whenever the
     * path changes, or the text and the count describe different values.
     */
    public void setSleepModeSoundPathLength(int sleepModeSoundPathLength) {
        this.sleepModeSoundPathLength = sleepModeSoundPathLength;
    }

    public int getSpeakerPlayingProgress() {
        return speakerPlayingProgress;
    }

    public void setSpeakerPlayingProgress(int speakerPlayingProgress) {
        this.speakerPlayingProgress = speakerPlayingProgress;
    }

    public String getSpeakerSoundName() {
        return speakerSoundName;
    }

    /**
     * Accepts null and the empty string alike. Java Strings are immutable, so nothing the caller
     * does after this call can alter the text held here.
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

    /**
     * Writes only this field. `getTimeMonth` still returns whatever was last stored through
     * `setTimeMonth`.
     */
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

    public void setAutomatedAlarmClock1Intervention(int automatedAlarmClock1Intervention) {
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

    /**
     * Because there is no carrying, a duration of 3725 seconds must be split by the caller into 1
     * hour, 2 minutes and 5 seconds, with all three setters called. Passing 3725 here alone leaves
     * hour and minute at their earlier values.
     */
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
     * Stores the path only. `sleepModeSoundPathLength` must be updated through its own setter if
     * the two are read together.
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

    /**
     * Taken as given: the value may be negative or differ from the length of `speakerSoundName`,
     * since it is never compared with that field.
     */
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

    /**
     * Changes `presetLightness` only; `lightness` and `automatedLightness` keep their own values.
     */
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

    /**
     * Alarm clock 1 and alarm clock 2 each have their own nine fields (hour, minute, repeat, nap,
     * ring, bell, light, light mode and switch) with no shared storage. A setter for one clock
     * never touches the other's values.
     */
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

    /**
     * The plain, morning, sleep, study, kid and automated lighting pattern numbers are six
     * separate fields. Each is set only through its own setter.
     */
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

    public void setLightness(int lightness) {
        this.lightness = lightness;
    }

    public int getAutomatedAlarmClock2InterventionCount() {
        return automatedAlarmClock2InterventionCount;
    }

    /**
     * Kept apart from `automatedAlarmClock2Intervention` with no link between them. Any counting
     * must be done by the caller as get, add one, set. Since no method is synchronized, two
     * threads doing that at once can both read 4 and both write 5, losing one increment.
     */
    public void setAutomatedAlarmClock2InterventionCount(int automatedAlarmClock2InterventionCount) {
        this.automatedAlarmClock2InterventionCount = automatedAlarmClock2InterventionCount;
    }

    public int getMorningModeLightingPatternNumber() {
        return morningModeLightingPatternNumber;
    }

    public void setMorningModeLightingPatternNumber(int morningModeLightingPatternNumber) {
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

    public void setSleepModeLightingPatternNumber(int sleepModeLightingPatternNumber) {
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

    /**
     * Stores the green channel as given. For example, `setLightColorG(256)` keeps 256, and no
     * rounding or masking is applied here.
     */
    public void setLightColorG(int lightColorG) {
        this.lightColorG = lightColorG;
    }

    public String getMorningModeSoundPath() {
        return morningModeSoundPath;
    }

    /**
     * Stores only the text. `morningModeSoundPathLength` stays as last set until
     * `setMorningModeSoundPathLength` is called.
     */
    public void setMorningModeSoundPath(String morningModeSoundPath) {
        this.morningModeSoundPath = morningModeSoundPath;
    }

    public int getAutomatedAlarmClock1InterventionCount() {
        return automatedAlarmClock1InterventionCount;
    }

    public void setAutomatedAlarmClock1InterventionCount(int automatedAlarmClock1InterventionCount) {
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

    /**
     * Independent of `lightColorR`, `lightColorG` and `lightColorB`. Setting a temperature neither
     * clears nor recomputes the colour channels, so both kinds of values can be present at once.
     */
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

    /**
     * Does not touch `speakerSoundPathLength`. Callers that replace the path and also send or read
     * the count must set both.
     */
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

    /**
     * Holds the reference as given, with no length field to keep in step. Null stays null and is
     * printed by `toString` as null in quotes.
     */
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

    public void setStudyModeLightingPatternNumber(int studyModeLightingPatternNumber) {
        this.studyModeLightingPatternNumber = studyModeLightingPatternNumber;
    }

    public int get_bindUserId() {
        return _bindUserId;
    }

    /**
     * Part of the underscore-named accessor pair for `_bindUserId`. Renaming it changes the
     * derived property name for any code that looks accessors up by name.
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

    /**
     * The preset, current and automated colours are three separate RGB triples. Writing a preset
     * channel leaves the other two triples unchanged.
     */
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

    /**
     * No clamping: values below 0 or above any channel limit are stored exactly as passed.
     */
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

    /**
     * Any int is accepted, including negative values, and nothing here applies it to `timeHour` or
     * any other time field.
     */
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

    public int getStudyModeSoundPathLength() {
        return studyModeSoundPathLength;
    }

    public void setStudyModeSoundPathLength(int studyModeSoundPathLength) {
        this.studyModeSoundPathLength = studyModeSoundPathLength;
    }

    public int getAutomatedAlarmClock2Intervention() {
        return automatedAlarmClock2Intervention;
    }

    public void setAutomatedAlarmClock2Intervention(int automatedAlarmClock2Intervention) {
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

    /**
     * Stores the text only; `studyModeSoundPathLength` has to be written separately to match it.
     */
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

    /**
     * Counterpart to `setSpeakerSoundPath`. Neither setter calls the other, so the two values
     * change only when each is set.
     */
    public void setSpeakerSoundPathLength(int speakerSoundPathLength) {
        this.speakerSoundPathLength = speakerSoundPathLength;
    }

    public int getDeviceSettingsYear() {
        return deviceSettingsYear;
    }

    /**
     * Only `deviceSettingsYear` changes; `timeYear` is a separate field with its own setter.
     */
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

    public int getGetUp() {
        return getUp;
    }

    /**
     * Setter for the field named `getUp`; the doubled prefix is just that name with the usual set
     * prefix added.
     */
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

    public void setAutomatedLightingPatternNumber(int automatedLightingPatternNumber) {
        this.automatedLightingPatternNumber = automatedLightingPatternNumber;
    }

    public int getAutomatedLightColorTemperature() {
        return automatedLightColorTemperature;
    }

    public void setAutomatedLightColorTemperature(int automatedLightColorTemperature) {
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

    /**
     * The speaker, morning, study, kid, sleep and automated volumes are six separate ints. Setting
     * this one leaves the others as they were.
     */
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

    /**
     * Stores the album text without updating `speakerSoundAlbumsLength`.
     */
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

    /**
     * No check links this value to any stored list; it is kept exactly as passed.
     */
    public void setSpeakerPlaylistLength(int speakerPlaylistLength) {
        this.speakerPlaylistLength = speakerPlaylistLength;
    }

    public int getSleepModeSoundStatus() {
        return sleepModeSoundStatus;
    }

    public void setSleepModeSoundStatus(int sleepModeSoundStatus) {
        this.sleepModeSoundStatus = sleepModeSoundStatus;
    }

    public int getDeviceSettingsReset() {
        return deviceSettingsReset;
    }

    /**
     * Last setter. It only stores the value; nothing in this class acts on it or resets any other
     * field.
     */
    public void setDeviceSettingsReset(int deviceSettingsReset) {
        this.deviceSettingsReset = deviceSettingsReset;
    }

    /**
     * Overrides `Object.toString`. The default form would print only the class name and a hash, so
     * this version is what log output and debuggers show for an instance.
     */
    @Override
    public String toString() {
        // Builds one line by string concatenation in field declaration order, starting with
        // `sourceFlag` and ending with `deviceSettingsReset`. Ints print in decimal, and String
        // fields are wrapped in single quotes without escaping, so a value containing a quote or
        // comma appears as is. A field added to the class is not printed until it is added here by
        // hand.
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
                ", speakerOperate=" + speakerOperate +
                ", deviceSettingsReset=" + deviceSettingsReset +
                '}';
    }
}
