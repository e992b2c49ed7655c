/*
 * Plain holder for one curtain command: what to do with the curtain, whether to stop the motor,
 * and an update flag string, each read and written through getters and setters.
 */
package com.calsalio.smallwifi.model.curtain;

public class CurtainConfigModel {

    private int control;    //开启窗帘，1：开启窗帘；2：关闭窗帘，别的值 :不控制窗帘
    private int ctram;  //中断电机运行，0：不中断；1：中断
    private String updateFlag;

    public int getControl() {
        return control;
    }

    public void setControl(int control) {
        this.control = control;
    }

    public int getCtram() {
        return ctram;
    }

    public void setCtram(int ctram) {
        this.ctram = ctram;
    }

    public String getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(String updateFlag) {
        this.updateFlag = updateFlag;
    }
}
