/*
 * Builds Fresco's pipeline config with downsampling on, so large images can be decoded at a
 * reduced size. Every other setting keeps Fresco's default.
 */
package com.calsalio.basic.utils;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

/**
 * Fresco image pipeline settings of the app.
 */
public class ImagePipelineConfigUtils {

    public static ImagePipelineConfig getDefaultImagePipelineConfig(Context context) {
        return ImagePipelineConfig.newBuilder(context)
                .setDownsampleEnabled(true)
                .build();
    }
}
