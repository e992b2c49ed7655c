/*
 * Callbacks a host supplies to the web page bridge: mode data as JSON, a creation hook, generic
 * method requests, tips and title changes.
 */
package com.calsalio.device.h5.callback;

public interface IAppJavaScriptsInterface {
    String getModeJson();
    void onWebViewCreate();

    /**
     *
     * 项目中积累的一些常用功能
     *
     * @param json
     * methodName:方法名称
     * args:扩展参数
     * @param back
     */
    void send(String json, IMethodCallBack back);

    /**
     *
     * 弹出提示
     * @param text 提示内容
     */
    void tips(String text);

    /**
     *
     * 设置标题
     * @param title 标题内容
     */
    void setTitle(String title);
}
