package com.nearme.dalnetia.util;

import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import logging.Logger;

import java.io.File;

import org.json.JSONObject;

public class ExifUtil {

    private ExifUtil() {

    }

    private static final String THUMB_GLOBAL_ID_KEY = "thumb_globalid";
    private static final String END_DELIMITER = "\u0000";
    private static final long FILE_SIZE_LIMIT = 1024 * 1024;
    private static final String TAG = "ExifUtil";

    public static String getFileGlobalId(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        if (file.length() > FILE_SIZE_LIMIT) {
            return null;
        }
        String globalId = null;
        try {
            ExifInterface exif = new ExifInterface(path);
            byte[] userCommentBytes = exif.getAttributeBytes(ExifInterface.TAG_USER_COMMENT);
            if (userCommentBytes != null) {
                String userComment = new String(userCommentBytes);
                if (!TextUtils.isEmpty(userComment) && userComment.contains(THUMB_GLOBAL_ID_KEY)) {
                    int startIndex = userComment.indexOf(END_DELIMITER) + 1;
                    String thumbGlobalIdJson = userComment.substring(startIndex);
                    JSONObject jsonObject = new JSONObject(thumbGlobalIdJson);
                    globalId = jsonObject.get(THUMB_GLOBAL_ID_KEY).toString();
                }
            } else {
                Logger.debug(TAG, "getFileGlobalId exif user tag is null");
            }
        } catch (Exception e) {
            Logger.info(TAG, "getFileGlobalId, get gid failed. e=" + e);
        } catch (OutOfMemoryError e) {
            Logger.info(TAG, "getFileGlobalId oom ignore path: " + file.getPath());
        }

        if (Logger.verboseEnabled) {
            Logger.verbose(TAG, "getFileGlobalId, globalId=" + globalId);
        }
        return globalId;
    }
}
