/*
 * Parcelable value that carries one file's uri and its md5, which may be null, across a binder
 * call. ICloudDisk sends lists of it to ask the service about upload status.
 */
package com.heytap.sdk.clouddisk;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/** A file another app asks about: its uri and, when it knows it, its md5. */
public class FileInfoParams implements Parcelable {
    public Uri fileUri;
    public String md5;

    public FileInfoParams(Uri fileUri, String md5) {
        this.fileUri = fileUri;
        this.md5 = md5;
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them: uri first, then md5.
     * Changing the order on one side without the other makes every later read take the wrong
     * value.
     */
    protected FileInfoParams(Parcel in) {
        fileUri = in.readParcelable(Uri.class.getClassLoader());
        md5 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(fileUri, flags);
        dest.writeString(md5);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FileInfoParams> CREATOR = new Creator<FileInfoParams>() {
        @Override
        public FileInfoParams createFromParcel(Parcel in) {
            return new FileInfoParams(in);
        }

        @Override
        public FileInfoParams[] newArray(int size) {
            return new FileInfoParams[size];
        }
    };
}
