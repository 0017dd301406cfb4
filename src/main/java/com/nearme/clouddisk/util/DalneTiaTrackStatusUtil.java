/*
 * Groups the fixed keys passed with tracking events: select-all categories, reasons for continuing
 * an upload or download, and media kinds for playback.
 */
package com.nearme.clouddisk.util;

/**
 * 埋点工具类
 *
 */
public interface DalneTiaTrackStatusUtil {

    /**
     * 全选的类别
     */
    interface AllSelectTrackType {
        String COLLECT = "collect";
        String DOWNLOAD = "download";
        String UPLOAD = "upload";
        String DRIVE = "drive";
    }

    /**
     * 继续上传的类别
     */
    interface UploadContinueTrackType {
        int MANUAL_TYPE = 1;// 手动继续
        /**
         * Upload uses 3 for other continues, while download uses 2, so the two codes cannot be
         * swapped.
         */
        int OTHER_TYPE = 3;// 其它继续上传
    }

    /**
     * 继续下载的类别
     */
    interface DownloadContinueTrackType {
        int MANUAL_TYPE = 1;
        int OTHER_TYPE = 2;
    }

    interface PlayVedioAndAudio {
        /**
         * Lowercase strings are sent as given.
         */
        String VIDEO = "video";
        String AUDIO = "audio";
    }
}
