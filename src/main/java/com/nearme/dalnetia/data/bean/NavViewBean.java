/*
 * Holds a path and name pair that can be passed either as a Parcelable or as a Serializable.
 * Equality and the hash both use the two fields, so beans with the same path and name match in
 * sets and maps.
 */
package com.nearme.dalnetia.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Objects;

/**
 * 转发或者线上预览导航条
 */

public class NavViewBean implements Serializable, Parcelable {
    private String path;
    private String name;

    /**
     * Rebuilds beans through the protected Parcel constructor; newArray only allocates an empty
     * array of the requested length.
     */
    public static final Parcelable.Creator<NavViewBean> CREATOR = new Parcelable.Creator<NavViewBean>() {
        @Override
        public NavViewBean createFromParcel(Parcel in) {
            return new NavViewBean(in);
        }

        @Override
        public NavViewBean[] newArray(int size) {
            return new NavViewBean[size];
        }
    };

    /**
     * This constructor may leave path null, and equals accepts a null path.
     */
    public NavViewBean(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public NavViewBean() {
    }

    /**
     * Reads path and then name, the same order writeToParcel writes them; swapping either side
     * would swap the two fields.
     */
    protected NavViewBean(Parcel in) {
        this.path = in.readString();
        this.name = in.readString();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    @Override
    public String toString() {
        return "NavViewBean{" +
                "path='" + path + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // Because of the getClass check, an instance of a subclass never equals a plain
        // NavViewBean, even when the fields match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NavViewBean that = (NavViewBean) o;
        // Path is compared in a null-safe way, so a null path is allowed.
        // Name is compared in a null-safe way.
        return Objects.equals(path, that.path) && Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(path, name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeString(this.name);
    }

    /**
     * Refills an existing bean in place from a Parcel, using the same read order as the Parcel
     * constructor.
     */
    public void readFromParcel(Parcel source) {
        this.path = source.readString();
        this.name = source.readString();
    }
}
