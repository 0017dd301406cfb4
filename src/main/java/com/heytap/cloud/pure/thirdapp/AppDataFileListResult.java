/*
 * Mutable holder for the result of an app data file listing: a success flag, error text, the
 * listed file wrappers, elapsed time and a string map of extra values, all public fields that
 * callers fill in directly.
 */
package com.heytap.cloud.pure.thirdapp;

import com.heytap.cloud.pure.file.FileWrapperCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppDataFileListResult {
    /**
     * Starts true, so a result counts as successful unless a failure path, such as an unreachable
     * service, sets it to false.
     */
    public boolean success = true;
    public String errorMsg;
    public List<FileWrapperCompat> fileWrapperCompatList = new ArrayList<>();
    public long costTime;
    public Map<String, String> extraMap = new HashMap<>();

    @Override
    public String toString() {
        // Prints only the list size and treats a null list as 0.
        return "AppDataFileListResult{"
                + "isSuccess=" + success
                + ", errorMsg='" + errorMsg + '\''
                + ", fileWrapperCompatList size=" + (fileWrapperCompatList != null ? fileWrapperCompatList.size() : 0)
                + ", costTime=" + costTime
                + ", extraMap=" + extraMap
                + '}';
    }
}
