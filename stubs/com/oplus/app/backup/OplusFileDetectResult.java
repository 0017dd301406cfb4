// Stand-in for the phone vendor's app backup service (BMS) file detection result, a system API that no registry serves.
package com.oplus.app.backup;

import java.util.ArrayList;
import java.util.List;

public class OplusFileDetectResult {
    private final int result;
    private final List<FileItem> fileList;

    public OplusFileDetectResult(int result, List<FileItem> fileList) {
        this.result = result;
        this.fileList = fileList != null ? fileList : new ArrayList<>();
    }

    public int getResult() {
        return result;
    }

    public List<FileItem> getFileList() {
        return fileList;
    }

    public static class FileItem {
        public boolean mIsDir;
        public String mPath;
        public long mLength;
        public long mLastModified;

        public FileItem(boolean isDir, String path, long length, long lastModified) {
            mIsDir = isDir;
            mPath = path;
            mLength = length;
            mLastModified = lastModified;
        }
    }
}
