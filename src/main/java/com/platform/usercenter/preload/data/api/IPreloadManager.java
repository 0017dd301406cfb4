package com.platform.usercenter.preload.data.api;

import android.content.Context;
import android.webkit.WebResourceResponse;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.platform.usercenter.preload.data.api.http.IHttpEngine;
import com.platform.usercenter.preload.data.api.http.IHttpRequestInterceptor;

import org.json.JSONObject;

/**
 * 预加载管理器
 */
public interface IPreloadManager {

    /**
     * 获取请求Factory
     *
     * @return 请求工厂
     */
    @NonNull
    IHttpEngine getHttpEngine();

    /**
     * 获取请求拦截器
     *
     * @return 请求拦截器
     */
    @Nullable
    IHttpRequestInterceptor getHttpRequestInterceptor();

    /**
     * 适配并行管理器
     */
    interface IParallelManager {

        /**
         * 初始化并行请求支持
         *
         * @param context Application Context
         */
        void init(Context context);


        /**
         * 并行请求
         *
         * @param url      request url
         * @param observer observer
         */
        void getParallelPageData(@NonNull String url, @NonNull IObserver<JSONObject> observer);

        /**
         * 刷新并行配置
         */
        void refreshParallelConfig();

        /**
         * 更新并行请求相关的统计
         *
         * @param statistic 统计管理器
         */
        void setParallelStatistic(IParallelStatistic statistic);

        /**
         * @param url 判断该url是否为并行加载请求
         * @return 是否为并行请求
         */
        boolean isParallelUrl(@NonNull String url);
    }

    /**
     * 预加载资源管理器
     */
    interface IPreloadResManager {
        /**
         * 初始化预加载资源支持
         *
         * @param context Application Context
         */
        void init(Context context);

        /**
         * 刷新预加载配置
         */
        void refreshPreloadRes();

        /**
         * 尝试拦截并使用预加载资源，当有预加载资源可用时，返回响应，否则返回null
         *
         * @param url 请求url
         * @return 响应
         */
        WebResourceResponse getWebResponse(String url) throws Exception;

        /**
         * 更新预下载相关的统计
         *
         * @param statistic 统计管理器
         */
        void setPreloadResStatistic(IPreloadResStatistic statistic);
    }

    /**
     * 获取并行页面管理器
     *
     * @return 并行页面管理器
     */
    IParallelManager getParallelManager();

    /**
     * 获取预加载资源管理器
     *
     * @return 预加载资源管理器
     */
    IPreloadResManager getPreloadResManager();
}
