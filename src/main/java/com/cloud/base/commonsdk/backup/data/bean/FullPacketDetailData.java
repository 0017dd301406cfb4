/*
 * Holds an error code and message, a list of per-module packet entries, and two boolean flags,
 * isOld and hasFilter, which both start false. All members are plain accessors with no logic. The
 * nested FullPacketModuleListBean carries one module's counts, size, packet id, recovery-support
 * details and a selection flag. The list field holds elements of the bean nested in
 * FullPacketDetailBean.PacketInfo, not this nested class.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class FullPacketDetailData {

    private int errCode;
    private String errMsg;
    /**
     * Null until set, and the getter returns this same list reference, so changes made through it
     * show up here.
     */
    private List<FullPacketDetailBean.PacketInfo.FullPacketModuleListBean> fullPacketModuleList;
    /**
     * Both flags stay false until their setters run, so a fresh instance reports neither old nor
     * filtered.
     */
    private boolean isOld = false;
    private boolean hasFilter = false;

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public List<FullPacketDetailBean.PacketInfo.FullPacketModuleListBean> getFullPacketModuleList() {
        return fullPacketModuleList;
    }

    public boolean isHasFilter() {
        return hasFilter;
    }

    public boolean isOld() {
        return isOld;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setFullPacketModuleList(
            List<FullPacketDetailBean.PacketInfo.FullPacketModuleListBean> fullPacketModuleList) {
        this.fullPacketModuleList = fullPacketModuleList;
    }

    public void setHasFilter(boolean hasFilter) {
        this.hasFilter = hasFilter;
    }

    /**
     * Named setOld rather than setIsOld, so bean tools that infer names from accessors see a
     * property called old.
     */
    public void setOld(boolean old) {
        isOld = old;
    }

    /**
     * One module entry of a packet: item, success and failure counts, module size, packet id,
     * recovery support with a version and an unsupported type, and a selection flag.
     */
    @Keep
    public static class FullPacketModuleListBean {

        private String attachments;
        private String extendInfo;
        private int failCount;
        private int itemCount;
        private String moduleName;
        private long moduleSize;
        private String packetId;
        private int sucItemCount;
        private int supportRecoveryVersion;
        private int unsupportRecoveryType;
        /**
         * Starts true, so every module begins selected; only setSelect(false) clears it.
         */
        private boolean isSelect = true;
        /**
         * Both recovery flags default to false, and supportRecoveryVersion and
         * unsupportRecoveryType default to 0 until set.
         */
        private boolean solvedByUpdateVersion;
        private boolean supportRecovery;

        public boolean isSupportRecovery() {
            return supportRecovery;
        }

        public void setSupportRecovery(boolean supportRecovery) {
            this.supportRecovery = supportRecovery;
        }

        public String getAttachments() {
            return attachments;
        }

        public int getUnsupportRecoveryType() {
            return unsupportRecoveryType;
        }

        public void setUnsupportRecoveryType(int unsupportRecoveryType) {
            this.unsupportRecoveryType = unsupportRecoveryType;
        }

        public String getExtendInfo() {
            return extendInfo;
        }

        public int getFailCount() {
            return failCount;
        }

        public int getItemCount() {
            return itemCount;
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

        public boolean getSelect() {
            return this.isSelect;
        }

        public int getSucItemCount() {
            return sucItemCount;
        }

        public int getSupportRecoveryVersion() {
            return supportRecoveryVersion;
        }

        public void setSupportRecoveryVersion(int supportRecoveryVersion) {
            this.supportRecoveryVersion = supportRecoveryVersion;
        }

        public boolean isSolvedByUpdateVersion() {
            return solvedByUpdateVersion;
        }

        public void setSolvedByUpdateVersion(boolean solvedByUpdateVersion) {
            this.solvedByUpdateVersion = solvedByUpdateVersion;
        }

        public void setAttachments(String attachments) {
            this.attachments = attachments;
        }

        public void setExtendInfo(String extendInfo) {
            this.extendInfo = extendInfo;
        }

        public void setFailCount(int failCount) {
            this.failCount = failCount;
        }

        public void setItemCount(int itemCount) {
            this.itemCount = itemCount;
        }

        public void setModuleName(String moduleName) {
            this.moduleName = moduleName;
        }

        /**
         * Takes an int and widens it into the long field.
         */
        public void setModuleSize(int moduleSize) {
            this.moduleSize = moduleSize;
        }

        public void setPacketId(String packetId) {
            this.packetId = packetId;
        }

        public void setSelect(boolean select) {
            this.isSelect = select;
        }

        public void setSucItemCount(int sucItemCount) {
            this.sucItemCount = sucItemCount;
        }
    }
}
