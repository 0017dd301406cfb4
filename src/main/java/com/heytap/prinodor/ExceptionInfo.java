/*
 * Carries an exception's class name and message across a Parcel so ParcelableException.create can
 * rebuild a throwable on the receiving side.
 */
package com.heytap.prinodor;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A simple {@link android.os.Parcelable} class that holds an exception's name
 * and message.
 */
class ExceptionInfo implements Parcelable {
    private String mName, mMessage;

    ExceptionInfo(Throwable throwable) {
        mName = throwable.getClass().getName();
        // The message may be null, and Parcel string writes and reads carry null through
        // unchanged.
        mMessage = throwable.getMessage();
    }

    public String getMessage() {
        return mMessage;
    }

    public String getName() {
        return mName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order the Parcel constructor reads them, so changing one side
        // alone would swap name and message.
        dest.writeString(mName);
        dest.writeString(mMessage);
    }

    private ExceptionInfo(Parcel parcel) {
        mName = parcel.readString();
        mMessage = parcel.readString();
    }

    public static final Parcelable.Creator<ExceptionInfo> CREATOR =
            new Parcelable.Creator<ExceptionInfo>() {
                @Override
                public ExceptionInfo createFromParcel(Parcel parcel) {
                    return new ExceptionInfo(parcel);
                }

                @Override
                public ExceptionInfo[] newArray(int size) {
                    return new ExceptionInfo[size];
                }
            };
}
