package com.heytap.cloudkit.libcommon.db.track;

import android.content.ContentValues;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import log.AldaTorLogUtil;

import java.util.Map;
import java.util.UUID;

import cloud.landevex.ServerClock;

import cloud.evlato.TrackEvent;

import json.JsonUtil;

@Keep
@Entity(tableName = "CloudTrackEntity")
public class CloudTrackEntity {

    /**
     * These column names are shared by the Room annotations and the ContentValues converters, so
     * renaming one changes the table schema and both conversion paths.
     */
    private static final String KEY_TRACK_CONTENT = "track_content";
    private static final String KEY_TRACK_TYPE = "track_type";
    private static final String KEY_TRACK_ID = "track_id";

    public static final String TABLE_NAME = "CloudTrackEntity";

    @ColumnInfo(name = KEY_TRACK_ID)
    @PrimaryKey(autoGenerate = true)
    private long trackId;

    @ColumnInfo(name = KEY_TRACK_CONTENT)
    private String trackContent;

    @ColumnInfo(name = KEY_TRACK_TYPE)
    private int trackType;

    public CloudTrackEntity() {
    }

    /**
     * Only content and type are copied, and trackId stays 0. getAsInteger returns null when the
     * type key is absent, and unboxing that into setTrackType then throws a NullPointerException.
     */
    public static CloudTrackEntity parseContentValue(ContentValues contentValues) {
        CloudTrackEntity entity = new CloudTrackEntity();
        entity.setTrackContent(contentValues.getAsString(KEY_TRACK_CONTENT));
        entity.setTrackType(contentValues.getAsInteger(KEY_TRACK_TYPE));
        return entity;
    }

    /**
     * Two keys are added to the map returned by getParams before it is serialized. "timestamp"
     * gets the server-clock time, and "uniqId" gets a random UUID with its four dashes removed,
     * which turns 36 characters into 32. Returns null when serialization yields an empty string,
     * so the caller must skip the insert in that case.
     */
    public static @Nullable ContentValues parseTrackEvent(TrackEvent event) {
        ContentValues contentValues = new ContentValues();
        Map<String, Object> params = event.getParams();
        params.put("timestamp", ServerClock.getCurrentTime());
        params.put("uniqId", UUID.randomUUID().toString().replaceAll("[-]", ""));
        String json = JsonUtil.toJson(params);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        AldaTorLogUtil.logDebug("CloudTrackUtils", "insert = " + json);
        contentValues.put(KEY_TRACK_CONTENT, json);
        // The type column stores the enum ordinal, so reordering that enum changes the meaning of
        // rows already stored.
        contentValues.put(KEY_TRACK_TYPE, event.getTrackType().ordinal());
        return contentValues;
    }

    public String getTrackContent() {
        return trackContent;
    }

    public void setTrackContent(String trackContent) {
        this.trackContent = trackContent;
    }

    public long getTrackId() {
        return trackId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public int getTrackType() {
        return trackType;
    }

    public void setTrackType(int trackType) {
        this.trackType = trackType;
    }
}
