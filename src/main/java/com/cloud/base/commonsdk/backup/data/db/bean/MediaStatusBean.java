/*
 * Room entity for the media_status table, keyed by pkgId, with one row per package id storing a
 * backup flag, a free-form extra string and an int time that starts at 0.
 */
package com.cloud.base.commonsdk.backup.data.db.bean;

import androidx.annotation.NonNull;
import androidx.room.Entity;

@Entity(primaryKeys = {"pkgId"}, tableName = "media_status")
public class MediaStatusBean {

    @NonNull
    boolean backup;
    String extra;
    // Primary key declared on the entity; it must be set before insert.
    @NonNull
    String pkgId;
    // Stays 0 unless setTime is called.
    int time = 0;

    public String getExtra() {
        return this.extra;
    }

    @NonNull
    public String getPkgId() {
        return this.pkgId;
    }

    public int getTime() {
        return this.time;
    }

    public boolean isBackup() {
        return this.backup;
    }

    public void setBackup(boolean backup) {
        this.backup = backup;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setPkgId(@NonNull String pkgId) {
        this.pkgId = pkgId;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
