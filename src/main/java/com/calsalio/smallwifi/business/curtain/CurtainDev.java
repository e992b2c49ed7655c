/*
 * Holds a curtain's config and run-data models and turns a state or degree request into the config
 * model to send. setState and setDegree create the config model on first use, change one field and
 * the update flag, and return the same shared instance, so a later call keeps what an earlier one
 * set.
 */
package com.calsalio.smallwifi.business.curtain;

import com.calsalio.smallwifi.model.curtain.CurtainConfigModel;
import com.calsalio.smallwifi.model.curtain.CurtainRunDataModel;

public class CurtainDev {

    private CurtainConfigModel mConfigModel;
    private CurtainRunDataModel mRunDataModel;

    public CurtainConfigModel getConfigModel() {
        return mConfigModel;
    }

    public void setConfigModel(CurtainConfigModel configModel) {
        this.mConfigModel = configModel;
    }

    public CurtainRunDataModel getRunDataModel() {
        return mRunDataModel;
    }

    public void setRunDataModel(CurtainRunDataModel runDataModel) {
        this.mRunDataModel = runDataModel;
    }

    /**
     * 修改窗帘状态
     */
    public CurtainConfigModel setState(int state) {
        if (mConfigModel == null)
            mConfigModel = new CurtainConfigModel();
        mConfigModel.setControl(state);
        // "0001" marks a state change; CurtainOutPacket parses it with Byte.valueOf as decimal 1.
        mConfigModel.setUpdateFlag("0001");
        return mConfigModel;
    }

    /**
     * 设置窗帘度数
     */
    public CurtainConfigModel setDegree(int degree) {
        if (mConfigModel == null)
            mConfigModel = new CurtainConfigModel();
        mConfigModel.setCtram(degree);
        // Replaces any "0001" left by setState, so only the last command's flag survives; it is
        // sent as 2.
        mConfigModel.setUpdateFlag("0002");
        return mConfigModel;
    }
}
