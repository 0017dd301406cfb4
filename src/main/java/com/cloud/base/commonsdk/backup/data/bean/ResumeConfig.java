/*
 * Holds four settings for a resumed run and passes them between components as a Parcelable. The
 * settings are whether it is a backup or a restore, whether it was started by hand or after an
 * interruption, whether it is forced, and an ignore type.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ResumeConfig implements Parcelable {

    /**
     * 是否是备份，true：是备份，false是恢复
     */
    public boolean backup;

    /**
     * 是否是手动，true：手动备份，false是中断
     */
    public boolean manual;

    /**
     * 是否是强制
     */
    public boolean force;

    public int ignoreType;

    public ResumeConfig(boolean backup, boolean manual, boolean force, int ignoreType) {
        this.backup = backup;
        this.manual = manual;
        this.force = force;
        this.ignoreType = ignoreType;
    }

    public int getIgnoreType() {
        return ignoreType;
    }

    public boolean isBackup() {
        return backup;
    }

    public boolean isForce() {
        return force;
    }

    public boolean isManual() {
        return manual;
    }

    public void setBackup(boolean backup) {
        this.backup = backup;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public void setIgnoreType(int ignoreType) {
        this.ignoreType = ignoreType;
    }

    public void setManual(boolean manual) {
        this.manual = manual;
    }

    @Override
    public String toString() {
        return "ResumeConfig{"
                + "backup="
                + backup
                + ", manual="
                + manual
                + ", force="
                + force
                + ", ignoreType="
                + ignoreType
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag is written as one byte, 1 for true and 0 for false, followed by ignoreType as
        // an int. The Parcel constructor must read them in this same order, or the flags would
        // land in the wrong fields.
        dest.writeByte(this.backup ? (byte) 1 : (byte) 0);
        dest.writeByte(this.manual ? (byte) 1 : (byte) 0);
        dest.writeByte(this.force ? (byte) 1 : (byte) 0);
        dest.writeInt(this.ignoreType);
    }

    protected ResumeConfig(Parcel in) {
        // Any non-zero byte reads back as true.
        this.backup = in.readByte() != 0;
        this.manual = in.readByte() != 0;
        this.force = in.readByte() != 0;
        this.ignoreType = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel; newArray only
     * allocates an empty array of the given size.
     */
    public static final Creator<ResumeConfig> CREATOR =
            new Creator<ResumeConfig>() {
                @Override
                public ResumeConfig createFromParcel(Parcel source) {
                    return new ResumeConfig(source);
                }

                @Override
                public ResumeConfig[] newArray(int size) {
                    return new ResumeConfig[size];
                }
            };
}
