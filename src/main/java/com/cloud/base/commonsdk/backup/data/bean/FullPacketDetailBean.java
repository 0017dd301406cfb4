/*
 * Models the server reply that describes one full backup packet module by module. The top-level
 * bean holds a PacketInfo in the field data, exposed through getPacketInfo and setPacketInfo.
 * PacketInfo adds an error code and message, two flags and the list of per-module entries. Each
 * module entry carries item counts, size, recovery support details and a selection flag that
 * starts as true. FullModuleAttachments is a separate small holder for an app version and module
 * error text. The nested classes are marked @Keep so code shrinking leaves them and their members
 * in place.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import androidx.annotation.Keep;

import java.util.List;

public class FullPacketDetailBean extends BaseResponse {
    /**
     * Stays null until setPacketInfo assigns it; the field name is data while the accessors use
     * the PacketInfo name.
     */
    private PacketInfo data;

    public PacketInfo getPacketInfo() {
        return data;
    }

    public void setPacketInfo(PacketInfo packetInfo) {
        data = packetInfo;
    }

    /**
     * Holds packet-level status and the module list; errCode and errMsg default to 0 and null.
     */
    @Keep
    public static class PacketInfo {
        /**
         * Its getter is isOld() and its setter is setOld(boolean). Both this flag and hasFilter
         * start false.
         */
        private boolean isOld = false;
        private boolean hasFilter = false;
        private int errCode;
        private String errMsg;
        /**
         * No default list is created, so this may be null and callers must check before iterating.
         */
        private List<FullPacketModuleListBean> fullPacketModuleList;

        public int getErrCode() {
            return errCode;
        }

        public String getErrMsg() {
            return errMsg;
        }

        public List<FullPacketModuleListBean> getFullPacketModuleList() {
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

        public void setFullPacketModuleList(List<FullPacketModuleListBean> fullPacketModuleList) {
            this.fullPacketModuleList = fullPacketModuleList;
        }

        public void setHasFilter(boolean hasFilter) {
            this.hasFilter = hasFilter;
        }

        public void setOld(boolean old) {
            isOld = old;
        }

        /**
         * One module inside the packet. It reports how many items it has, how many succeeded or
         * failed, its size, and whether and from which version it can be recovered.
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

            private boolean solvedByUpdateVersion;

            private int sucItemCount;

            private boolean supportRecovery;

            private int unsupportRecoveryType;

            /**
             * Starts true, so every module counts as selected until setSelect(false) is called.
             * The getter is getSelect rather than isSelect.
             */
            private boolean isSelect = true;

            public String getAttachments() {
                return attachments;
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
                return isSelect;
            }

            public int getSucItemCount() {
                return sucItemCount;
            }

            /**
             * Reads supportRecoveryVersion, which is declared at the bottom of the class; a
             * field's position in a Java class does not affect access.
             */
            public int getSupportRecoveryVersion() {
                return supportRecoveryVersion;
            }

            public int getUnsupportRecoveryType() {
                return unsupportRecoveryType;
            }

            public boolean isSolvedByUpdateVersion() {
                return solvedByUpdateVersion;
            }

            public boolean isSupportRecovery() {
                return supportRecovery;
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
             * The int argument is widened into the long moduleSize field, while getModuleSize
             * returns the long.
             */
            public void setModuleSize(int moduleSize) {
                this.moduleSize = moduleSize;
            }

            public void setPacketId(String packetId) {
                this.packetId = packetId;
            }

            public void setSelect(boolean select) {
                isSelect = select;
            }

            public void setSolvedByUpdateVersion(boolean solvedByUpdateVersion) {
                this.solvedByUpdateVersion = solvedByUpdateVersion;
            }

            public void setSucItemCount(int sucItemCount) {
                this.sucItemCount = sucItemCount;
            }

            public void setSupportRecovery(boolean supportRecovery) {
                this.supportRecovery = supportRecovery;
            }

            public void setSupportRecoveryVersion(int supportRecoveryVersion) {
                this.supportRecoveryVersion = supportRecoveryVersion;
            }

            public void setUnsupportRecoveryType(int unsupportRecoveryType) {
                this.unsupportRecoveryType = unsupportRecoveryType;
            }

            /**
             * Defaults to 0 until setSupportRecoveryVersion assigns it.
             */
            private int supportRecoveryVersion;
        }
    }

    /**
     * Small holder for an app version and module error text; a new instance reports version 0 and
     * null text until the setters run.
     */
    @Keep
    public static class FullModuleAttachments {
        private int appVersion;

        private String moduleErrorInfo;

        public int getAppVersion() {
            return appVersion;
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
}
