/*
 * Request for a file group that adds a NIO switch and a FileInfoProvider to the inherited
 * FileGroupRequest fields.
 */
package app.backup.request2;

import app.backup.group.FileInfoProvider;

public class AdsFileGroupRequest extends FileGroupRequest {
    public boolean isUseNio;
    public FileInfoProvider fileInfoHandler;

    @Override
    public String toString() {
        // The zipEntry labels print the inherited group timestamp fields, and the inherited pkgId
        // is left out of this text.
        return "AdsFileGroupRequest{" +
                "isUseNio=" + isUseNio +
                ", fileInfoHandler=" + fileInfoHandler +
                ", fileDetailBeanList=" + fileDetailBeanList +
                ", destFilePath='" + destFilePath + '\'' +
                ", isInner=" + isInner +
                ", packageName='" + packageName + '\'' +
                ", stopMatcher=" + stopMatcher +
                ", isCheckZipEntryLastModifiedTime=" + isCheckGroupLastModifiedTime +
                ", zipEntryDifLastModifiedTime=" + groupDifLastModifiedTime +
                '}';
    }
}
