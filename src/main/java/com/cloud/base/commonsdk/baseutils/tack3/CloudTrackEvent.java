/*
 * Builds analytics events from string maps and sends them through the event tracker. The factory
 * methods take the group from log_tag and the id from event_id and copy every other entry as a
 * field. For normal events, track() first merges in the user center's visit statistics;
 * development events skip this step. Fields live in one mutable map that add and addMap fill and
 * getTrackMap hands out directly.
 */
package com.cloud.base.commonsdk.baseutils.tack3;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.platform.usercenter.tech_support.visit.UcVisitAgent;
import com.platform.usercenter.tech_support.visit.UcVisitConstant;
import com.platform.usercenter.tech_support.visit.manager.UcVisitStatisticManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import track.EventTracker;

@Keep
public class CloudTrackEvent {

    /**
     * Holds every field that is sent; later writes to the same key replace earlier ones.
     */
    private Map<String, Object> trackMap = new HashMap<>();
    private String eventGroup;
    private String eventId;
    private boolean isDevelopTrack;

    private CloudTrackEvent(String eventGroup, String eventId, boolean isDevelopTrack) {
        this.eventGroup = eventGroup;
        this.eventId = eventId;
        this.isDevelopTrack = isDevelopTrack;
    }

    public static void track(Map<String, String> map) {
        CloudTrackEvent cloudTrackEvent = create(map);
        cloudTrackEvent.track();
    }

    public static void trackDevelop(Map<String, String> map) {
        CloudTrackEvent cloudTrackEvent = createDevelop(map);
        cloudTrackEvent.track();
    }

    public void track() {
        if (!this.isDevelopTrack) {
            // Expects event_result, if present, to hold a String, since the value is cast; without
            // it the agent's empty-result constant is used.
            String result = (String) this.trackMap.getOrDefault("event_result", UcVisitStatisticManager.V_EVENT_RESULT_EMPTY);
            Map<String, String> statisticsMap = UcVisitAgent.getInstance().getStatisticsMap(this.eventId, result);
            // Statistics entries overwrite fields with the same key, and the request-package entry
            // is also copied under reqpkg.
            for (Map.Entry<String, String> entry :statisticsMap.entrySet()){
                this.add(entry.getKey(),entry.getValue());
                if(TextUtils.equals(UcVisitConstant.STATISTIC_KEY_REQ_PKG, entry.getKey())){
                    this.add("reqpkg",entry.getValue());
                }
            }
        }
        // Develop events go out as development records, the others under their group, by day.
        if (this.isDevelopTrack) {
            EventTracker.INSTANCE.reportDevelopment(this.eventId, this.trackMap);
        } else {
            EventTracker.INSTANCE.reportWithCallback(this.eventGroup, this.eventId, this.trackMap, null);
        }
    }


    public static CloudTrackEvent create(Map<String, String> map) {
        return createInner(map, false);
    }

    public static CloudTrackEvent createDevelop(Map<String, String> map) {
        return createInner(map, true);
    }

    /**
     * The two routing keys become the group and id and are left out of the fields; every other
     * entry is added through add, so empty keys are skipped.
     */
    private static CloudTrackEvent createInner(Map<String, String> map, boolean isDevelopTrack) {
        String eventGroup = map.get("log_tag");
        String eventId = map.get("event_id");
        CloudTrackEvent cloudTrackEvent = new CloudTrackEvent(eventGroup, eventId, isDevelopTrack);
        Set<Map.Entry<String, String>> sets = map.entrySet();
        for (Map.Entry<String, String> entry : sets) {
            if (!TextUtils.equals("log_tag", entry.getKey()) &&
                    !TextUtils.equals("event_id", entry.getKey())) {
                cloudTrackEvent.add(entry.getKey(), entry.getValue());
            }
        }
        return cloudTrackEvent;
    }

    /**
     * Copies the caller's map so the added data_sequence_id entry does not change it, then sends a
     * normal, non-development event.
     */
    public static void trackVerify(Map<String, String> map,String opId) {
        Map<String, String> addMap = new HashMap<>();
        addMap.putAll(map);
        addMap.put("data_sequence_id", opId);
        CloudTrackEvent.track(addMap);
    }

    /**
     * Null or empty keys are ignored and return this unchanged, so calls can still be chained;
     * null values are stored.
     */
    public CloudTrackEvent add(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return this;
        }
        trackMap.put(key, value);
        return this;
    }

    /**
     * A null or empty map is a no-op; entries pass through add, so empty keys are skipped.
     */
    public CloudTrackEvent addMap(Map<String, Object> map) {
        if (map == null || map.isEmpty()) {
            return this;
        }
        Set<Map.Entry<String, Object>> sets = map.entrySet();
        for (Map.Entry<String, Object> entry : sets) {
            add(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public String getEventGroup() {
        return eventGroup;
    }

    public String getEventId() {
        return eventId;
    }

    /**
     * Returns the live map, so changes made by the caller show up in the next track call.
     */
    public Map<String, Object> getTrackMap() {
        return trackMap;
    }

    public boolean isDevelopEvent() {
        return isDevelopTrack;
    }
}
