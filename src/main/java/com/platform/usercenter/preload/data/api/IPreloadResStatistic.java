package com.platform.usercenter.preload.data.api;

import java.util.Map;

/**
 * Told when a web page's request was answered from the preloaded resources, or not, and handed
 * the trace of each served resource.
 */
public interface IPreloadResStatistic {
    void preloadResInterceptorSuccess(String bizCode);

    void preloadResInterceptorFailed(String bizCode);

    void upload(Map<String, String> map);
}
