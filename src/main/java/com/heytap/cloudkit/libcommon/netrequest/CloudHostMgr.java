/*
 * Builds Retrofit service instances and picks server base URLs. The four create methods differ
 * only in which Retrofit of the CloudRetrofitProvider singleton they use: main, an IO one chosen
 * per file, default, or basic. Both base-URL methods take the scheme from the config's enableHttp
 * flag. getBaseUrl picks the domestic or overseas host of the configured environment by device
 * region, and selectHost chooses between the two hosts of a function-scope response.
 */
package com.heytap.cloudkit.libcommon.netrequest;

import android.content.Context;

import com.heytap.cloudkit.libcommon.config.CloudEnv;
import com.heytap.aldator.libcommon.utils.CloudDeviceInfoUtil;
import com.heytap.cloudkit.libsync.service.CloudIOFile;
import com.heytap.cloudkit.libsync.service.FunctionScopeRsp;

import okhttp3.HttpUrl;

import cloud.talrolor.CloudAppContext;

import log.AldaTorLogUtil;


/**
 * 创建网络请求实例类
 */
public class CloudHostMgr {

    /**
     * Kept in their encoded form.
     */
    public static final String ENCODED_1 = "q~}gvy{f?sb{?vwd<es|k}~<q}\u007f";
    public static final String ENCODED_2 = "q~}gvy{f?sb{?fwaf<es|k}~<q}\u007f";
    public static final String ENCODED_3 = "q~}gvy{f?sb{?u~<zwkfsb\u007f}p{<q}\u007f";
    public static final String ENCODED_4 = "q~}gvy{f?sb{?u~<zwkfsb\u007f}p{~w<q}\u007f";
    public static final String ENCODED_5 = "q~}gvy{f?zfb`wsb{?u~<zwkfsb\u007f}p{<q}\u007f";
    public static final String ENCODED_6 = "q~}gvy{f?zfb`wsb{?u~<zwkfsb\u007f}p{~w<q}\u007f";

    /**
     * 用于创建数据请求服务实例
     *
     * @param service 数据请求cls
     * @param <T>     数据请求clz类型
     * @return 请求网络数据实例
     */
    public static <T> T createService(Class<T> service) {
        // Retrofit.create returns a new proxy on each call, so callers that use a service
        // repeatedly can keep the returned instance.
        return CloudRetrofitProvider.getInstance().getMainRetrofit().create(service);
    }

    /**
     * 创建文件实例
     *
     * @param service     文件请求cls
     * @param ioFile      文件，提供文件类型和限速类型
     * @param <T>         上传或者下载文件类型
     * @return 文件请求实例
     */
    public static <T> T createFileService(Class<T> service, CloudIOFile ioFile) {

        // The IO Retrofit is selected by both the file's type and its limit type, so files that
        // differ in either may get different clients.
        return CloudRetrofitProvider.getInstance().getIoRetrofit(ioFile.getType(), ioFile.getLimitType()).create(service);
    }

    /**
     * 用于创建服务实例
     *
     * @param service 服务类cls
     * @param <T>     服务类型
     * @return 服务实例
     */
    public static <T> T createSupportService(Class<T> service) {
        return CloudRetrofitProvider.getInstance().getDefaultRetrofit().create(service);
    }


    /**
     * 用于创建服务实例
     *
     * @param service 服务类cls
     * @param <T>     服务类型
     * @return 服务实例
     */
    public static <T> T createGatewayService(Class<T> service) {
        return CloudRetrofitProvider.getInstance().getBasicRetrofit().create(service);
    }

    /**
     * 根据配置的环境和设备地区获取基础地址
     *
     * @param context 上下文
     * @return 基础地址
     */
    public static String getBaseUrl(Context context) {
        // The scheme defaults to https and switches to http only when a config exists and enables
        // it.
        String baseUrlType = "https";
        if (CloudAppContext.getCloudConfig() != null &&
                CloudAppContext.getCloudConfig().isEnableHttp()) {
            baseUrlType = "http";
        }

        String baseUrl;
        CloudEnv env = null;
        // Without a config or an environment, the code falls back to the release environment's
        // domestic host whatever the device region.
        if (CloudAppContext.getCloudConfig() != null && CloudAppContext.getCloudConfig().getEnv() != null) {
            String deviceRegion = CloudDeviceInfoUtil.getDeviceRegionMark(context);
            env = CloudAppContext.getCloudConfig().getEnv();
            AldaTorLogUtil.logWarn("CloudHostMgr", "getDefaultEnv:" + env);
            String cnHost = env.getCnHost();
            if (!"cn".equals(deviceRegion)) {
                AldaTorLogUtil.logWarn("CloudHostMgr", "use OverseasHost");
                cnHost = env.getOverseasHost();
            }
            baseUrl = baseUrlType + "://" + cnHost;
        } else {
            AldaTorLogUtil.logError("CloudHostMgr", "getDefaultEnv error use CloudEnv.RELEASE");
            baseUrl = baseUrlType + "://" + CloudEnv.RELEASE.getCnHost();
        }
        return baseUrl;
    }

    /**
     * Any URL containing "aldator-support" anywhere, in host or path, maps to the support host;
     * everything else maps to api.
     */
    public static String selectHost(HttpUrl httpUrl, FunctionScopeRsp.HttpHost host) {
        if (httpUrl.toString().contains("aldator-support")) {
            return host.support;
        }
        return host.api;
    }

    /**
     * 用于获取support的host
     *
     * @return 返回support的host地址
     */
    public static String getSupportBaseUrl() {
        // The host part is the literal aldator-support, which is the same text selectHost looks
        // for, so URLs built on this base map to the support host there.
        String baseUrlType = CloudAppContext.getCloudConfig() != null &&
                CloudAppContext.getCloudConfig().isEnableHttp() ? "http" : "https";
        return baseUrlType + "://aldator-support";
    }
}
