package com.heytap.cloud.sdk.account;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in account handed to a synced app (as "ht_account" in a Bundle): its name, the
 * account type and the token the app uses towards the cloud.
 */
public class Account implements Parcelable {
    public final String name;
    public final String type;
    public final String token;

    public Account(String name, String type, String token) {
        this.name = name;
        this.type = type;
        this.token = token;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(token);
    }

    public static final Creator<Account> CREATOR = new Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel in) {
            return new Account(in.readString(), in.readString(), in.readString());
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };
}
