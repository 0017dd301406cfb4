/*
 * getFileInfo must return a non-null GroupItemFileInfo for a record, as its NonNull annotation
 * requires, and markGrouped takes the same record type.
 */
package app.backup.group;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.backup.data.db.bean.FileDetailBean;

/**
 * Group的每个item项目信息提供者
 */
public interface FileInfoProvider {
    @NonNull
    GroupItemFileInfo getFileInfo(FileDetailBean fileDetailBean);

    void markGrouped(FileDetailBean fileDetailBean);
}
