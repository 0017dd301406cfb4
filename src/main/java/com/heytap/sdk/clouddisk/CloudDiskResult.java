/*
 * A code and message that can cross process boundaries as a Parcelable. Fields are written and
 * read in the same order, code then message, and the CREATOR rebuilds an instance from a parcel.
 */
package com.heytap.sdk.clouddisk;

import android.os.Parcel;
import android.os.Parcelable;

/** Answer of an upload request: 0 success, 1 exception, 3 privacy not agreed, 4 no file permission. */
public class CloudDiskResult implements Parcelable {
    public int code;
    public String msg;

    public CloudDiskResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * Reads must match writeToParcel's order exactly; reordering either side would swap or corrupt
     * the fields.
     */
    protected CloudDiskResult(Parcel in) {
        code = in.readInt();
        msg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(msg);
    }

    @Override
    public int describeContents() {
        // 0 because the object carries no file descriptors.
        return 0;
    }

    /**
     * Static CREATOR field that Parcel looks up to rebuild instances and typed arrays of them.
     */
    public static final Creator<CloudDiskResult> CREATOR = new Creator<CloudDiskResult>() {
        @Override
        public CloudDiskResult createFromParcel(Parcel in) {
            return new CloudDiskResult(in);
        }

        @Override
        public CloudDiskResult[] newArray(int size) {
            return new CloudDiskResult[size];
        }
    };
}
