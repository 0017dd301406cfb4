/*
 * Carries a fetched sync directory config as a parcelable pair: the HTTP code and the JSON text.
 * It is filled through its setters, and CREATOR rebuilds it on the other side with the Parcel
 * constructor.
 */
package com.heytap.cloud.sdk.stream;

import android.os.Parcel;
import android.os.Parcelable;

/** The sync directory config that the cloud app fetched for a data-owning app: the HTTP code and the config's JSON. */
public class StreamSyncDirectoryConfigResult implements Parcelable {
    /**
     * httpCode stays 0 and jsonSyncDirectory null until a setter or the parcel fills them.
     */
    private int httpCode;
    private String jsonSyncDirectory;

    public StreamSyncDirectoryConfigResult() {
    }

    /**
     * Reads in the order writeToParcel writes, int then string. Changing one side without the
     * other garbles both values.
     */
    protected StreamSyncDirectoryConfigResult(Parcel in) {
        httpCode = in.readInt();
        jsonSyncDirectory = in.readString();
    }

    public static final Creator<StreamSyncDirectoryConfigResult> CREATOR = new Creator<StreamSyncDirectoryConfigResult>() {
        @Override
        public StreamSyncDirectoryConfigResult createFromParcel(Parcel in) {
            return new StreamSyncDirectoryConfigResult(in);
        }

        @Override
        public StreamSyncDirectoryConfigResult[] newArray(int size) {
            return new StreamSyncDirectoryConfigResult[size];
        }
    };

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public void setJsonSyncDirectory(String jsonSyncDirectory) {
        this.jsonSyncDirectory = jsonSyncDirectory;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(httpCode);
        dest.writeString(jsonSyncDirectory);
    }

    @Override
    public String toString() {
        // Prints the whole JSON string, however long it is.
        return "StreamSyncDirectoryConfigResult{httpCode=" + httpCode + ", jsonSyncDirectory=" + jsonSyncDirectory + '}';
    }
}
