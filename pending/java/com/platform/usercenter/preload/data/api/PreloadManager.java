/*
 * Holds the process-wide preload configuration: one shared instance carries the HTTP engine, an
 * optional request interceptor, the parallel-page manager and the preloaded-resource manager, and
 * exposes them through the IPreloadManager getters. Configuration flows one way, from Builder
 * through build() into the private init(), which copies only non-null values onto that instance.
 * Because build() reuses the singleton, each call reconfigures the same object, and anything a
 * later builder leaves unset keeps its earlier value.
 */
package com.platform.usercenter.preload.data.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.platform.usercenter.preload.data.api.http.IHttpEngine;
import com.platform.usercenter.preload.data.api.http.IHttpRequestInterceptor;
import com.platform.usercenter.preload.data.api.http.impl.UrlConnectionHttpEngine;

import java.util.Objects;

/**
 * 预加载管理器
 */
public class PreloadManager implements IPreloadManager {

    /**
     * Starts as the URLConnection engine, so an engine exists before any build() and when a
     * builder sets none.
     */
    private IHttpEngine mHttpEngine = new UrlConnectionHttpEngine();

    private IHttpRequestInterceptor mInterceptor;

    private IParallelManager mParallelManager;

    private IPreloadResManager mResourceManager;

    private PreloadManager() {
    }

    public static PreloadManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Each setter ignores null, so an unset builder field keeps the current value; an interceptor,
     * once set, cannot be cleared this way.
     */
    private void init(Builder builder) {
        setInterceptor(builder.interceptor);
        setHttpEngine(builder.httpEngine);
        setPreloadResManager(builder.preloadResManager);
        // Only one parallel manager is stored: each non-null element overwrites the previous one,
        // so for {a, null, b} the field ends as b.
        if (builder.parallelManagers != null) {
            for (IParallelManager parallelManager : builder.parallelManagers) {
                setParallelManager(parallelManager);
            }
        }
    }

    private void setHttpEngine(IHttpEngine httpEngine) {
        if (httpEngine != null) {
            mHttpEngine = httpEngine;
        }
    }

    private void setInterceptor(IHttpRequestInterceptor interceptor) {
        if (interceptor != null) {
            mInterceptor = interceptor;
        }
    }

    private void setParallelManager(IParallelManager parallelManager) {
        if (parallelManager != null) {
            this.mParallelManager = parallelManager;
        }
    }

    private void setPreloadResManager(IPreloadResManager preloadResManager) {
        if (preloadResManager != null) {
            mResourceManager = preloadResManager;
        }
    }

    @NonNull
    @Override
    public IHttpEngine getHttpEngine() {
        // Enforces the @NonNull return contract by failing fast with NullPointerException rather
        // than returning null.
        Objects.requireNonNull(mHttpEngine, "http factory must be not null!");
        return mHttpEngine;
    }

    @Nullable
    @Override
    public IHttpRequestInterceptor getHttpRequestInterceptor() {
        return mInterceptor;
    }

    @Override
    public IParallelManager getParallelManager() {
        return mParallelManager;
    }

    @Override
    public IPreloadResManager getPreloadResManager() {
        return mResourceManager;
    }

    /**
     * The holder class is initialized only on the first getInstance call, and JVM class
     * initialization creates INSTANCE once without explicit locking.
     */
    private static final class Holder {
        private static final PreloadManager INSTANCE = new PreloadManager();
    }

    public static class Builder {

        private IHttpEngine httpEngine;

        private IHttpRequestInterceptor interceptor;

        IParallelManager[] parallelManagers;

        IPreloadResManager preloadResManager;

        /**
         * Returns the shared singleton rather than a new object, so the returned manager is the
         * same one getInstance gives everywhere else.
         */
        public PreloadManager build() {
            PreloadManager preloadManager = PreloadManager.getInstance();
            preloadManager.init(this);
            return preloadManager;
        }

        /**
         * 设置Http请求工厂
         *
         * @param httpEngine 工厂类
         * @return Builder
         */
        public Builder setHttpEngine(@NonNull IHttpEngine httpEngine) {
            this.httpEngine = httpEngine;
            return this;
        }

        /**
         * 设置Http请求拦截器
         *
         * @param requestInterceptor Http请求拦截器
         * @return Builder
         */
        public Builder setHttpRequestInterceptor(IHttpRequestInterceptor requestInterceptor) {
            this.interceptor = requestInterceptor;
            return this;
        }

        /**
         * 设置资源并行管理器
         *
         * @param parallelManagers 并行管理器
         * @return Builder
         */
        public Builder setParallelManagers(IParallelManager[] parallelManagers) {
            // Null or empty arrays are ignored and any array set earlier on this builder is kept,
            // so a zero-length array never reaches init.
            if (parallelManagers != null && parallelManagers.length > 0) {
                this.parallelManagers = parallelManagers;
            }
            return this;
        }

        /**
         * 设置资源预加载管理器
         *
         * @param preloadResManager 预加载管理器
         * @return Builder
         */
        public Builder setPreloadResManager(IPreloadResManager preloadResManager) {
            this.preloadResManager = preloadResManager;
            return this;
        }
    }
}
