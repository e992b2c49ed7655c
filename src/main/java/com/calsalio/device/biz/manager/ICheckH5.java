/*
 * Callback contract for handing over the URL of an H5 page.
 */
package com.calsalio.device.biz.manager;

public interface ICheckH5 {

    void startH5(String url);
}
