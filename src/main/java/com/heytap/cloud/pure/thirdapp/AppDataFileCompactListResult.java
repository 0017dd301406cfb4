/*
 * Result of an app data file listing that adds a query type (default 1) and an original path
 * (default empty) to the inherited success, error, file list, timing and extra fields.
 */
package com.heytap.cloud.pure.thirdapp;

public class AppDataFileCompactListResult extends AppDataFileListResult {
    public int queryType;
    public String originalPath;

    public AppDataFileCompactListResult() {
        queryType = 1;
        originalPath = "";
    }

    @Override
    public String toString() {
        // Unlike the parent, this prints every list element rather than just the list size.
        return "AppDataFileCompactListResult{"
                + "queryType=" + queryType
                + ", originalPath='" + originalPath + '\''
                + ", isSuccess=" + success
                + ", errorMsg='" + errorMsg + '\''
                + ", fileWrapperCompatList=" + fileWrapperCompatList
                + ", costTime=" + costTime
                + ", extraMap=" + extraMap
                + '}';
    }

}
