/*
 * Glide loader that turns a CloudGildeInfo into an InputStream fetcher. It first swaps the model
 * for an equal instance already held in a cache shared by the factory. It then returns a LoadData
 * keyed by that model, with a thumbnail fetcher or an original-image fetcher. Glide uses the
 * LoadData's key for caching, and the fetcher runs later on Glide's worker threads.
 */
package com.heytap.cloud.glide;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.io.InputStream;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import utils.CloudLog;

/**
 * 统一的 Glide ModelLoader
 * 根据 CloudIOFile 是否带有缩略图信息，自动选择缩略图或原图加载器
 */
public class CloudGlideModelLoader implements ModelLoader<CloudGildeInfo, InputStream> {

    /**
     * The cache comes from the Factory, so every loader it builds looks up models in the same
     * cache.
     */
    private final ModelCache<CloudGildeInfo, CloudGildeInfo> modelCache;

    public CloudGlideModelLoader(ModelCache<CloudGildeInfo, CloudGildeInfo> modelCache) {
        this.modelCache = modelCache;
    }

    @Nullable
    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull CloudGildeInfo model, int width, int height,
                                          @NonNull Options options) {
        // 使用缓存优化 CloudGildeInfo 对象
        if (modelCache != null) {
            // Width and height are fixed at 0, so entries are matched by the model's key alone and
            // not by the requested size.
            int w = 0;
            int h = 0;
            // A hit replaces the caller's model with the cached instance. The thumb check below
            // then reads that instance's CloudIOFile.
            CloudGildeInfo result = modelCache.get(model, w, h);
            if (result == null) {
                modelCache.put(model, w, h, model);
            } else {
                model = result;
            }
        }

        CloudIOFile cloudIOFile = model.getCloudIOFile();
        // 判断是否需要加载缩略图
        boolean hasThumb = cloudIOFile != null && !TextUtils.isEmpty(cloudIOFile.getCloudThumbInfo());
        
        if (hasThumb) {
            // 有缩略图信息，使用缩略图加载器
            CloudLog.debug("CloudGlideImageLoader",
                "Creating thumbnail fetcher for: " + model.getKey());
            // The model itself is the LoadData's source key; DalneTiaCache later finds it inside a
            // DataCacheKey.
            return new ModelLoader.LoadData<>(model, new CloudGlideThumbFetcher(model));
        } else {
            // 没有缩略图信息，使用原图加载器
            CloudLog.debug("CloudGlideImageLoader", 
                "Creating original fetcher");
            return new ModelLoader.LoadData<>(model, new GlideOriginalImageFetcher(model));
        }
    }

    @Override
    public boolean handles(@NonNull CloudGildeInfo model) {
        // Accepts every CloudGildeInfo; the fetcher is chosen inside buildLoadData.
        return true;
    }

    /**
     * 统一的 Factory
     * 处理所有类型的 CloudGildeInfo（统一处理 CloudIOFile）
     */
    public static class Factory implements ModelLoaderFactory<CloudGildeInfo, InputStream> {

        /**
         * Holds up to 500 model instances. One Factory is created at registration, so the cache
         * spans all loads.
         */
        private final ModelCache<CloudGildeInfo, CloudGildeInfo> modelCache = new ModelCache<>(500);
        
        @NonNull
        @Override
        public ModelLoader<CloudGildeInfo, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new CloudGlideModelLoader(modelCache);
        }

        @Override
        public void teardown() {
            // Do nothing
        }
    }
}
