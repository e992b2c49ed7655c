/*
 * Implemented by whoever owns a share dialog. onStartShare arrives when the user picks a platform,
 * and exactly one of the result methods arrives later, when that platform answers. Each result
 * carries the platform and a ready-to-show message.
 */
package com.calsalio.share.listener;

import com.calsalio.share.manager.CommonSharePlatform;

/**
 * The steps of a share: a platform was chosen, and the platform's answer (done, failed, cancelled)
 * with a message to show.
 */
public interface ICommonShareListener {
    /**
     * Called on the tap, before any answer; the implementer starts the actual share for this
     * platform.
     */
    void onStartShare(CommonSharePlatform sharePlatform);

    void onShareSuccess(CommonSharePlatform sharePlatform, String msg);

    void onShareFialure(CommonSharePlatform sharePlatform, String msg);

    void onShareCancel(CommonSharePlatform sharePlatform, String msg);
}
