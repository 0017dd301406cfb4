package com.heytap.cloudkit.libsync.io.transfer.download;

import java.io.File;

/** A new cache file for a download, or why none could be made (no local space, or another error). */
class GetDownloadCacheFileResult {

    final boolean isSuccess;
    final boolean isNoSpace;
    final String errorMsg;
    final File file;

    private GetDownloadCacheFileResult(boolean isSuccess, boolean isNoSpace, String errorMsg, File file) {
        this.isSuccess = isSuccess;
        this.isNoSpace = isNoSpace;
        this.errorMsg = errorMsg;
        this.file = file;
    }

    static GetDownloadCacheFileResult success(File file) {
        return new GetDownloadCacheFileResult(true, false, "", file);
    }

    static GetDownloadCacheFileResult fail(boolean isNoSpace, String errorMsg) {
        return new GetDownloadCacheFileResult(false, isNoSpace, errorMsg, null);
    }
}
