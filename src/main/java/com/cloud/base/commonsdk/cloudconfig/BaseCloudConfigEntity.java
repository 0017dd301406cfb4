/*
 * Maps one cloud-control configuration record onto fields: a check switch, upload and download
 * size limits, a backup check flag, high and resume temperature thresholds, and a cover time. Each
 * field carries a FieldIndex from 1 to 7 that ties it to a position in the record. Public and
 * private fields alike are read through getters.
 */
package com.cloud.base.commonsdk.cloudconfig;

import com.heytap.nearx.tangramconfig.anotation.FieldIndex;

public class BaseCloudConfigEntity {

    /**
     * CloudConfig.updateCloudConfig reads this flag and stores it as the module's switch status.
     */
    @FieldIndex(index = 1)
    public boolean check;

    @FieldIndex(index = 2)
    public long upload_max_filesize;

    @FieldIndex(index = 3)
    public long download_max_filesize;

    @FieldIndex(index = 4)
    public boolean backup_check;

    /**
     * The thresholds are floats; neither a unit nor any ordering between the high and the resume
     * value is checked here.
     */
    @FieldIndex(index = 5)
    private float temperature_high_threshold; // 高温降速阈值

    @FieldIndex(index = 6)
    private float temperature_resume_threshold; // 恢复正常模式的温度阈值

    @FieldIndex(index = 7)
    private long cover_time;

    public long getCover_time() {
        return cover_time;
    }

    public long getDownload_max_filesize() {
        return download_max_filesize;
    }

    public float getTemperature_high_threshold() {
        return temperature_high_threshold;
    }

    public float getTemperature_resume_threshold() {
        return temperature_resume_threshold;
    }

    public long getUpload_max_filesize() {
        return upload_max_filesize;
    }

    public boolean isBackup_check() {
        return backup_check;
    }

    public boolean isCheck() {
        return check;
    }

    @Override
    public String toString() {
        return "BaseCloudConfigEntity{"
                + "check=" + check
                + ", upload_max_filesize=" + upload_max_filesize
                + ", download_max_filesize=" + download_max_filesize
                + ", backup_check=" + backup_check
                + ", temperature_high_threshold=" + temperature_high_threshold
                + ", temperature_resume_threshold=" + temperature_resume_threshold
                + ", cover_time=" + cover_time
                + '}';
    }
}
