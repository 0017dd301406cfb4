package com.heytap.cloud.commonbase.utils;

import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;

import org.json.JSONObject;

import utils.CloudLog;

public class ExifUtils {
    private static final String TAG = "ExifUtil";

    private static final int GLOBAL_ID_MAX_FIZE = 1024 * 1024;

    public static String readGlobalIdFromExif(String filePath) {
        String globalId = null;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            byte[] tagValue = exif.getAttributeBytes(ExifInterface.TAG_USER_COMMENT);
            if (tagValue != null) {
                String tagValueStr = new String(tagValue);
                CloudLog.debug(TAG, "getFileGlobalId user tag value: " + tagValueStr);
                if (!TextUtils.isEmpty(tagValueStr)) {
                    if (tagValueStr.contains("thumb_globalid")) {
                        int index = tagValueStr.indexOf("\u0000");
                        String substring = tagValueStr.substring(index + 1);
                        JSONObject jsonObject = new JSONObject(substring);
                        Object o = jsonObject.get("thumb_globalid");
                        globalId = o.toString();
                    }
                }
            } else {
                CloudLog.debug(TAG, "getFileGlobalId exif user tag is null");
            }
        } catch (Exception e) {
            CloudLog.error(TAG, "getFileGlobalId, get gid failed. e=" + e);
        } catch (OutOfMemoryError oom) {
            CloudLog.error(TAG, "getFileGlobalId oom ignore path: " + filePath);
        }
        if (CloudLog.debugOutputEnabled) {
            CloudLog.verbose(TAG, "getFileGlobalId, globalId=" + globalId);
        }
        return globalId;
    }

    public static String getFileGlobalId(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        File source = new File(filePath);
        if (!source.exists()) {
            return null;
        }

        if (source.length() > GLOBAL_ID_MAX_FIZE) {
            return null;
        }

        return readGlobalIdFromExif(filePath);
    }
}
