/*
 * Request bodies for a backup operation: the outer class pairs an integer operation type with
 * free-form string content, and a nested class carries the version and yes/no result of the user's
 * decision on covering the backup package. The Keep annotation stops code shrinking from removing
 * or renaming either class or its members.
 */
package com.heytap.cloud.backuprestore.net.request;

import androidx.annotation.Keep;

@Keep
public class BackupOperateRequest {

    /**
     * 用户同意备份套餐规则
     */
    public static final int USER_AGREED_BACKUP_PACKET_RULE = 1;

    /**
     * 操作类型
     */
    private int operateType;

    /**
     * 操作内容
     */
    private String operateContent;

    public String getOperateContent() {
        return operateContent;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateContent(String operateContent) {
        this.operateContent = operateContent;
    }

    /**
     * If this setter is never called the type stays 0, which differs from the value 1 of
     * USER_AGREED_BACKUP_PACKET_RULE.
     */
    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    @Override
    public String toString() {
        return "BackupOperateRequest{" +
                "operateType=" + operateType +
                ", operateContent='" + operateContent + '\'' +
                '}';
    }

    /**
     * Being static, it can be created without an outer BackupOperateRequest; its fields default to
     * version 0 and result false.
     */
    @Keep
    public static class BackupPacketRuleReportRequest {
        /**
         * 用户同意覆盖备份套餐版本
         */
        private int agreePacketCoverVersion;

        /**
         * 用户同意覆盖备份套餐结果
         */
        private boolean agreePacketCoverResult;

        public int getAgreePacketCoverVersion() {
            return agreePacketCoverVersion;
        }

        public boolean isAgreePacketCoverResult() {
            return agreePacketCoverResult;
        }

        public void setAgreePacketCoverResult(boolean agreePacketCoverResult) {
            this.agreePacketCoverResult = agreePacketCoverResult;
        }

        public void setAgreePacketCoverVersion(int agreePacketCoverVersion) {
            this.agreePacketCoverVersion = agreePacketCoverVersion;
        }

        /**
         * Prints the result before the version, the reverse of the field order.
         */
        @Override
        public String toString() {
            return "BackupPacketRuleReportRequest{" +
                    "agreePacketCoverResult=" + agreePacketCoverResult +
                    ", agreePacketCoverVersion=" + agreePacketCoverVersion +
                    '}';
        }
    }
}
