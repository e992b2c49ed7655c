package com.calsalio.c_sleep.model;

/**
 * Share payload. The fields are public and read and written directly.
 */
public class AppShareModel {
    /**
     * 1.分享到易控小猫(http)
     * 2.分享到易控小猫(socket)
     */
    public int type;
    /**
     * 是否多级分项
     * 1.多级分项
     * 0.非多级分项
     */
    public int level1;
    /**
     * 是否单项选择
     * 1.单项选择
     * 0.多项选择
     */
    public int level2;
    public int id;
    /**
     * 默认填写catpawAPP
     */
    public String source;
    public String title;
    public String iconUrl;
    public String profile;
}
