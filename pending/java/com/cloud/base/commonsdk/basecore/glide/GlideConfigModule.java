/*
 * Configures Glide for the app: it turns off manifest module lookup and makes every request prefer
 * RGB_565 decoding, which uses two bytes per pixel instead of four.
 */
package com.cloud.base.commonsdk.basecore.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

import module.AppGlideModule;
import request.RequestOptions;

public class GlideConfigModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_RGB_565));
    }

}
