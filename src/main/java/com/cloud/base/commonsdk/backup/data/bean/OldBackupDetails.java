/*
 * Response bean for the older backup-details call. It adds one DataBean payload to whatever
 * BaseResponse carries. The payload holds a device serial and version, an error code and message,
 * and a list of per-module entries, each with a name, item count, size and compatibility flag. No
 * logic is here beyond accessors and toString output for logging.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import java.util.List;

public class OldBackupDetails extends BaseResponse {

    /**
     * Stays null until setData is called or a deserializer fills it, and the outer toString then
     * prints "data=null".
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Payload object. Its fields carry no defaults, so unset numbers read as 0 and unset strings
     * and lists as null.
     */
    public static class DataBean {

        private String deviceSn;
        private int deviceVersion;

        private int errCode;
        private String errMsg;
        /**
         * May be null when absent, so callers should check it before iterating.
         */
        private List<FullPacketModuleListBean> fullPacketModuleList;

        public String getDeviceSn() {
            return deviceSn;
        }

        public int getDeviceVersion() {
            return deviceVersion;
        }

        public int getErrCode() {
            return errCode;
        }

        public String getErrMsg() {
            return errMsg;
        }

        public List<FullPacketModuleListBean> getFullPacketModuleList() {
            return fullPacketModuleList;
        }

        public void setDeviceSn(String deviceSn) {
            this.deviceSn = deviceSn;
        }

        public void setDeviceVersion(int deviceVersion) {
            this.deviceVersion = deviceVersion;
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

        @Override
        public String toString() {
            // Leaves out errCode and errMsg, so log output shows only the device fields and the
            // module list. Each module in the list is printed through
            // FullPacketModuleListBean.toString.
            return "DataBean{" +
                    "deviceSn='" + deviceSn + '\'' +
                    ", deviceVersion=" + deviceVersion +
                    ", fullPacketModuleList=" + fullPacketModuleList +
                    '}';
        }

        /**
         * One module in the full packet, described by name, number of items, size and whether it
         * is compatible.
         */
        public static class FullPacketModuleListBean {

            /**
             * Reads false when the field was never set.
             */
            private boolean compatible;
            private int itemCount;
            private String moduleName;
            /**
             * Held as an int, so sizes above Integer.MAX_VALUE cannot be represented here.
             */
            private int moduleSize;

            public int getItemCount() {
                return itemCount;
            }

            public String getModuleName() {
                return moduleName;
            }

            public int getModuleSize() {
                return moduleSize;
            }

            public boolean isCompatible() {
                return compatible;
            }

            public void setCompatible(boolean compatible) {
                this.compatible = compatible;
            }

            public void setItemCount(int itemCount) {
                this.itemCount = itemCount;
            }

            public void setModuleName(String moduleName) {
                this.moduleName = moduleName;
            }

            public void setModuleSize(int moduleSize) {
                this.moduleSize = moduleSize;
            }

            @Override
            public String toString() {
                return "FullPacketModuleListBean{" +
                        "moduleName='" + moduleName + '\'' +
                        ", itemCount=" + itemCount +
                        ", moduleSize=" + moduleSize +
                        ", compatible=" + compatible +
                        '}';
            }
        }
    }

    @Override
    public String toString() {
        return "OldBackupDetails{" +
                "data=" + data +
                '}';
    }
}
