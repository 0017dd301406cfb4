/*
 * Source-retention int constants for collection, upload and download states. NotificationParam
 * maps each one to a title, text, notify id and click Intent, and rejects any other value.
 */
package com.nearme.clouddisk.module.collection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CollectState {
    int STATE_CLOUD_COLLECTING = 1;
    int STATE_CLOUD_COLLECT_OK = 2;
    int STATE_CLOUD_COLLECT_SPACE_ERROR = 3;
    int STATE_CLOUD_COLLECT_FAIL = 4;
    int STATE_CLOUD_UPLOADING = 5;
    int STATE_CLOUD_UPLOAD_OK = 6;
    int STATE_CLOUD_UPLOAD_FAIL = 7;
    int STATE_CLOUD_DOWNLOADING = 8;
    int STATE_CLOUD_DOWNLOAD_OK = 9;
    /**
     * This value is 100, not the next number after 9, so callers must pass the constant rather
     * than rely on a range.
     */
    int STATE_CLOUD_DOWNLOAD_FAIL = 100;
}
