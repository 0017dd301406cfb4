/*
 * Parcelable command for AppMainService: a command name that selects the RemoteCaller and a Bundle
 * of arguments for it.
 */
package com.heytap.cloud.remote;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * {@link AppMainService} 命令参数
 */
public class CmdParam implements Parcelable {

    private String command;
    private Bundle extras;

    public CmdParam() {

    }

    public Bundle getExtras() {
        return extras;
    }
    public String getCommand() {
        return command;
    }

    public static final Parcelable.Creator<CmdParam> CREATOR = new Parcelable.Creator<CmdParam>() {
        @Override
        public CmdParam createFromParcel(Parcel source) {
            return new CmdParam(source);
        }

        @Override
        public CmdParam[] newArray(int size) {
            return new CmdParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor: the command string first, then the
        // extras.
        dest.writeString(this.command);
        dest.writeBundle(this.extras);
    }

    public CmdParam(Parcel in) {
        this.command = in.readString();
        // The class's own loader is passed so that Parcelable values inside extras can be
        // unmarshalled in this process.
        this.extras = in.readBundle(CmdParam.class.getClassLoader());
    }
}
