/*
 * Application-level Glide setup. It puts SmartBitmapDecoder ahead of the built-in
 * InputStream-to-Bitmap decoders, and it sets the tag id ViewTarget stores requests under. It
 * makes RGB_565 the default bitmap format and installs DalneTiaCache as the disk cache under the
 * app cache directory. Manifest parsing is off, so library modules such as the two cloud loader
 * modules reach Glide only through annotation processing.
 */
package com.heytap.cloud.glide;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.request.RequestOptions;
import com.heytap.cloud.R;

import java.io.File;
import java.io.InputStream;

import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.target.ViewTarget;

import utils.CloudLog;

public class GlideConfigModule extends AppGlideModule {
    private static final String TAG = "GlideConfigModule";

    public GlideConfigModule() {
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // A separate Downsampler is built over Glide's own bitmap and array pools so that the
        // custom decoder shares their memory reuse.
        Downsampler downsampler = new Downsampler(registry.getImageHeaderParsers(), context.getResources().getDisplayMetrics(), glide.getBitmapPool(), glide.getArrayPool());
        
        // prepend makes this decoder the first one tried for InputStream to Bitmap; if it
        // declines, Glide moves on to the default decoders.
        registry.prepend(InputStream.class, Bitmap.class, new SmartBitmapDecoder(downsampler, registry.getImageHeaderParsers(), glide.getArrayPool()));
        
        CloudLog.warn(TAG, "registerComponents: SmartBitmapDecoder registered successfully (prepend mode, PNG only, markLimit=30MB)");
    }
    
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        try {
            // Glide rejects a second call, so the IllegalArgumentException branch covers the case
            // where the id was already set.
            ViewTarget.setTagId(R.id.glide_tag);
            CloudLog.info(TAG, "ViewTarget.setTagId(R.id.glide_tag) configured successfully in applyOptions");
        } catch (IllegalArgumentException e) {
            // TagId may have already been set, which is fine
            CloudLog.errorWithThrowable(TAG, "Failed to set ViewTarget tagId (may already be set): " + e.getMessage(), e);
        } catch (Exception e) {
            // Any other failure is only logged, so the remaining options below are still applied.
            CloudLog.errorWithThrowable(TAG, "Unexpected error when setting ViewTarget tagId", e);
        }
        

        // 设置默认 RGB565（节省内存）
        builder.setDefaultRequestOptions(new RequestOptions()
            .format(DecodeFormat.PREFER_RGB_565)
        );

        // 配置磁盘缓存
        builder.setDiskCache(() -> createDiskCacheFactory(context));
    }

    /**
     * Runs lazily on Glide's first disk-cache access. A null result makes Glide fall back to a
     * cache that stores nothing.
     */
    private static DiskCache createDiskCacheFactory(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        File directory = new File(cacheDir, "image_manager_disk_cache");
        CloudLog.info(TAG, "applyOptions directory:" + directory);
        // 262144000 bytes is 250 × 1024 × 1024, or 250 MiB, before LRU eviction starts.
        return new DalneTiaCache(directory, 262144000);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Turns off the older AndroidManifest module discovery; only annotated modules are used.
        return false;
    }
}
