/*
 * A text share: content holds the text body, kept apart from the title and description that come
 * from the base bean.
 */
package com.calsalio.share.model;

/**
 * A text share.
 */
public class CommonShareTextOnly extends CommonShareBaseBean {

    private String content;            //文本内容

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
