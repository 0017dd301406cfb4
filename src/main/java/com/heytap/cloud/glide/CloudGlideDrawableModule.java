/*
 * Adds a Glide loader that turns AppIconData models into Drawables through
 * InstalledApkIconLoaderFactory.
 */
package com.heytap.cloud.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Registry;

import com.bumptech.glide.Glide;
import com.bumptech.glide.module.LibraryGlideModule;

public class CloudGlideDrawableModule extends LibraryGlideModule {
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        super.registerComponents(context, glide, registry);
        // append places this loader after any loaders already registered for AppIconData.
        registry.append(AppIconData.class, Drawable.class, new InstalledApkIconLoader.InstalledApkIconLoaderFactory());
    }
}
