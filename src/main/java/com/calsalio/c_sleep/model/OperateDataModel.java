/*
 * Describes one article of an operated content channel: its id, title, icon and source links,
 * category, summary and creation time. It is a serializable bean of strings with plain accessors
 * and no checks, so any field may be null when the source left it out.
 */
package com.calsalio.c_sleep.model;

import java.io.Serializable;

/**
 * An operated article of a content channel (splash advert, found tab items); level1 is its category id.
 */
public class OperateDataModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String articleId;
    private String title;
    /**
     * Link to the picture shown for the article, kept as received.
     */
    private String iconUrl;
    /**
     * Link the article opens, separate from the icon link above it.
     */
    private String sourceUrl;
    private String level1;
    private String summary;
    /**
     * Kept as text; no date parsing or time zone handling happens here.
     */
    private String createTime;

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getLevel1() {
        return level1;
    }

    public void setLevel1(String level1) {
        this.level1 = level1;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

}
