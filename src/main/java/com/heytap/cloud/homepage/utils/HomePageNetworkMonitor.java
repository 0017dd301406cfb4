/*
 * Times three home-page requests and reports each result to tracking, grouped under one trace id.
 * A page load calls onHomePageLoadStart to create a fresh id. Each request calls its mark method
 * before sending and its report method when it completes, and reportApiEnd turns the stored start
 * time and the response into one tracking event. Nothing is reported until a trace id exists.
 * Start times are kept after reporting, so a report without a new mark reuses the old start.
 */
package com.heytap.cloud.homepage.utils;

import track.CloudTrackManagerV3;

import com.heytap.cloud.netrequest.CloudAppBaseResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import utils.CloudLog;

/**
 * 首页3个接口的耗时监控
 * 3个接口为:/banner/v2/getHomeBanners(页头Banner详情)、/config/v1/crossBrandConfig（三方品牌拉起）、/newspace/v2/statistic/getSpaceFullDescV2(首页空间容量详情)
 */
public class HomePageNetworkMonitor {
    /**
     * Holder idiom: class initialisation runs once, so the single instance is created lazily on
     * the first getInstance call and only once.
     */
    private static class InstanceHolder {
        private static final HomePageNetworkMonitor instance = new HomePageNetworkMonitor();
    }

    /**
     * Zero means no mark has been made yet, and reportApiEnd then reports a cost of 0.
     */
    private long spaceFullDescStartTime = 0;
    private long homeBannersStartTime = 0;
    private long crossBrandStartTime = 0;
    private volatile String traceId;

    private HomePageNetworkMonitor() {}

    public static HomePageNetworkMonitor getInstance() {
        return HomePageNetworkMonitor.InstanceHolder.instance;
    }

    private void reportApiEnd(String api, long startTime, CloudAppBaseResponse<?> response) {
        // Copied to a local so that the null check and the value sent come from the same read of
        // the volatile field.
        String localTrace = this.traceId;
        if (localTrace == null) {
            return;
        }

        long cost = 0;
        if (startTime > 0) {
            long endTime = System.currentTimeMillis();
            cost = endTime - startTime;
        }

        // A null response is reported as code -1 with an empty message.
        int code = response != null ? response.code : -1;
        String msg = response != null && response.errmsg != null ? response.errmsg : "";
        // Responses with this code are dropped without logging or tracking.
        if (code == -100003) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("traceId", localTrace);
        params.put("http_path", api);
        params.put("cost", String.valueOf(cost));
        params.put("response_code", String.valueOf(code));
        params.put("response_msg", msg);
        CloudLog.warn("HomePageNetworkLoadMonitor", "reportApiEnd " + params);
        try {
            CloudTrackManagerV3.getInstance().track("development", "homepage_network_monitor", params);
        } catch (Exception e) {
            CloudLog.error("HomePageNetworkLoadMonitor", "reportApiEnd error: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    public void reportHomeBannersEnd(CloudAppBaseResponse<?> response) {
        reportApiEnd("/banner/v2/getHomeBanners", homeBannersStartTime, response);
    }

    public void markHomeBannersStart() {
        homeBannersStartTime = System.currentTimeMillis();
    }

    public void reportSpaceFullDescEnd(CloudAppBaseResponse<?> response) {
        reportApiEnd("/newspace/v2/statistic/getSpaceFullDescV2", spaceFullDescStartTime, response);
    }

    public void markSpaceFullDescStart() {
        spaceFullDescStartTime = System.currentTimeMillis();
    }

    public void reportCrossBrandEnd(CloudAppBaseResponse<?> response) {
        reportApiEnd("/config/v1/crossBrandConfig", crossBrandStartTime, response);
    }

    public void markCrossBrandStart() {
        crossBrandStartTime = System.currentTimeMillis();
    }

    public void onHomePageLoadStart() {
        traceId = UUID.randomUUID().toString();
        CloudLog.debug("HomePageNetworkLoadMonitor", "onHomePageLoadStart uuid=" + this.traceId);
    }

}
