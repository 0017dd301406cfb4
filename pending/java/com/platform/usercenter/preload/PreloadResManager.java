/*
 * Serves locally cached preload resources as web responses for one product code, and refreshes
 * those resources from a remote config. A Builder supplies the product code, base URL, enable flag
 * and an optional statistic sink. init stores the application context, clears the product's cache
 * and registers the code with PreloadResInitManager. refreshPreloadRes fetches the product's JSON
 * config relative to the base URL through PreloadResRepository, downloads each package it lists
 * and reports each outcome through upload. getWebResponse looks up a cached file for a URL through
 * CacheManager and wraps it in a WebResourceResponse; the enable flag gates all three entry
 * points.
 */
package com.platform.usercenter.preload;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.platform.usercenter.network.download.IDownloadCallback;
import com.platform.usercenter.network.utils.FileUtils;
import com.platform.usercenter.network.utils.PreloadLogger;
import com.platform.usercenter.preload.data.api.IPreloadManager;
import com.platform.usercenter.preload.data.api.IPreloadResStatistic;
import com.platform.usercenter.preload.entity.DownloadBean;
import com.platform.usercenter.preload.entity.DownloadParam;
import com.platform.usercenter.preload.entity.ResourceCache;
import com.platform.usercenter.preload.entity.TraceBean;

import app.support.AppContextHolder;
import com.heytap.cloud.commonbase.utils.NetworkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提供拦截资源，获取缓存文件的接口
 */
public class PreloadResManager implements IPreloadManager.IPreloadResManager {

    private static final String SPLIT = "/";

    private final String mProductCode;

    /**
     * Always ends with "/" after construction, so URI.resolve appends relative paths below it
     * instead of replacing its last segment.
     */
    private final URI mBaseUrl;

    /**
     * Not final, because setEnable can change it after construction; it is read at the start of
     * each entry point.
     */
    private boolean isEnable;

    public static class Builder {

        private String mProductCode;

        private String baseUrl;

        private IPreloadResStatistic preloadResStatistic;

        /**
         * Defaults to true, so a built manager is enabled unless setIsEnable(false) is called.
         */
        private boolean isEnable = true;

        public Builder setProductCode(String productCode) {
            this.mProductCode = productCode;
            return this;
        }

        public Builder setIsEnable(boolean enable) {
            this.isEnable = enable;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setPreloadResStatistic(IPreloadResStatistic preloadResStatistic) {
            this.preloadResStatistic = preloadResStatistic;
            return this;
        }

        public PreloadResManager build() {
            return new PreloadResManager(this);
        }
    }

    private static final String TAG = "Preload_ResourceManager";

    private IPreloadResStatistic mPreloadResStatistic;

    private PreloadResManager(Builder builder) {
        mProductCode = builder.mProductCode;
        mPreloadResStatistic = builder.preloadResStatistic;
        isEnable = builder.isEnable;
        try {
            // A missing trailing slash is added: base "a/b" becomes "a/b/", so resolving
            // "preload/x.json" gives "a/b/preload/x.json" rather than "a/preload/x.json". A null
            // baseUrl throws NullPointerException here, and a malformed one is rethrown as
            // IllegalArgumentException.
            mBaseUrl = new URI(builder.baseUrl.endsWith(SPLIT) ? builder.baseUrl : builder.baseUrl + SPLIT);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("base url is illegal! url=" + builder.baseUrl, e);
        }
    }

    /**
     * 通过URL获取本地文件
     *
     * @param url url或相对路径
     * @return 由文件生成的WebResourceResponse
     */
    @Override
    public WebResourceResponse getWebResponse(String url) throws Exception {
        // Returns null when disabled or when no cache entry exists, which signals that there is no
        // local response for this URL.
        if (!isEnable) {
            PreloadLogger.get().w(TAG, "getWebResponse, isEnable is false");
            return null;
        }

        /*
         * 根据URL获取文件和响应头
         */
        ResourceCache resourceCache = CacheManager.getInstance().getUrlPath(mProductCode, url);
        if (resourceCache == null) {
            PreloadLogger.get().w(TAG, "path is null, url is " + url);
            return null;
        }

        try {
            // An empty path is turned into an exception so it passes through the catch below,
            // which counts an interceptor failure and rethrows.
            if (TextUtils.isEmpty(resourceCache.getPath())) {
                throw new FileNotFoundException("file not found! resource path is null!");
            }

            // Success is reported before the file is opened. If a later step throws, the catch
            // also reports a failure for the same URL.
            if (mPreloadResStatistic != null) {
                mPreloadResStatistic.preloadResInterceptorSuccess(url);
                Map<String, String> traceInfo = new HashMap<>(4);
                traceInfo.put("preload_md5", resourceCache.getMd5());
                traceInfo.put("preload_version", resourceCache.getVersion());
                traceInfo.put("preload_url", url);
                traceInfo.put("preload_appId", String.valueOf(resourceCache.getAppId()));
                mPreloadResStatistic.upload(traceInfo);
                PreloadLogger.get().w(TAG, "upload:" + traceInfo);
            }

            File file = new File(resourceCache.getPath());
            WebFileInputStream inputStream = new WebFileInputStream(file, url, mPreloadResStatistic);

            WebResourceResponse webResourceResponse =
                new WebResourceResponse(resourceCache.getType(), "UTF-8", inputStream);
            // The response always gets status 200, the cached MIME type and headers, and a fixed
            // UTF-8 charset.
            webResourceResponse.setStatusCodeAndReasonPhrase(200, "success");

            webResourceResponse.setResponseHeaders(resourceCache.getHeaders());

            return webResourceResponse;
        } catch (Exception e) {
            if (mPreloadResStatistic != null) {
                mPreloadResStatistic.preloadResInterceptorFailed(url);
            }

            // The original exception is rethrown after the failure has been counted, so the caller
            // still sees it.
            throw e;
        }
    }

    @Override
    public void init(Context context) {
        // The context is stored before any check, because PreloadResInitManager and
        // refreshPreloadRes read it from AppContextHolder.
        AppContextHolder.setContext(context);
        if (TextUtils.isEmpty(mProductCode)) {
            throw new IllegalArgumentException("productCode is null");
        }
        if (!isEnable) {
            PreloadLogger.get().w(TAG, "enable is false");
            return;
        }
        // This runs on every enabled init and comes before the registration check, so a repeat
        // init still clears the product's cache.
        CacheManager.getInstance().clearAllByProductCode(mProductCode);
        // Each product code is added to the shared list only once.
        if (PreloadResInitManager.getInstance().isInit(mProductCode)) {
            return;
        }
        PreloadResInitManager.getInstance().addProductCode(mProductCode);
    }

    /**
     * 更新预加载拦截资源
     */
    @Override
    public void refreshPreloadRes() {
        if (!isEnable) {
            return;
        }
        // The network check uses the context stored by init, so init should have run before this.
        if (!NetworkUtils.isNetworkConnected(AppContextHolder.getContext())) {
            PreloadLogger.get().w(TAG, "not net work, do request config");
            return;
        }
        PreloadResRepository repository = new PreloadResRepository();

        // 配置文件URL(json)
        String relativePath = String.format("preload/%s.json", mProductCode);
        // For example, product code "abc" resolves to "preload/abc.json" under the base URL.
        String downloadConfig = mBaseUrl.resolve(relativePath).toString();
        repository.getPreloadDataConfig(mProductCode, downloadConfig,
            new PreloadResRepository.IPreloadDataConfigCallback() {
                @Override
                public void preloadDataConfigFailed(String errorMsg) {
                    // A config failure is reported with code 60010 and version "ignore_version",
                    // because no package version is known here.
                    PreloadLogger.get().e(TAG, "preloadDataConfigFailed errorMsg: %s", errorMsg);
                    // 拉取配置失败
                    upload(TraceBean.create(60010, errorMsg), "ignore_version");
                }

                @Override
                public void preloadDataConfigSuccess(@NonNull List<DownloadBean> downloadBeans) {
                    for (DownloadBean downloadBean : downloadBeans) {
                        DownloadParam downloadParam = downloadBean.mParam;
                        // A bean without a download parameter carries only a status. It is
                        // reported when isUpload is set, and nothing is downloaded for it.
                        if (downloadParam == null) {
                            if (downloadBean.isUpload) {
                                upload(TraceBean.create(downloadBean.code, downloadBean.msg), "ignore_version");
                            }
                            continue;
                        }
                        downloadZip(downloadParam, repository);
                    }

                }
            });
    }

    @WorkerThread
    private void downloadZip(@NonNull final DownloadParam downloadParam, PreloadResRepository repository) {
        repository.download(mProductCode, downloadParam, new IDownloadCallback() {
            @Override
            public void onDownloadSuccess() {
                PreloadLogger.get().i(TAG, "onDownloadSuccess downloadParam=%s", downloadParam);
                upload(TraceBean.create(2000, "download_success"), downloadParam.version);
            }

            @Override
            public void onDownloadFail(int code, String msg, Exception e) {
                repository.deleteCache(mProductCode, downloadParam.appId);
                // The exception message is appended to msg with no separator, so "timeout" and
                // "reset" give "timeoutreset". The log line below uses msg alone.
                String fullMsg = e != null ? msg + e.getMessage() : msg;
                PreloadLogger.get().e(TAG, "onDownloadFail code=%s, msg=%s, downloadParam=%s", code, msg,
                    downloadParam);
                upload(TraceBean.create(code, fullMsg), downloadParam.version);
            }
        });
    }

    private boolean checkFile(final File file, final String md5) {
        final String fileMd5 = FileUtils.getFileMD5(file);
        final boolean equals = TextUtils.equals(fileMd5, md5);
        if (!equals) {
            PreloadLogger.get().w(TAG, "check md5 failed, fileMd5:   " + fileMd5 + "   md5:   " + md5);
        }
        return equals;
    }

    /**
     * Concatenating with "" turns a null code, message or version into the text "null" instead of
     * failing. The log line is written even when no statistic sink is set.
     */
    private void upload(final TraceBean traceBean, final String version) {
        Map<String, String> traceInfo = new HashMap<>(3);
        traceInfo.put("preload_code", traceBean.code + "");
        traceInfo.put("preload_msg", traceBean.msg + "");
        traceInfo.put("preload_v_code", version + "");
        if (mPreloadResStatistic != null) {
            mPreloadResStatistic.upload(traceInfo);
        }
        PreloadLogger.get().w(TAG, traceBean.code + traceBean.msg + version);
    }

    @Override
    public void setPreloadResStatistic(IPreloadResStatistic preloadResStatistic) {
        mPreloadResStatistic = preloadResStatistic;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }
}
