/*
 * Parcelable answer record that pairs a file's uri and md5 with an int upload status.
 * ICloudDisk.isFileUploaded returns a list of these, and IFileStatusCallback.onResult delivers
 * one.
 */
package com.heytap.sdk.clouddisk;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/** Upload status of a file by md5 (0 unknown, 1 uploading, 2 waiting, 10 failed, 200 on the server, -100 uploaded here). */
public class FileMd5StatusParams implements Parcelable {
    public Uri fileUri;
    public String md5;
    public int uploadStatus;

    public FileMd5StatusParams(Uri fileUri, String md5, int uploadStatus) {
        this.fileUri = fileUri;
        this.md5 = md5;
        this.uploadStatus = uploadStatus;
    }

    /**
     * The field order must match writeToParcel exactly: uri, then md5, then uploadStatus as a
     * plain int. A new field has to be appended on both sides in the same place.
     */
    protected FileMd5StatusParams(Parcel in) {
        fileUri = in.readParcelable(Uri.class.getClassLoader());
        md5 = in.readString();
        uploadStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(fileUri, flags);
        dest.writeString(md5);
        dest.writeInt(uploadStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FileMd5StatusParams> CREATOR = new Creator<FileMd5StatusParams>() {
        @Override
        public FileMd5StatusParams createFromParcel(Parcel in) {
            return new FileMd5StatusParams(in);
        }

        @Override
        public FileMd5StatusParams[] newArray(int size) {
            return new FileMd5StatusParams[size];
        }
    };
}
