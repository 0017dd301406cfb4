/*
 * Holds the upload status of each file in one caller's batch, with every file starting at status
 * 1, and reports whether any file is still pending.
 */
package com.nearme.dalnetia.manager.sdknotify;

import android.net.Uri;

import com.heytap.sdk.clouddisk.FileBatch;
import com.heytap.sdk.clouddisk.FileStatusParams;

import java.util.ArrayList;

public class FileInfoBatch {
    public ArrayList<FileStatusParams> files;

    /**
     * Only statuses 1 and 2 count as pending, so an empty batch counts as finished.
     */
    public boolean isAllFinished() {
        for(FileStatusParams param : files) {
            if (param.uploadStatus == 1 || param.uploadStatus == 2) {
                return false;
            }
        }

        return true;
    }

    public FileInfoBatch(FileBatch fileBatch) {
        files = new ArrayList<>();
        if (fileBatch != null && fileBatch.fileUris != null) {
            for (Uri uri : fileBatch.fileUris) {
                // 指定初始状态
                files.add(new FileStatusParams(uri, 1));
            }
        }
    }

    public FileInfoBatch() {
    }

}
