/*
 * Parcelable pair of a file uri and its int upload status for one member of a batch. The
 * no-argument constructor leaves fileUri null and uploadStatus 0 until the caller sets them.
 */
package com.heytap.sdk.clouddisk;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/** Upload status of one file of a batch (1 uploading, 2 waiting, 10 paused, 200 done, -100 failed, -101 deleted). */
public class FileStatusParams implements Parcelable {
    public Uri fileUri;
    public int uploadStatus;

    public FileStatusParams() {
    }

    public FileStatusParams(Uri fileUri, int uploadStatus) {
        this.fileUri = fileUri;
        this.uploadStatus = uploadStatus;
    }

    /**
     * Reads the uri and then the status, mirroring writeToParcel. A null fileUri round-trips as
     * null because writeParcelable and readParcelable both carry a null marker.
     */
    protected FileStatusParams(Parcel in) {
        fileUri = in.readParcelable(Uri.class.getClassLoader());
        uploadStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(fileUri, flags);
        dest.writeInt(uploadStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FileStatusParams> CREATOR = new Creator<FileStatusParams>() {
        @Override
        public FileStatusParams createFromParcel(Parcel in) {
            return new FileStatusParams(in);
        }

        @Override
        public FileStatusParams[] newArray(int size) {
            return new FileStatusParams[size];
        }
    };
}
