/*
 * Converts a full-packet detail response into a BackupRestoreViewEntity.
 * getBackupRestoreViewEntity builds a finished, successful backup record stamped with endTime and
 * copies the three flags onto the view entity. It then maps each FullPacketModuleVO to a
 * BackupRestoreModuleInfo. Each module's attachments JSON is parsed on demand into
 * FullModuleAttachments, whose moduleErrorInfo JSON is parsed again into a BackupRestoreCode. The
 * resolved code decides whether a module is marked complete or sync-failed. Both parses run afresh
 * on every getter call, and nothing is cached.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;
import com.heytap.cloud.backup.bean.BackupRestoreViewEntity;
import com.heytap.cloud.backup.util.BackupMessageUtil;
import com.heytap.cloud.backuprestore.ModuleStatus;
import com.heytap.cloud.backuprestore.OperateStatus;
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo;
import com.heytap.cloud.backuprestore.bswitch.BackupOptMgr;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.commonbase.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import app.backuprestore.listener.OldModuleTransfer;

@Keep
public class FullPacketDetailResp {

    private boolean oldVersion;
    private boolean hasFilter;
    private boolean detailsEnabled;
    /**
     * When this is null or empty, the view entity comes back with no module list set on its
     * restore info.
     */
    private List<FullPacketModuleVO> fullPacketModuleList;
    /**
     * Used as the finish time of the built record; the per-module endTime in FullPacketModuleVO is
     * not read by the conversion.
     */
    private long endTime;

    public BackupRestoreViewEntity getBackupRestoreViewEntity() {
        BackupRestoreViewEntity backupRestoreViewEntity = new BackupRestoreViewEntity();
        BackupRestoreInfo backupRestoreInfo = new BackupRestoreInfo();
        backupRestoreInfo.setBackup(true);
        backupRestoreInfo.setFinishTime(endTime);
        // The task is always marked complete with a success error, whatever the modules report;
        // module failures show only in each module's transform type.
        backupRestoreInfo.setStatus(OperateStatus.COMPLETE.getStatus());
        backupRestoreInfo.setTaskError(BackupRestoreCode.CREATOR.success());
        backupRestoreInfo.setFromOldVersion(oldVersion);
        // The flags land on unrelated-sounding view fields: hasFilter goes to selected, oldVersion
        // to expanded, and detailsEnabled to visible. Readers of the entity must use the same
        // mapping.
        backupRestoreViewEntity.setSelected(hasFilter);
        backupRestoreViewEntity.setExpanded(oldVersion);
        backupRestoreViewEntity.setVisible(detailsEnabled);
        backupRestoreViewEntity.setRestoreInfo(backupRestoreInfo);
        if (fullPacketModuleList == null || fullPacketModuleList.isEmpty()) {
            return backupRestoreViewEntity;
        }
        List<BackupRestoreModuleInfo> backupRestoreModuleInfoList = new ArrayList<>();
        for (FullPacketModuleVO fullPacketModuleVO : fullPacketModuleList) {
            BackupRestoreModuleInfo backupRestoreModuleInfo = new BackupRestoreModuleInfo();
            backupRestoreModuleInfo.setType("type_backup");
            // For old-version packets the module name is translated through OldModuleTransfer
            // first. The translated name is then both stored and used for the BackupOptMgr config
            // lookup.
            String moduleName = oldVersion ? OldModuleTransfer.toCloudModuleName(
                    fullPacketModuleVO.moduleName) : fullPacketModuleVO.moduleName;
            backupRestoreModuleInfo.setModule(moduleName);
            backupRestoreModuleInfo.setPackageId(fullPacketModuleVO.packetId);
            backupRestoreModuleInfo.setItemCount(fullPacketModuleVO.itemCount);
            // failItemCount is a long narrowed to int by cast, so values above Integer.MAX_VALUE
            // wrap around.
            backupRestoreModuleInfo.setFailItemCount((int) fullPacketModuleVO.failItemCount);
            backupRestoreModuleInfo.setSuccessItemCount(fullPacketModuleVO.sucItemCount);
            backupRestoreModuleInfo.setTotalSize(fullPacketModuleVO.moduleSize);
            backupRestoreModuleInfo.setAttachments(fullPacketModuleVO.getAttachments());
            backupRestoreModuleInfo.setModuleConfig(BackupOptMgr.INSTANCE.findModule(moduleName));
            // The labeled block lets break code skip error extraction when attachments are null or
            // empty, without leaving the loop.
            code: {
                FullModuleAttachments moduleAttachments = fullPacketModuleVO.getModuleAttachments();
                if (moduleAttachments == null) break code;
                BackupRestoreCode backupRestoreCode = moduleAttachments.getErrorCode();
                // A null result means moduleErrorInfo was empty, and the module keeps its current
                // error code; otherwise the parsed code is stored.
                if (backupRestoreCode != null) {
                    backupRestoreModuleInfo.setModuleErrorCode(moduleAttachments.getErrorCode());
                }
            }
            // The whole module info goes to resolveModuleErrorCode, and its result replaces the
            // stored code. The next line dereferences that result, so a null return would throw.
            backupRestoreModuleInfo.setModuleErrorCode(BackupMessageUtil.resolveModuleErrorCode(backupRestoreModuleInfo));
            int errorCode = backupRestoreModuleInfo.getModuleErrorCode().getErrorCode();
            // Only an exact numeric match with the success code marks the module COMPLETE; any
            // other value, such as a parsed error, marks it SYNC_FAILED.
            if (BackupRestoreCode.CREATOR.success().getErrorCode() == errorCode) {
                backupRestoreModuleInfo.setTransformType(ModuleStatus.COMPLETE.getStatus());
            } else {
                backupRestoreModuleInfo.setTransformType(ModuleStatus.SYNC_FAILED.getStatus());
            }
            backupRestoreModuleInfoList.add(backupRestoreModuleInfo);
        }
        backupRestoreInfo.setModuleList(backupRestoreModuleInfoList);
        return backupRestoreViewEntity;
    }

    public long getEndTime() {
        return endTime;
    }

    public List<FullPacketModuleVO> getFullPacketModuleList() {
        return fullPacketModuleList;
    }

    public boolean isDetailsEnabled() {
        return detailsEnabled;
    }

    public boolean isHasFilter() {
        return hasFilter;
    }

    public boolean isOldVersion() {
        return oldVersion;
    }

    public void setDetailsEnabled(boolean detailsEnabled) {
        this.detailsEnabled = detailsEnabled;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setFullPacketModuleList(List<FullPacketModuleVO> fullPacketModuleList) {
        this.fullPacketModuleList = fullPacketModuleList;
    }

    public void setHasFilter(boolean hasFilter) {
        this.hasFilter = hasFilter;
    }

    public void setOldVersion(boolean oldVersion) {
        this.oldVersion = oldVersion;
    }

    /**
     * Parsed form of a module's attachments JSON: an app version number and a nested JSON string
     * describing the module's error.
     */
    @Keep
    public static class FullModuleAttachments {

        private int appVersion;
        private String moduleErrorInfo;

        public int getAppVersion() {
            return appVersion;
        }

        /**
         * Returns null for a null or empty moduleErrorInfo; otherwise it parses the string as a
         * BackupRestoreCode again on each call.
         */
        public BackupRestoreCode getErrorCode() {
            if (TextUtils.isEmpty(moduleErrorInfo)) {
                return null;
            }

            return GsonUtil.fromJson2(moduleErrorInfo, BackupRestoreCode.class);
        }

        public String getModuleErrorInfo() {
            return moduleErrorInfo;
        }

        public void setAppVersion(int appVersion) {
            this.appVersion = appVersion;
        }

        public void setModuleErrorInfo(String moduleErrorInfo) {
            this.moduleErrorInfo = moduleErrorInfo;
        }
    }

    /**
     * One module entry as received; its counts and size are longs, and its attachments string is
     * parsed lazily.
     */
    @Keep
    public static class FullPacketModuleVO {

        private String attachments;
        private String extendInfo;
        private long failItemCount;
        private long itemCount;
        private String moduleName;
        private long moduleSize;
        private String packetId;
        private long sucItemCount;
        private long endTime;

        public String getAttachments() {
            return attachments;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getExtendInfo() {
            return extendInfo;
        }

        public long getFailItemCount() {
            return failItemCount;
        }

        public long getItemCount() {
            return itemCount;
        }

        /**
         * Returns null when attachments is null or empty; otherwise it parses the JSON into
         * FullModuleAttachments on every call.
         */
        public FullModuleAttachments getModuleAttachments() {
            if (TextUtils.isEmpty(attachments)) {
                return null;
            }
            return GsonUtil.fromJson2(attachments, FullModuleAttachments.class);
        }

        public String getModuleName() {
            return moduleName;
        }

        public long getModuleSize() {
            return moduleSize;
        }

        public String getPacketId() {
            return packetId;
        }

        public long getSucItemCount() {
            return sucItemCount;
        }

        public void setAttachments(String attachments) {
            this.attachments = attachments;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setExtendInfo(String extendInfo) {
            this.extendInfo = extendInfo;
        }

        public void setFailItemCount(long failItemCount) {
            this.failItemCount = failItemCount;
        }

        public void setItemCount(long itemCount) {
            this.itemCount = itemCount;
        }

        public void setModuleName(String moduleName) {
            this.moduleName = moduleName;
        }

        public void setModuleSize(long moduleSize) {
            this.moduleSize = moduleSize;
        }

        public void setPacketId(String packetId) {
            this.packetId = packetId;
        }

        public void setSucItemCount(long sucItemCount) {
            this.sucItemCount = sucItemCount;
        }
    }
}
