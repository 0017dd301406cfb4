/*
 * Builds the request body for finishing a backup. The constructor copies the packet id and apply
 * ids and converts each BackupRestoreModuleInfo into a private ModuleBackupResultVO. During that
 * conversion it derives the successful metadata count and attaches extend info only when present.
 * The getters return the stored lists as they are.
 */
package com.cloud.base.commonsdk.backup.data.bean.req;

import android.text.TextUtils;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 结束备份接口的请求body
 */
public class FinishBackupReq {

    private static final String TAG = "FinishBackupReq";

    /**
     * 备份包唯一标识
     */
    private String packetId;

    /**
     * 预约ID
     */
    private List<String> applyIds;

    /**
     * 备份结果列表
     */
    private List<ModuleBackupResultVO> moduleBackupResultList;

    public FinishBackupReq(String packetId, List<String> applyIds, List<BackupRestoreModuleInfo> list) {
        this.packetId = packetId;
        this.applyIds = applyIds;
        // Created before the input is checked, so getModuleBackupResultList never returns null,
        // even when the input list is null or empty.
        moduleBackupResultList = new ArrayList<>();

        if (list != null && list.size() > 0) {
            for (BackupRestoreModuleInfo info : list) {
                // Null entries are skipped, so the result can be shorter than the input; for an
                // input of [a, null, b], two results are produced.
                if (info != null) {
                    long itemCount = info.getItemCount();
                    long failItemCount = info.getFailItemCount();
                    long successItemCount = info.getSuccessItemCount();
                    long metaDataCount = info.getMetaDataCount();
                    long metaDataFailedCount = info.getMetaDataFailedCount();
                    // Argument order is fail, success, total, which differs from the field
                    // declaration order. The metadata success count is derived as total minus
                    // failed; for example, metaDataCount 10 and metaDataFailedCount 3 give 7.
                    ModuleBackupResultVO vo = new ModuleBackupResultVO(info.getModule(),
                            failItemCount, successItemCount, itemCount,
                            metaDataCount, metaDataCount - metaDataFailedCount, metaDataFailedCount);
                    String finishBackupExtendInfo = info.getFinishBackupExtendInfo();
                    // TextUtils.isEmpty treats null and "" alike, so in both cases extendInfo
                    // stays null on the value object.
                    if (!TextUtils.isEmpty(finishBackupExtendInfo)) {
                        vo.setExtendInfo(finishBackupExtendInfo);
                    }
                    moduleBackupResultList.add(vo);
                }
            }
        }
    }

    public List<String> getApplyIds() {
        return applyIds;
    }

    public List<ModuleBackupResultVO> getModuleBackupResultList() {
        return moduleBackupResultList;
    }

    public String getPacketId() {
        return packetId;
    }

    /**
     * Holds the per-module result values for the request. Its fields have no getters and are set
     * only through the constructor and setExtendInfo.
     */
    private static class ModuleBackupResultVO {

        /**
         * 失败总数
         */
        long failItemCount;

        /**
         * 备份模块名字
         */
        String moduleName;

        /**
         * 成功数量
         */
        long sucItemCount;

        /**
         * 备份总数
         */
        long itemCount;

        /**
         * 模块元数据总数
         */
        long metaDataCount;

        /**
         * 备份成功元数据总数
         */
        long metaDataSuccCount;

        /**
         * 备份失败元数据总数
         */
        long metaDataFailCount;
        String extendInfo;

        /**
         * Positional long parameters are easy to swap silently, so callers must keep the order
         * fail, success, total, metaTotal, metaSuccess, metaFail.
         */
        ModuleBackupResultVO (String moduleName, long failItemCount, long sucItemCount, long itemCount,
                long metaDataCount, long metaDataSuccCount, long metaDataFailCount){
            this.moduleName = moduleName;
            this.failItemCount = failItemCount;
            this.sucItemCount = sucItemCount;
            this.itemCount = itemCount;
            this.metaDataCount = metaDataCount;
            this.metaDataSuccCount = metaDataSuccCount;
            this.metaDataFailCount = metaDataFailCount;
        }

        public void setExtendInfo(String extendInfo) {
            this.extendInfo = extendInfo;
        }
    }
}
