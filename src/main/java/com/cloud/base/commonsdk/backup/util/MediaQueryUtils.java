/*
 * Builds SQL selection strings over media columns such as _data, _size, duration, media_type and
 * date_added, one per backup module id.
 */
package com.cloud.base.commonsdk.backup.util;

public class MediaQueryUtils {
    public static String buildDateAddedSelection(String selection, long dateAdded) {
        // The parentheses keep an OR inside selection from binding to the date test: "a OR b" with
        // 100 gives "(a OR b) AND date_added > 100". Rows added exactly at dateAdded are excluded.
        return "(" + selection + ") AND date_added > " + dateAdded;
    }

    public static String buildMediaSelection(String backupModuleID) {
        // Switching on a null id throws NullPointerException. Any unknown id falls to the default
        // case, which selects document files by the listed extensions and excludes trace logs.
        switch (backupModuleID) {
            case "full_media_picture":
            case "full_media_video":
                return "_data not like '%/data/%' AND " +
                        "_data not like '%/Android/data/%' AND " +
                        "_data not like '%/Tencent/tassistant/photon/%' AND " +
                        "_data not like '%/Tencent/tassistant/file/%' AND " +
                        "_data not like '%/storage/emulated/999/%'";

            case "full_media_recording":
                // Recordings and other audio are split by whether the path contains
                // Music/Recordings, and both need a positive size and duration.
                return "_size > 0 AND " +
                        "duration > 0 AND " +
                        "_data like '%Music/Recordings%'";

            case "full_media_audio":
                return "_size > 0 AND " +
                        "duration > 0 AND " +
                        "_data not like '%Music/Recordings%'";

            default:
                return "media_type IN (10003,6) AND " +
                        "_data not like '%Documents/TraceLog%' AND " +
                        " (_data like '%.csv' OR _data like '%.vcf' OR _data like '%.epub' OR _data like '%.pdf' OR _data like '%.doc' OR _data like '%.docx' OR _data like '%.xls' OR _data like '%.xlsx' OR _data like '%.ppt' OR _data like '%.pptx')";
        }
    }
}
