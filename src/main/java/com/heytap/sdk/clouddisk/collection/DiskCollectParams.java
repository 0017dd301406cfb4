/*
 * Parcelable wrapper for a single file uri; IDiskCollect.collect sends a typed list of these along
 * with a module name.
 */
package com.heytap.sdk.clouddisk.collection;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/** One item another app hands to the disk's collection (IDiskCollect.collect): the uri of the file to collect. */
public class DiskCollectParams implements Parcelable {

    public Uri uri;

    /**
     * Leaves uri null; callers set the public field before the list is sent.
     */
    public DiskCollectParams() {
    }

    /**
     * Reads back only the uri, the one value that writeToParcel writes.
     */
    protected DiskCollectParams(Parcel in) {
        uri = in.readParcelable(Uri.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DiskCollectParams> CREATOR = new Creator<DiskCollectParams>() {
        @Override
        public DiskCollectParams createFromParcel(Parcel in) {
            return new DiskCollectParams(in);
        }

        @Override
        public DiskCollectParams[] newArray(int size) {
            return new DiskCollectParams[size];
        }
    };
}
