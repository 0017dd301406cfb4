/*
 * Gathers web page timing events, resource load durations and the latest page error, and uploads
 * them as one tracking event. The upload is triggered when the page finishes, fails or is
 * destroyed. setPageUrl must run before such an event for anything to be sent. report clears the
 * URL afterwards, so later terminating events upload nothing until the URL is set again. report
 * does not clear the collected timestamps, resources or error, so a later report after a new
 * setPageUrl includes them again.
 */
package app.ralvelio;

import track.CloudTrackManagerV3;
import track.TrackEvents;
import utils.CloudLog;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class WebPerformanceTracker {
    /**
     * Maps event name to the first timestamp seen for it, as a decimal string.
     */
    private final Map<String, String> eventTimes = new ConcurrentHashMap<>();
    /**
     * Kept in call order. Serialized with List.toString, which gives a bracketed, comma-separated
     * list of each entry's toString.
     */
    private final List<ResourceLoadInfo> resourceLoads = new ArrayList<>();
    /**
     * Holds only the most recent error; each setPageError call replaces the previous one.
     */
    private PageErrorInfo pageError;
    private String pageUrl;

    public void setPageUrl(String url) {
        this.pageUrl = url;
    }

    private void report() {
        if (TextUtils.isEmpty(pageUrl)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.putAll(TrackEvents.webPerformanceParams(pageUrl));

        // 上报事件时间
        params.putAll(eventTimes);

        // 上报资源加载
        if (!resourceLoads.isEmpty()) {
            params.put("loadResourcePerformance", resourceLoads.toString());
        }

        // 上报页面错误
        if (pageError != null) {
            params.put("pageErrorPerformance", pageError.toString());
        }

        // Logs only the event timings, not the resource or error entries.
        for(Map.Entry<String, String> entry : eventTimes.entrySet()){
            CloudLog.info("WebPerformanceTrackHelper", "key:" + entry.getKey() + " value:" + entry.getValue());
        }
        CloudTrackManagerV3.getInstance().upload2(params);

        // 数据上报一次后，设置pageUrl为null，避免重复上报
        this.pageUrl = null;
    }

    public void addResourceLoad(String url, long startTime, boolean isInterceptRequest) {
        // totalTime is measured from startTime to this call, so the caller should call this when
        // the load ends. For example, startTime 1000 and a current time of 1350 give totalTime 350
        // ms.
        long totalTime = System.currentTimeMillis() - startTime;
        ResourceLoadInfo resourceLoad = new ResourceLoadInfo(url, startTime, totalTime, isInterceptRequest);
        resourceLoads.add(resourceLoad);
    }

    public void setPageError(String url, int errorCode, String errorMsg) {
        pageError = new PageErrorInfo(url, errorCode, errorMsg);
    }

    public void recordEvent(String event, long timestamp) {

        // A repeated event keeps its first timestamp but still triggers a report if it is a
        // terminating event.
        if (!eventTimes.containsKey(event)) {
            eventTimes.put(event, "" + timestamp);
        }
        // onPageFinish, onPageError and onDestroy each attempt an upload. Only the first of them
        // after setPageUrl actually sends, because report nulls the URL.
        switch (event) {
            case "onPageFinish":
            case "onPageError":
            case "onDestroy":
                report();
                break;
            default:
                break;
        }
    }

    /**
     * Holds one page error; toString renders it as brace-delimited key/value text that goes into
     * the upload parameters.
     */
    private static class PageErrorInfo {
        private final String url;
        private final int errorCode;
        private final String errorMsg;

        public PageErrorInfo(String url, int errorCode, String errorMsg) {
            this.url = url;
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }

        @Override
        public String toString() {
            return "{"
                    + "url='" + url + '\''
                    + ", errorCode=" + errorCode
                    + ", errorMsg='" + errorMsg + '\''
                    + '}';
        }
    }

    /**
     * Describes one resource load; totalTime is the elapsed milliseconds computed by
     * addResourceLoad.
     */
    private static class ResourceLoadInfo {
        private final String url;
        private final long startTime;
        private final long totalTime;
        private final boolean isInterceptRequest;

        public ResourceLoadInfo(String url, long startTime, long totalTime, boolean isInterceptRequest) {
            this.url = url;
            this.startTime = startTime;
            this.totalTime = totalTime;
            this.isInterceptRequest = isInterceptRequest;
        }

        @Override
        public String toString() {
            return "{"
                    + "url='" + url + '\''
                    + ", startTime=" + startTime
                    + ", totalTime=" + totalTime
                    + ", isInterceptRequest=" + isInterceptRequest
                    + '}';
        }
    }
}
