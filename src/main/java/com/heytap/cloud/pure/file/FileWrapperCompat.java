/*
 * FileWrapperContainTime subtype used to bring plain and time-stamped wrappers into one list type,
 * with a step that scales stored times by 1000.
 */
package com.heytap.cloud.pure.file;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class FileWrapperCompat extends FileWrapperContainTime {
    public FileWrapperCompat(FileWrapperContainTime wrapperTime) {
        super(wrapperTime.type, wrapperTime.path, wrapperTime.length, wrapperTime.lastModifiedTime);
    }

    public FileWrapperCompat(FileWrapper wrapper) {
        // A plain FileWrapper has no time, so lastModifiedTime stays 0.
        super(wrapper.type, wrapper.path, wrapper.length);
    }

    public FileWrapperCompat(int type, String path, long length, long lastModifiedTime) {
        super(type, path, length, lastModifiedTime);
    }

    /**
     * A null list gives null and an empty list gives an empty list; each element becomes a new
     * object with the same field values.
     */
    public static List<FileWrapperCompat> toCompat(List<FileWrapper> wrappers) {
        if (wrappers == null) return null;
        List<FileWrapperCompat> wrapperTimes = new ArrayList<>();
        for (FileWrapper wrapper : wrappers) {
            FileWrapperCompat wrapperTime = new FileWrapperCompat(wrapper);
            wrapperTimes.add(wrapperTime);
        }
        return wrapperTimes;
    }

    public static List<FileWrapperCompat> toCompatByTime(List<FileWrapperContainTime> wrappers) {
        if (wrappers == null) return null;
        List<FileWrapperCompat> wrapperTimes = new ArrayList<>();
        for (FileWrapperContainTime wrapper : wrappers) {
            FileWrapperCompat wrapperTime = new FileWrapperCompat(wrapper);
            wrapperTimes.add(wrapperTime);
        }
        return wrapperTimes;
    }


    /**
     * Changes the list in place. Each positive time is multiplied by 1000, so 1700 becomes
     * 1700000, while 0 and negative values stay as they are. Calling it twice multiplies by 1000
     * again.
     */
    public static void convertTimeForAds(List<FileWrapperCompat> wrappers) {
        if (wrappers == null) return;
        for (FileWrapperCompat wrapperTime : wrappers) {
            long time = wrapperTime.lastModifiedTime;
            if (time > 0) {
                wrapperTime.lastModifiedTime = time * 1000;
            }
        }
    }
}
