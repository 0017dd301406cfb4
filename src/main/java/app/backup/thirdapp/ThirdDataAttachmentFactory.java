/*
 * Builds ThirdDataBeanAttachmentInfo objects for third-party data backup. One records the delta
 * flag, pack type, raw file modify time and paths; the other records only a database schema
 * version.
 */
package app.backup.thirdapp;

import com.cloud.base.commonsdk.backup.data.db.bean.ThirdDataBeanAttachmentInfo;

/**
 * 三方数据附加信息构建
 *
 */
public class ThirdDataAttachmentFactory {
    /**
     * 创建差异 附加数据
     */
    public static ThirdDataBeanAttachmentInfo createAttachmentInfo(boolean isDeltaBackup, String packType,
                                                                   long lastModifyTime, String sourcePath, String relativePath) {
        ThirdDataBeanAttachmentInfo info = new ThirdDataBeanAttachmentInfo();
        info.setDeltaBackup(isDeltaBackup);
        info.setPackType(packType);
        info.setRawFileLastModifyTime(lastModifyTime);
        info.setRawFileSourcePath(sourcePath);
        info.setRawFileRelativeSourcePath(relativePath);
        return info;
    }

    /**
     * 创建备份三方数据库版本的attachmentInfo
     */
    public static ThirdDataBeanAttachmentInfo createDbVersionInfo(int dbSchemaVersion) {
        // Only the schema version is set; every other field keeps its default from
        // ThirdDataBeanAttachmentInfo.
        ThirdDataBeanAttachmentInfo info = new ThirdDataBeanAttachmentInfo();
        info.setDbSchemaVersion(dbSchemaVersion);
        return info;
    }
}
