/*
 * Sets a URL on a Fresco SimpleDraweeView: the builder captures the view and the URL, and build()
 * parses the URL into a Uri for the view.
 */
package com.calsalio.bind.logic.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Fresco 加载图片
 */
public class ImageLoadFresco {

    public static class LoadImageFrescoBuilder {
        private final SimpleDraweeView mView;
        private final String mUrl;

        public LoadImageFrescoBuilder(Context context, SimpleDraweeView view, String url) {
            this.mView = view;
            this.mUrl = url;
        }

        public void build() {
            // With a null view or an empty URL nothing is set, so the view keeps its current
            // image.
            if (mView != null && !TextUtils.isEmpty(mUrl)) {
                mView.setImageURI(Uri.parse(mUrl));
            }
        }
    }
}
