/*
 * Mutable holder of the inputs for one file-group request: its file list, destination path,
 * package, stop condition and last-modified-time settings, all as public fields that callers set
 * directly.
 */
package app.backup.request2;

import com.cloud.base.commonsdk.backup.data.db.bean.FileDetailBean;

import backup.apkupload.StopCondition;

import java.util.List;

public class FileGroupRequest {
    public String pkgId;
    public List<FileDetailBean> fileDetailBeanList;
    public String destFilePath;
    public boolean isInner;
    public String packageName;
    public StopCondition stopMatcher;
    public boolean isCheckGroupLastModifiedTime;
    public long groupDifLastModifiedTime;

    @Override
    public String toString() {
        // Builds a debug string of every field; null fields print as the text null through string
        // concatenation.
        return "FileGroupRequest{" +
                "pkgId='" + pkgId + '\'' +
                ", fileDetailBeanList=" + fileDetailBeanList +
                ", destFilePath='" + destFilePath + '\'' +
                ", isInner=" + isInner +
                ", packageName='" + packageName + '\'' +
                ", stopMatcher=" + stopMatcher +
                ", isCheckGroupLastModifiedTime=" + isCheckGroupLastModifiedTime +
                ", groupDifLastModifiedTime=" + groupDifLastModifiedTime +
                '}';
    }
}
