// Stand-in for the system backup & clone service SDK (com.coloros.backup.sdk): where an agent writes or reads its data.
package com.coloros.backup.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class TargetDirInfo implements Parcelable {
    public String targetDir;

    public TargetDirInfo(String targetDir) {
        this.targetDir = targetDir;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(targetDir);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TargetDirInfo> CREATOR = new Creator<TargetDirInfo>() {
        @Override
        public TargetDirInfo createFromParcel(Parcel in) {
            return new TargetDirInfo(in.readString());
        }

        @Override
        public TargetDirInfo[] newArray(int size) {
            return new TargetDirInfo[size];
        }
    };
}
