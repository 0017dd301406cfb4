/*
 * Carries a request across processes as a Parcelable: a Messenger through which a reply can be
 * sent back, plus a module name and an action string. writeToParcel and the Parcel constructor
 * must handle the three fields in the same order.
 */
package com.cloud.base.commonsdk.switchmanager;

import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;

public class CloudSdkRequest implements Parcelable {
    public Messenger messenger;

    public String moduleName;

    public String action;

    /**
     * Reads in the same order writeToParcel writes; changing the order on either side would shift
     * the fields into each other.
     */
    protected CloudSdkRequest(Parcel dest) {
        messenger = dest.readParcelable(Messenger.class.getClassLoader());
        moduleName = dest.readString();
        action = dest.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(messenger, flags);
        dest.writeString(moduleName);
        dest.writeString(action);
    }

    /**
     * Android uses this CREATOR to rebuild instances from a Parcel; outside subclasses and the
     * package, it is the only way to construct one.
     */
    public static final Creator<CloudSdkRequest> CREATOR = new Creator<CloudSdkRequest>() {
        @Override
        public CloudSdkRequest createFromParcel(Parcel dest) {
            return new CloudSdkRequest(dest);
        }

        @Override
        public CloudSdkRequest[] newArray(int size) {
            return new CloudSdkRequest[size];
        }
    };
}
