/*
 * Encodes and decodes a small JSON record of sub-module, tag, MIME type and batch number that
 * travels with a full backup entry. The static build writes a record and the resolve methods read
 * one back through the same GsonUtil helpers, so the SerializedName keys must match on both sides.
 */
package com.cloud.base.commonsdk.backup.module;

import com.google.gson.annotations.SerializedName;
import com.heytap.cloud.commonbase.utils.GsonUtil;

import java.io.Serializable;

/**
 * Extra information attached to a full backup entry, stored as JSON.
 */
public class ExtraInfoFullBackup implements Serializable {

    private static String MIME_TYPE = "text/plain";

    @SerializedName("subModule")
    public String subModule;

    @SerializedName("tag")
    public String tag;

    @SerializedName("mimeType")
    public String mimeType;


    @SerializedName("batch")
    public long batch;

    /**
     * Fills subModule, tag and the fixed plain-text MIME type, leaves batch at its default of 0,
     * then serializes through the instance build.
     */
    public static String build(String subModule, String tag) {
        ExtraInfoFullBackup extraInfoFileBackup = new ExtraInfoFullBackup();
        extraInfoFileBackup.subModule = subModule;
        extraInfoFileBackup.mimeType = MIME_TYPE;
        extraInfoFileBackup.tag = tag;
        return extraInfoFileBackup.build();
    }

    public String build() {
        return GsonUtil.toJson2(this);
    }

    public static ExtraInfoFullBackup resolve(String info) {
        return GsonUtil.fromJson2(info, ExtraInfoFullBackup.class);
    }

    /**
     * Returns null when the helper yields no object, so callers must handle null as well as a
     * record whose subModule key was absent.
     */
    public static String resolveSubModule(String info) {
        ExtraInfoFullBackup result = GsonUtil.fromJson2(info, ExtraInfoFullBackup.class);
        if (result != null) return result.subModule;
        return null;
    }

    public static String resolveTag(String info) {
        ExtraInfoFullBackup result = GsonUtil.fromJson2(info, ExtraInfoFullBackup.class);
        if (result != null) return result.tag;
        return null;
    }

    @Override
    public String toString() {
        return "ExtraInfoFullBackup{" +
                "subModule='" + subModule + '\'' +
                ", tag='" + tag + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", batch='" + batch + '\'' +
                '}';
    }

}
