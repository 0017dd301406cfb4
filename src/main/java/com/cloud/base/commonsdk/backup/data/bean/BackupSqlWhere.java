/*
 * Holds one filter string per media kind: images, video, audio, audio recordings and documents;
 * toString prints each one quoted.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import androidx.annotation.Keep;

@Keep
public class BackupSqlWhere {

    public String imageFilter;
    public String videoFilter;
    public String audioFilter;
    public String audionRecordingFilter;
    public String docFilter;

    @Override
    public String toString() {
        return "BackupSqlWhere{" +
                "imageFilter='" + imageFilter + '\'' +
                ", videoFilter='" + videoFilter + '\'' +
                ", audioFilter='" + audioFilter + '\'' +
                ", audionRecordingFilter='" + audionRecordingFilter + '\'' +
                ", docFilter='" + docFilter + '\'' +
                '}';
    }
}
