/*
 * Parcelable record of one file-system entry (type code, path and byte length), written to and
 * read from a Parcel as an int, a string and a long in that order.
 */
package com.heytap.cloud.pure.file;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class FileWrapper implements Parcelable {
    /**
     * Type codes: 4 means directory and 8 means file; the default -1 matches neither.
     */
    public static final int WRAPPER_TYPE_DIR = 4;
    public static final int WRAPPER_TYPE_FILE = 8;

    @Keep
    public int type = -1;
    @Keep
    public String path = "";
    @Keep
    public long length = 0;

    public static final Creator<FileWrapper> CREATOR = new Creator<FileWrapper>() {
        @Override
        public FileWrapper createFromParcel(Parcel in) {
            return new FileWrapper(in);
        }

        @Override
        public FileWrapper[] newArray(int size) {
            return new FileWrapper[size];
        }
    };

    @Keep
    public FileWrapper(int type, String path, long length) {
        this.type = type;
        this.path = path;
        this.length = length;
    }

    /**
     * Only type 4 counts as a directory, so -1, 8 or any other value give false.
     */
    public boolean isDirectory() {
        return type == WRAPPER_TYPE_DIR;
    }

    @Override
    public String toString() {
        return "FileWrapper{" +
                "type=" + type +
                ", path='" + path + '\'' +
                ", length=" + length +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.path);
        dest.writeLong(this.length);
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them; changing either order corrupts
     * every field read after it.
     */
    protected FileWrapper(Parcel in) {
        this.type = in.readInt();
        this.path = in.readString();
        this.length = in.readLong();
    }
}
