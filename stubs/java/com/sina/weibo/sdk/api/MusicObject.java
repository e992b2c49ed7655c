// Stand-in for the Weibo SDK's MusicObject (com.sina.weibo.sdk.api).
package com.sina.weibo.sdk.api;

public class MusicObject extends BaseMediaObject {

    public String dataUrl;
    public String dataHdUrl;
    public int duration;
    public String defaultText;
}
