/*
 * Recognises burst-shot photo paths and extracts their numeric group name from the path.
 */
package com.cloud.base.commonsdk.backup.util;

import android.text.TextUtils;

import utils.CloudLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CShotUtil {
    private static final String TAG = "CShotUtil";
    /**
     * Case-insensitive; it matches DCIM/Camera/Cshot/<n>/ or DCIM/MyAlbums/<album>/Cshot/<n>/
     * anywhere in the path, where n has no leading zero.
     */
    private static final Pattern pattern =
            Pattern.compile("(?i)(DCIM/Camera/Cshot/)([1-9][0-9]*)/|(DCIM/MyAlbums/[^/]+/Cshot/)([1-9][0-9]*)/");

    public static boolean isCShot(String str) {
        if (TextUtils.isEmpty(str)) {
            CloudLog.error(TAG, "picture is null!");
            return false;
        }
        return pattern.matcher(str).find();
    }

    public static String getCShotGroupName(String str) {
        String groupName = null;
        if (isCShot(str)) {
            CloudLog.debug(TAG, "getCShotGroupName , path is " + str);
            Matcher matcher = pattern.matcher(str);
            // Keeps the last match; group 2 is filled by the Camera form and group 4 by the album
            // form. For .../DCIM/Camera/Cshot/12/IMG.jpg the result is "12", and non-burst paths
            // return null.
            while (matcher.find()) {
                groupName = matcher.group(2);
                if (TextUtils.isEmpty(groupName)) {
                    groupName = matcher.group(4);
                }
            }
            CloudLog.debug(TAG, "groupName is " + groupName);
        }
        return groupName;
    }
}
