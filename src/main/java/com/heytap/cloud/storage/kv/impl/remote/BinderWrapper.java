/*
 * Wraps an IBinder as a Parcelable so it can travel inside a Bundle. writeToParcel writes one
 * strong binder and the Parcel constructor, reached through CREATOR, reads one back, so both sides
 * must stay in step.
 */
package com.heytap.cloud.storage.kv.impl.remote;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class BinderWrapper implements Parcelable {
    public static final Parcelable.Creator<BinderWrapper> CREATOR =
            new Parcelable.Creator<BinderWrapper>() {
                @Override
                public BinderWrapper createFromParcel(Parcel in) {
                    return new BinderWrapper(in);
                }

                @Override
                public BinderWrapper[] newArray(int size) {
                    return new BinderWrapper[size];
                }
            };
    private final IBinder binder;

    public BinderWrapper(IBinder binder) {
        this.binder = binder;
    }

    public IBinder getBinder() {
        return binder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStrongBinder(binder);
    }

    public BinderWrapper(Parcel in) {
        this.binder = in.readStrongBinder();
    }
}
