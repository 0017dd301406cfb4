/*
 * Collects one timestamp per page-load stage and uploads them together in a single tracking event.
 * The upload happens once a URL is known and every stage in the fixed list has been seen.
 * recordEvent keeps each stage's first timestamp and then tries to report. finishRender sets the
 * URL and records the final render stage, so no report can happen until finishRender has run with
 * a non-empty URL.
 */
package app.ralvelio;

import track.CloudTrackManagerV3;
import track.TrackEvents;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 跟踪页面加载过程
 */
public final class PageLoadTracker {
    // 页面加载流程
    private static final String[] eventNames = new String[]{
            "onActivityCreate", "onFragmentCreateViewStart", "onFragmentCreateViewEnd",
            "onCheckUrlStart", "onCheckUrlEnd",
            "onPageStart", "onPageFinish",
            "onRenderComplete"
    };

    /**
     * Maps event name to its timestamp as a decimal string; only the first timestamp for each name
     * is kept.
     */
    private final Map<String, String> timestamps = new ConcurrentHashMap<>();
    private String url;

    public void recordEvent(String event, long timestamp) {
        // 忽略重复事件
        if (timestamps.containsKey(event)) {
            return;
        }
        // Stored as a string so the map can be merged directly into the upload parameters.
        timestamps.put(event, "" + timestamp);
        reportIfComplete();
    }

    public void finishRender(String url) {
        this.url = url;
        recordEvent("onRenderComplete", System.currentTimeMillis());
    }

    /**
     * 尝试上报
     * 当且仅当满足条件：
     * 1、已设置URL
     * 2、已收集完所有事件
     */
    private void reportIfComplete() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Stops at the first missing stage. Events outside the list are stored as well and go into
        // the upload with the rest.
        for (String event : eventNames) {
            if (!timestamps.containsKey(event)) {
                return;
            }
        }
        // The base tracking parameters go in first, so a timestamp key with the same name
        // overrides them.
        HashMap<String, String> params = new HashMap<>();
        params.putAll(TrackEvents.nativePerformanceParams(url));
        params.putAll(timestamps);
        CloudTrackManagerV3.getInstance().upload2(params);
    }
}
