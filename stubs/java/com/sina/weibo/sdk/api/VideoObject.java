// Stand-in for the Weibo SDK's VideoObject (com.sina.weibo.sdk.api).
package com.sina.weibo.sdk.api;

public class VideoObject extends BaseMediaObject {

    public String dataUrl;
    public String dataHdUrl;
    public int duration;
    public String defaultText;
}
