package com.platform.usercenter.preload.data.api;

/**
 * Told when a web page's request was answered from the parallel (ahead of page) request, or not.
 */
public interface IParallelStatistic {
    void parallelInterceptSuccess(String bizCode, String url);

    void parallelInterceptorFailed(String bizCode, String url);
}
