/*
 * A web page share; WeiXin sends webpageUrl as the page link and takes the title, description and
 * thumbnail from the base bean.
 */
package com.calsalio.share.model;

/**
 * A web page share.
 */
public class CommonShareWebpage extends CommonShareBaseBean {

    private String webpageUrl;         //网页链接

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }
}
