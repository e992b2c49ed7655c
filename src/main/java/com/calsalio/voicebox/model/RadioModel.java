package com.calsalio.voicebox.model;

import java.util.List;
import java.io.Serializable;

/**
 * A group of local radio stations (subCategoryId 12..15) from the cloud.
 */
public class RadioModel implements Serializable {
    private int subCategoryId;
    private String desc;
    private List<MusicBaseModel> radiosList;

    public int getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(int subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<MusicBaseModel> getRadiosList() {
        return radiosList;
    }

    public void setRadiosList(List<MusicBaseModel> radiosList) {
        this.radiosList = radiosList;
    }
}
