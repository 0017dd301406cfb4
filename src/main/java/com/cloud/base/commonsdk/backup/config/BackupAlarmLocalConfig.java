/*
 * Holds a locally kept alarm setup record: a first-set time and a per-day set count, shown under
 * other labels by toString.
 */
package com.cloud.base.commonsdk.backup.config;

import androidx.annotation.Keep;

@Keep
public class BackupAlarmLocalConfig {
    public long setFirstTime;
    public int daySetTimes;

    @Override
    public String toString() {
        return "BackupAlarmLocalConfig{" +
                "setTime=" + setFirstTime +
                ", setDayTimes=" + daySetTimes +
                '}';
    }
}
