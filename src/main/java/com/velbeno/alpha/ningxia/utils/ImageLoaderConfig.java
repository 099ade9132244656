/*
 * Builds the app's Fresco image pipeline configuration from the context, with downsampling turned
 * on so images can be decoded at smaller sizes.
 */
package com.velbeno.alpha.ningxia.utils;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

/**
 * Fresco's image pipeline configuration for the app.
 */
public class ImageLoaderConfig {

    public static ImagePipelineConfig create(Context context) {
        return ImagePipelineConfig.newBuilder(context)
                .setDownsampleEnabled(true)
                .build();
    }
}
