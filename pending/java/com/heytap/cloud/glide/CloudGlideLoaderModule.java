package com.heytap.cloud.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Registry;

import java.io.InputStream;

import com.bumptech.glide.Glide;
import com.bumptech.glide.module.LibraryGlideModule;

/**
 * Registers both cloud and local download models as InputStream sources. Each model gets its own
 * factory, and the cloud factory holds the shared model cache.
 */
public class CloudGlideLoaderModule extends LibraryGlideModule {
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        registry.append(CloudGildeInfo.class, InputStream.class, new CloudGlideModelLoader.Factory());
        registry.append(GlideLocalDownloadInfo.class, InputStream.class, new CloudResourceLoader.Factory(context.getResources()));
    }
}
