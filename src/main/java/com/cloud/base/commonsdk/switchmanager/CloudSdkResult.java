/*
 * Carries the result of a request as a Parcelable: a request code, a success flag, a message and
 * an error code. The flag travels as a single byte, and the four fields must be written and read
 * in the same order. toString prints all four fields for logging.
 */
package com.cloud.base.commonsdk.switchmanager;

import android.os.Parcel;
import android.os.Parcelable;

public class CloudSdkResult implements Parcelable {
    public static final Creator<CloudSdkResult> CREATOR = new Creator<CloudSdkResult>() {
        @Override
        public CloudSdkResult createFromParcel(Parcel in) {
            return new CloudSdkResult(in);
        }

        @Override
        public CloudSdkResult[] newArray(int size) {
            return new CloudSdkResult[size];
        }
    };
    public String requestCode;
    public boolean success;
    public String resultMessage;
    public String errorCode;

    /**
     * Read order mirrors writeToParcel exactly.
     */
    protected CloudSdkResult(Parcel in) {
        requestCode = in.readString();
        // Any nonzero byte becomes true, so the 1 written below reads back as true and 0 as false.
        success = in.readByte() != 0;
        resultMessage = in.readString();
        errorCode = in.readString();
    }


    @Override
    public String toString() {
        return "UCVerifyResultEntity{" +
                "requestCode='" + requestCode + '\'' +
                ", isSuccess=" + success +
                ", resultMessage='" + resultMessage + '\'' +
                ", errorCode='" + errorCode + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(requestCode);
        // Parcel has no plain boolean writer here, so the flag is encoded as 1 or 0.
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeString(resultMessage);
        dest.writeString(errorCode);
    }
}
