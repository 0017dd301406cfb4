/*
 * Describes one split: the file beans placed in it, a running byte total, and metadata about where
 * the split file lives and which raw file it came from. The list and the total are fed separately,
 * so addFile does not change fileListTotalSize and callers must also call addFileSize. getFiles
 * returns the live list. Every metadata field stays null, false or 0 until its setter is called.
 */
package backup.files;

import com.cloud.base.commonsdk.backup.data.db.bean.FileDetailBean;

import java.util.LinkedList;
import java.util.List;

public class SplitInfo {
    private final LinkedList<FileDetailBean> files = new LinkedList<>();
    /**
     * Sum of every value passed to addFileSize. It starts at 0, and sizes are not checked for sign
     * or overflow; for example, adding 100 and then 250 gives 350.
     */
    private long fileListTotalSize = 0;
    private String splitId;
    private String splitFilePath;
    private String rootPath;
    private boolean inner;
    private String splitPackType;
    private long rawFileLastModifyTime;
    private String rawFileSourcePath;

    public void addFile(FileDetailBean file) {
        files.add(file);
    }

    public void addFileSize(long size) {
        this.fileListTotalSize += size;
    }

    public int getFileCount() {
        return files.size();
    }

    public List<FileDetailBean> getFiles() {
        return files;
    }

    public long getFileListTotalSize() {
        return fileListTotalSize;
    }

    public long getRawFileLastModifyTime() {
        return rawFileLastModifyTime;
    }

    public String getRawFileSourcePath() {
        return rawFileSourcePath;
    }

    public String getRootPath() {
        return rootPath;
    }

    public String getSplitFilePath() {
        return splitFilePath;
    }

    public String getSplitId() {
        return splitId;
    }

    public String getSplitPackType() {
        return splitPackType;
    }

    public boolean isInner() {
        return inner;
    }

    public void setInner(boolean inner) {
        this.inner = inner;
    }

    public void setRawFileLastModifyTime(long rawFileLastModifyTime) {
        this.rawFileLastModifyTime = rawFileLastModifyTime;
    }

    public void setRawFileSourcePath(String rawFileSourcePath) {
        this.rawFileSourcePath = rawFileSourcePath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public void setSplitFilePath(String splitFilePath) {
        this.splitFilePath = splitFilePath;
    }

    public void setSplitId(String splitId) {
        this.splitId = splitId;
    }

    public void setSplitPackType(String splitPackType) {
        this.splitPackType = splitPackType;
    }

    @Override
    public String toString() {
        // Prints every field, but the file list appears only as its count.
        return "SplitInfo{" +
                "file count=" + getFileCount() +
                ", mFileListTotalSize=" + fileListTotalSize +
                ", mSplitId='" + splitId + '\'' +
                ", mSplitFilePath='" + splitFilePath + '\'' +
                ", mRootPath='" + rootPath + '\'' +
                ", mIsInner=" + inner +
                ", mSplitPackType='" + splitPackType + '\'' +
                ", mRawFileLastModifyTime=" + rawFileLastModifyTime +
                ", mRawFileSourcePath='" + rawFileSourcePath + '\'' +
                '}';
    }
}
