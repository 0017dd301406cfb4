/*
 * Wraps one backup or restore task, a BackupRestoreInfo, together with the list flags selected,
 * expanded and visible, and parcels all four. The Parcel constructor reads the three flags as
 * bytes and then the nested parcelable, in the same order writeToParcel writes them, so both sides
 * must change together.
 */
package com.heytap.cloud.backup.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo;

public class BackupRestoreViewEntity implements Parcelable {
    public static final Creator<BackupRestoreViewEntity> CREATOR = new Creator<BackupRestoreViewEntity>() {
        @Override
        public BackupRestoreViewEntity createFromParcel(Parcel in) {
            return new BackupRestoreViewEntity(in);
        }

        @Override
        public BackupRestoreViewEntity[] newArray(int size) {
            return new BackupRestoreViewEntity[size];
        }
    };

    private boolean selected;
    private boolean expanded;

    //是否在界面可见
    private boolean visible;
    //任务
    private BackupRestoreInfo restoreInfo;


    public BackupRestoreViewEntity() {
    }

    /**
     * A task wrapped here starts visible, unselected and collapsed; the no-argument constructor
     * instead leaves visible false and restoreInfo null.
     */
    public BackupRestoreViewEntity(BackupRestoreInfo info) {
        this.restoreInfo = info;
        this.visible = true;
        this.selected = false;
        this.expanded = false;
    }

    protected BackupRestoreViewEntity(Parcel in) {
        selected = in.readByte() != 0;
        expanded = in.readByte() != 0;
        visible = in.readByte() != 0;
        // Uses BackupRestoreInfo's own class loader so the nested parcelable can be created; a
        // null written by writeParcelable comes back as null.
        restoreInfo = in.readParcelable(BackupRestoreInfo.class.getClassLoader());
    }

    public BackupRestoreInfo getRestoreInfo() {
        return restoreInfo;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setRestoreInfo(BackupRestoreInfo restoreInfo) {
        this.restoreInfo = restoreInfo;
    }

    public void setVisible(boolean v) {
        this.visible = v;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags are passed on to the nested restoreInfo when it is written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (expanded ? 1 : 0));
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeParcelable(restoreInfo, flags);
    }
}
