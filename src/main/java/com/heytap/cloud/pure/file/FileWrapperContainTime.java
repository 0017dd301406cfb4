/*
 * FileWrapper with an added last-modified time, which is written to the Parcel after the parent's
 * int, string and long. The parcel constructor reads the parent fields through the three-argument
 * constructor and then the time, so reads match writes. Its CREATOR hides the parent's, so each
 * class builds its own type from a Parcel.
 */
package com.heytap.cloud.pure.file;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class FileWrapperContainTime extends FileWrapper {
    @Keep
    public long lastModifiedTime = 0;

    @Keep
    public FileWrapperContainTime(int type, String path, long length, long lastModifiedTime) {
        super(type, path, length);
        this.lastModifiedTime = lastModifiedTime;
    }

    /**
     * Unlike FileWrapperCompat.toCompat, a null list gives an empty list, not null; each copy
     * keeps type, path and length and has time 0.
     */
    public static ArrayList<FileWrapperContainTime> toFileWrapperTimes(List<FileWrapper> backTargetInfos) {
        ArrayList<FileWrapperContainTime> fileWrapperTimeAllIncludes = new ArrayList<>();
        if (backTargetInfos == null) {
            return fileWrapperTimeAllIncludes;
        }
        for (FileWrapper fileWrapper : backTargetInfos) {
            FileWrapperContainTime fileWrapperTime = new FileWrapperContainTime(fileWrapper.type, fileWrapper.path, fileWrapper.length);
            fileWrapperTimeAllIncludes.add(fileWrapperTime);
        }
        return fileWrapperTimeAllIncludes;
    }

    @Override
    public String toString() {
        return "FileWrapperTime{" +
                "lastModifiedTime=" + lastModifiedTime +
                ", type=" + type +
                ", path='" + path + '\'' +
                ", length=" + length +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.lastModifiedTime);
    }

    @Keep
    public FileWrapperContainTime(int type, String path, long length) {
        super(type, path, length);
    }

    public FileWrapperContainTime(Parcel in) {
        // Java evaluates arguments left to right, so the int, string and long are read in the
        // order FileWrapper.writeToParcel wrote them, before the trailing time.
        super(in.readInt(), in.readString(), in.readLong());
        this.lastModifiedTime = in.readLong();
    }

    public static final Parcelable.Creator<FileWrapperContainTime> CREATOR = new Parcelable.Creator<FileWrapperContainTime>() {
        @Override
        public FileWrapperContainTime createFromParcel(Parcel source) {
            return new FileWrapperContainTime(source);
        }

        @Override
        public FileWrapperContainTime[] newArray(int size) {
            return new FileWrapperContainTime[size];
        }
    };
}
