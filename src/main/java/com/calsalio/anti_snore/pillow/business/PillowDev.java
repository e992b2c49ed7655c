/*
 * Holds a configuration model and a run-data model, and lets callers change the snoring switch on
 * the held configuration.
 */
package com.calsalio.anti_snore.pillow.business;

import com.calsalio.anti_snore.pillow.model.PillowConfigModel;
import com.calsalio.anti_snore.pillow.model.PillowRunDataModel;

public class PillowDev
{

    private PillowConfigModel pillowConfigModel;
    private PillowRunDataModel  pillowRunDataModel;

    public PillowConfigModel getPillowConfigModel() {
        return pillowConfigModel;
    }
    public void setPillowConfigModel(PillowConfigModel pillowConfigModel) {
        this.pillowConfigModel = pillowConfigModel;
    }


    public PillowRunDataModel getPillowRunDataModel() {
        return pillowRunDataModel;
    }
    public void setPillowRunDataModel(PillowRunDataModel pillowRunDataModel) {
        this.pillowRunDataModel = pillowRunDataModel;
    }



    /**
     * Changes the held configuration in place, sets its update flag to 1 and returns that same
     * object. When no configuration has been set it changes nothing and returns null, so callers
     * must set one first.
     */
    public PillowConfigModel setSwitch(int switchs) {

        PillowConfigModel pillowConfigModel=null;
        if(this.pillowConfigModel!=null){
            this.pillowConfigModel.setSnoringSwitch(switchs);
            this.pillowConfigModel.setUpdateFlag(1);
            pillowConfigModel=this.pillowConfigModel;
        }
        return pillowConfigModel;
    }




}
