package com.calsalio.voicebox.model;

import java.io.Serializable;

/**
 * A sub category of the cloud's sleep music.
 */
public class SleepMusicCategory implements Serializable {
    private String subCategoryId;
    private String subCategoryName;

    public String getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(String subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }
}
