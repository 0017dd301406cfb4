// Stand-in for the system backup & clone service SDK (com.coloros.backup.sdk): the component that serves an agent.
package com.coloros.backup.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class BackupAgentInfo implements Parcelable {
    public String packageName;
    public String className;

    public BackupAgentInfo() {
    }

    public BackupAgentInfo(String packageName, String className) {
        this.packageName = packageName;
        this.className = className;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(className);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BackupAgentInfo> CREATOR = new Creator<BackupAgentInfo>() {
        @Override
        public BackupAgentInfo createFromParcel(Parcel in) {
            return new BackupAgentInfo(in.readString(), in.readString());
        }

        @Override
        public BackupAgentInfo[] newArray(int size) {
            return new BackupAgentInfo[size];
        }
    };
}
