/*
 * Two operation kinds, backup and sync, each carrying the string code that getValue returns: "1"
 * and "2".
 */
package com.heytap.cloud.homepage.net;

import androidx.annotation.Keep;

@Keep
public enum SpaceSyncType {
    BACKUP("1"), // 备份
    SYNC("2"); // 同步

    private final String value;

    private SpaceSyncType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
