/*
 * Callback pair for loading a share's thumbnail over the network. Exactly one of the two methods
 * reports the outcome, and success passes both the bitmap and the Weibo media object it belongs
 * to.
 */
package com.calsalio.share.listener;

import android.graphics.Bitmap;

import com.sina.weibo.sdk.api.BaseMediaObject;

/**
 * Told when a share's thumbnail has been loaded (and set on the media object) or could not be.
 */
public interface ILoadNetImage {
    void loadImageSuccess(Bitmap bm, BaseMediaObject baseMediaObject);

    void loadImageFailure();
}
