/*
 * Parcelable wrapper around a data-type string, with four shared constants. Equality and hash use
 * only the string, so an instance rebuilt from a Parcel equals the constant with the same string
 * even though it is a different object. get maps a string back to a constant, and forEach walks
 * some constants through a callback interface.
 */
package com.heytap.cloudkit.libsync.service;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Objects;

public class CloudDataType implements Parcelable {

    private String type;

    public static final CloudDataType PRIVATE = new CloudDataType("private");
    public static final CloudDataType PUBLIC = new CloudDataType("public");
    public static final CloudDataType SHARE = new CloudDataType("share");
    public static final CloudDataType CK_SPECIAL = new CloudDataType("ck_special");

    public static final Creator<CloudDataType> CREATOR = new Creator<CloudDataType>() {
        @Override
        public CloudDataType createFromParcel(Parcel in) {
            return new CloudDataType(in);
        }

        @Override
        public CloudDataType[] newArray(int size) {
            return new CloudDataType[size];
        }
    };

    private CloudDataType(String type) {
        this.type = type;
    }

    /**
     * 遍历
     */
    public static void forEach(CloudDataTypeAction action) {
        // Only PRIVATE and PUBLIC are visited; SHARE and CK_SPECIAL are not passed to the action.
        action.forEach(PRIVATE);
        action.forEach(PUBLIC);
    }

    /**
     * 根据字符串获取type value
     */
    public static CloudDataType get(String type) {
        // equals is called on the constant's string, so a null argument returns null without
        // throwing; for example get("share") returns SHARE, while "ck_special" returns null
        // because CK_SPECIAL is not checked.
        if (PRIVATE.type.equals(type)) {
            return PRIVATE;
        } else if (PUBLIC.type.equals(type)) {
            return PUBLIC;
        } else if (SHARE.type.equals(type)) {
            return SHARE;
        } else {
            return null;
        }
    }

    /**
     * Reads the single string that writeToParcel writes, so the two must stay in the same order.
     */
    protected CloudDataType(Parcel in) {
        type = in.readString();
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // The exact class match means a subclass instance never equals a CloudDataType, even with
        // the same string.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CloudDataType dataType = (CloudDataType) o;
        return Objects.equals(getType(), dataType.getType());
    }

    public String getType() {
        return type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getType());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Performs the same read as the Parcel constructor, but on an existing instance.
     */
    public void readFromParcel(Parcel in) {
        type = in.readString();
    }

    @NonNull
    @Override
    public String toString() {
        return " CloudDataType:" + type + " ";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
    }

    /**
     * Callback for forEach, called once for each visited constant.
     */
    public interface CloudDataTypeAction {

        void forEach(CloudDataType dataType);
    }
}
