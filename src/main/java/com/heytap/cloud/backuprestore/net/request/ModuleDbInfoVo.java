/*
 * Builds a per-module database descriptor, holding the module name, file id and schema version,
 * from the entries kept by BackupDbInfoManager through the newInstance factory.
 */
package com.heytap.cloud.backuprestore.net.request;

import androidx.annotation.Keep;

import com.cloud.base.commonsdk.backup.data.bean.BackupDbInfo;
import com.cloud.base.commonsdk.backup.util.BackupDbInfoManager;

import java.util.Map;

@Keep
public class ModuleDbInfoVo {
    /**
     * 模块名称
     */
    private String moduleName;

    private String fileId;

    private int dbSchemaVersion;

    /**
     * Looks up moduleName in the shared map. On a hit, all three fields come from the stored
     * BackupDbInfo, so the name is the stored one rather than the argument. On a miss, for example
     * newInstance("x") with no "x" entry, only moduleName is set to "x", and fileId stays null
     * while dbSchemaVersion stays 0.
     */
    public static ModuleDbInfoVo newInstance(String moduleName) {
        ModuleDbInfoVo vo = new ModuleDbInfoVo();
        Map<String, BackupDbInfo> mapDbInfo = BackupDbInfoManager.getBackupDbInfoMap();
        if (mapDbInfo.containsKey(moduleName)) {
            BackupDbInfo backupDbInfo = mapDbInfo.get(moduleName);
            vo.setModuleName(backupDbInfo.getModuleName());
            vo.setFileId(backupDbInfo.getFileId());
            vo.setDbSchemaVersion(backupDbInfo.getDbVersion());
        } else {
            vo.setModuleName(moduleName);
        }
        return vo;
    }

    public int getDbSchemaVersion() {
        return dbSchemaVersion;
    }

    public String getFileId() {
        return fileId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setDbSchemaVersion(int dbSchemaVersion) {
        this.dbSchemaVersion = dbSchemaVersion;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    @Override
    public String toString() {
        return "ModuleDbInfoVo{" +
                "moduleName='" + moduleName + '\'' +
                ", fileId='" + fileId + '\'' +
                ", dbSchemaVersion=" + dbSchemaVersion +
                '}';
    }
}
