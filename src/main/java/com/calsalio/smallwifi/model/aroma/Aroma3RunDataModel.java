/*
 * Holds one snapshot of device run data as plain int fields, with a getter and a setter for each
 * and a toString that prints every instance field in declaration order. Nothing checks ranges or
 * links fields to each other. An hour/minute pair such as timeCloseH and timeCloseM is therefore
 * two separate numbers that the caller must set together. The class is Serializable with a fixed
 * serialVersionUID, so instances can be written out and read back while the field set stays
 * compatible.
 */
package com.calsalio.smallwifi.model.aroma;

import java.io.Serializable;

/**
 * Every field defaults to 0 until its setter runs, so a partly filled instance cannot tell an
 * unset value from a real zero.
 */
public class Aroma3RunDataModel implements Serializable {

    /**
     * Fixed at 1L. If it is changed, data serialized under the old value fails to deserialize with
     * an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The setter accepts any int, and a new instance holds 0, which is neither of the two listed
     * modes.
     */
    private int workmode;//设备工作模式: 1普通人工模式 2智能模式
    /**
     * Kept apart from workmode and runstate, and no method here derives one from another, so the
     * caller must update them together.
     */
    private int workstate;//本地工作状态
    /**
     * 运行模式：
     * ●	未工作：0x00
     * ●	人工模式待机：0x11
     * ●	人工模式预设中：0x12
     * ●	人工模式开启：0x13
     * ●	人工模式关闭：0x14
     * ●	人工模式故障：0x15
     * ●	智能模式待机：0x21
     * ●	智能模式预设中：0x22
     * ●	智能模式开启：0x23
     * ●	智能模式关闭：0x24
     * ●	智能模式故障：0x25
     */
    private int runstate;//当前运行模式
    /**
     * Hours and minutes live in separate fields with no carry: calling setTimeCloseM(75) stores
     * 75, not 1 hour 15 minutes, so any normalising has to happen before the setter is called.
     */
    private int timeCloseH;//人工模式下，设备开启运行时长：小时(关闭时也要赋值)
    private int timeCloseM;//人工模式下，设备开启运行时长：分钟(关闭时也要赋值)
    /**
     * Remaining time is stored, not computed: nothing here subtracts elapsed time from timeCloseH
     * and timeCloseM, so both pairs must be refreshed from incoming data.
     */
    private int remainingTimeH;//人工模式下，设备开启剩余运行时长：小时(关闭时也要赋值)
    private int remainingTimeM;//人工模式下，设备开启剩余运行时长：分钟(关闭时也要赋值)
    /**
     * warring1 and warring2 are held and printed unchanged, and no bits are tested in this class.
     */
    private int warring1;
    private int warring2;
    /**
     * presetOpen, remainPresetOpen, presetRuntime and remainPresetRuntime each form an hour/minute
     * pair that is set one part at a time, so code reading between two setter calls can see a new
     * hour with an old minute.
     */
    private int presetOpenH;//人工模式下，设备预设开启时间（多少时间后开启）
    private int presetOpenM;//人工模式下，设备预设开启时间（多少时间后开启）
    private int remainPresetOpenH;//人工模式下，设备预设开启剩余时间
    private int remainPresetOpenM;//人工模式下，设备预设开启剩余时间
    private int presetRuntimeH;//人工模式下，设备预设运行时间（设备开启后预设运行的时间）
    private int presetRuntimeM;//人工模式下，设备预设运行时间（设备开启后预设运行的时间）
    private int remainPresetRuntimeH;//人工模式下，设备剩余预设运行时间
    private int remainPresetRuntimeM;//人工模式下，设备剩余预设运行时间
    /**
     * mode is a separate field from workmode, and nothing in the class checks that they agree.
     */
    private int mode;
    /**
     * Although the comment calls this one byte, it is an int and setResver1 does not mask it, so a
     * value such as 300 is kept as 300 rather than cut to the range 0 to 255.
     */
    private int resver1;// 预留的第1个字节
    private int out1;
    private int out2;
    /**
     * No range is enforced on mist; whatever int the setter gets is stored and printed.
     */
    private int mist;// Db、加湿量
    /**
     * addtimeh, addtimem, addrimel and addtimemin are four independent ints that the class never
     * joins into one value, so their combined meaning is up to the code that fills them.
     */
    private int addtimeh;
    private int addtimem;
    private int addrimel;
    private int addtimemin;
    /**
     * addcnth, addcntm and addcntl are held as three separate ints and never combined here, so
     * reading the count needs all three from the same update.
     */
    private int addcnth;
    private int addcntm;// 当前需要雾化的次数
    private int addcntl;// 当前需要雾化的次数
    /**
     * red, green, blue and brightness are not clamped, so a value such as 256 or -1 is stored as
     * given.
     */
    private int red;
    private int green;
    private int blue;
    private int brightness;
    private int resver2;

    // 本地时间同步使用
    private int Localyear;
    /**
     * Localyear through Localsec are set one field at a time with no date check, so an impossible
     * value such as month 13 is stored as is.
     */
    private int Localmonth;
    private int Localday;
    private int Localhour;
    private int Localmin;
    private int Localsec;
    //灯光数据是否已经生效
    private int orderRed;
    /**
     * The order fields are separate from red, green, blue, brightness and mist, and no method
     * copies between them, so the caller keeps each pair in step.
     */
    private int orderGreen;
    private int orderBlue;
    private int orderBrightness;
    private int orderMist;

    public int getWorkmode() {
        return workmode;
    }

    public void setWorkmode(int workmode) {
        this.workmode = workmode;
    }

    public int getWorkstate() {
        return workstate;
    }

    public void setWorkstate(int workstate) {
        this.workstate = workstate;
    }

    public int getRunstate() {
        return runstate;
    }

    public void setRunstate(int runstate) {
        this.runstate = runstate;
    }

    public int getTimeCloseH() {
        return timeCloseH;
    }

    public void setTimeCloseH(int timeCloseH) {
        this.timeCloseH = timeCloseH;
    }

    public int getTimeCloseM() {
        return timeCloseM;
    }

    public void setTimeCloseM(int timeCloseM) {
        this.timeCloseM = timeCloseM;
    }

    public int getRemainingTimeH() {
        return remainingTimeH;
    }

    public void setRemainingTimeH(int remainingTimeH) {
        this.remainingTimeH = remainingTimeH;
    }

    public int getRemainingTimeM() {
        return remainingTimeM;
    }

    public void setRemainingTimeM(int remainingTimeM) {
        this.remainingTimeM = remainingTimeM;
    }

    public int getWarring1() {
        return warring1;
    }

    public void setWarring1(int warring1) {
        this.warring1 = warring1;
    }

    public int getWarring2() {
        return warring2;
    }

    public void setWarring2(int warring2) {
        this.warring2 = warring2;
    }

    public int getPresetOpenH() {
        return presetOpenH;
    }

    public void setPresetOpenH(int presetOpenH) {
        this.presetOpenH = presetOpenH;
    }

    public int getPresetOpenM() {
        return presetOpenM;
    }

    public void setPresetOpenM(int presetOpenM) {
        this.presetOpenM = presetOpenM;
    }

    public int getRemainPresetOpenH() {
        return remainPresetOpenH;
    }

    public void setRemainPresetOpenH(int remainPresetOpenH) {
        this.remainPresetOpenH = remainPresetOpenH;
    }

    public int getRemainPresetOpenM() {
        return remainPresetOpenM;
    }

    public void setRemainPresetOpenM(int remainPresetOpenM) {
        this.remainPresetOpenM = remainPresetOpenM;
    }

    public int getPresetRuntimeH() {
        return presetRuntimeH;
    }

    public void setPresetRuntimeH(int presetRuntimeH) {
        this.presetRuntimeH = presetRuntimeH;
    }

    public int getPresetRuntimeM() {
        return presetRuntimeM;
    }

    public void setPresetRuntimeM(int presetRuntimeM) {
        this.presetRuntimeM = presetRuntimeM;
    }

    public int getRemainPresetRuntimeH() {
        return remainPresetRuntimeH;
    }

    public void setRemainPresetRuntimeH(int remainPresetRuntimeH) {
        this.remainPresetRuntimeH = remainPresetRuntimeH;
    }

    public int getRemainPresetRuntimeM() {
        return remainPresetRuntimeM;
    }

    public void setRemainPresetRuntimeM(int remainPresetRuntimeM) {
        this.remainPresetRuntimeM = remainPresetRuntimeM;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getResver1() {
        return resver1;
    }

    public void setResver1(int resver1) {
        this.resver1 = resver1;
    }

    public int getOut1() {
        return out1;
    }

    public void setOut1(int out1) {
        this.out1 = out1;
    }

    public int getOut2() {
        return out2;
    }

    public void setOut2(int out2) {
        this.out2 = out2;
    }

    public int getMist() {
        return mist;
    }

    public void setMist(int mist) {
        this.mist = mist;
    }

    public int getAddtimeh() {
        return addtimeh;
    }

    public void setAddtimeh(int addtimeh) {
        this.addtimeh = addtimeh;
    }

    public int getAddtimem() {
        return addtimem;
    }

    public void setAddtimem(int addtimem) {
        this.addtimem = addtimem;
    }

    public int getAddrimel() {
        return addrimel;
    }

    public void setAddrimel(int addrimel) {
        this.addrimel = addrimel;
    }

    public int getAddtimemin() {
        return addtimemin;
    }

    public void setAddtimemin(int addtimemin) {
        this.addtimemin = addtimemin;
    }

    public int getAddcnth() {
        return addcnth;
    }

    public void setAddcnth(int addcnth) {
        this.addcnth = addcnth;
    }

    public int getAddcntm() {
        return addcntm;
    }

    public void setAddcntm(int addcntm) {
        this.addcntm = addcntm;
    }

    public int getAddcntl() {
        return addcntl;
    }

    public void setAddcntl(int addcntl) {
        this.addcntl = addcntl;
    }

    public int getRed() {
        return red;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public int getGreen() {
        return green;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public int getBlue() {
        return blue;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getResver2() {
        return resver2;
    }

    public void setResver2(int resver2) {
        this.resver2 = resver2;
    }

    public int getLocalyear() {
        return Localyear;
    }

    /**
     * Assigns without this because the parameter localyear differs in case from the field
     * Localyear, so there is no shadowing. Renaming the parameter to match the field would turn
     * this line into a self-assignment of the parameter.
     */
    public void setLocalyear(int localyear) {
        Localyear = localyear;
    }

    public int getLocalmonth() {
        return Localmonth;
    }

    public void setLocalmonth(int localmonth) {
        Localmonth = localmonth;
    }

    public int getLocalday() {
        return Localday;
    }

    public void setLocalday(int localday) {
        Localday = localday;
    }

    public int getLocalhour() {
        return Localhour;
    }

    public void setLocalhour(int localhour) {
        Localhour = localhour;
    }

    public int getLocalmin() {
        return Localmin;
    }

    public void setLocalmin(int localmin) {
        Localmin = localmin;
    }

    public int getLocalsec() {
        return Localsec;
    }

    public void setLocalsec(int localsec) {
        Localsec = localsec;
    }

    public int getOrderRed() {
        return orderRed;
    }

    public void setOrderRed(int orderRed) {
        this.orderRed = orderRed;
    }

    public int getOrderGreen() {
        return orderGreen;
    }

    public void setOrderGreen(int orderGreen) {
        this.orderGreen = orderGreen;
    }

    public int getOrderBlue() {
        return orderBlue;
    }

    public void setOrderBlue(int orderBlue) {
        this.orderBlue = orderBlue;
    }

    public int getOrderBrightness() {
        return orderBrightness;
    }

    public void setOrderBrightness(int orderBrightness) {
        this.orderBrightness = orderBrightness;
    }

    public int getOrderMist() {
        return orderMist;
    }

    public void setOrderMist(int orderMist) {
        this.orderMist = orderMist;
    }

    @Override
    public String toString() {
        // With no setter called, every value prints as 0, for example workmode=0, runstate=0. A
        // new field shows up here only if it is added to this chain by hand.
        return "Aroma3RunDataModel{" +
                "workmode=" + workmode +
                ", workstate=" + workstate +
                ", runstate=" + runstate +
                ", timeCloseH=" + timeCloseH +
                ", timeCloseM=" + timeCloseM +
                ", remainingTimeH=" + remainingTimeH +
                ", remainingTimeM=" + remainingTimeM +
                ", warring1=" + warring1 +
                ", warring2=" + warring2 +
                ", presetOpenH=" + presetOpenH +
                ", presetOpenM=" + presetOpenM +
                ", remainPresetOpenH=" + remainPresetOpenH +
                ", remainPresetOpenM=" + remainPresetOpenM +
                ", presetRuntimeH=" + presetRuntimeH +
                ", presetRuntimeM=" + presetRuntimeM +
                ", remainPresetRuntimeH=" + remainPresetRuntimeH +
                ", remainPresetRuntimeM=" + remainPresetRuntimeM +
                ", mode=" + mode +
                ", resver1=" + resver1 +
                ", out1=" + out1 +
                ", out2=" + out2 +
                ", mist=" + mist +
                ", addtimeh=" + addtimeh +
                ", addtimem=" + addtimem +
                ", addrimel=" + addrimel +
                ", addtimemin=" + addtimemin +
                ", addcnth=" + addcnth +
                ", addcntm=" + addcntm +
                ", addcntl=" + addcntl +
                ", red=" + red +
                ", green=" + green +
                ", blue=" + blue +
                ", brightness=" + brightness +
                ", resver2=" + resver2 +
                ", Localyear=" + Localyear +
                ", Localmonth=" + Localmonth +
                ", Localday=" + Localday +
                ", Localhour=" + Localhour +
                ", Localmin=" + Localmin +
                ", Localsec=" + Localsec +
                ", orderRed=" + orderRed +
                ", orderGreen=" + orderGreen +
                ", orderBlue=" + orderBlue +
                ", orderBrightness=" + orderBrightness +
                ", orderMist=" + orderMist +
                '}';
    }
}
