/*
 * Models a server reply that lists full backup packets in two groupings: per device, and as a list
 * of recommended packets. The top-level bean carries one DataBean. Each device entry in it holds
 * its own list of packets, while each recommended entry pairs one packet with a short device
 * summary. Both packet kinds extend FullPackBase, so packet id, name, size, times, status and
 * version are read the same way whichever list a packet came from. Each class's toString embeds
 * the toString of its members, so one call prints a whole reply.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import java.util.List;

/**
 * Adds one payload field to what BaseResponse supplies; data stays null until setData assigns it.
 */
public class FullBackupPacketListBean extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean dataBean) {
        data = dataBean;
    }

    @Override
    public String toString() {
        // The data member prints through DataBean.toString, which in turn prints both lists and
        // every nested device and packet.
        return "FullBackupPacketListBean{" + ", data=" + data + '}';
    }

    /**
     * Payload of the reply. Neither list is given a default here, so either can be null and
     * callers must check before iterating.
     */
    public static class DataBean {

        private List<FullDeviceListBean> fullDeviceList;
        /**
         * This list has a getter but no setter in this class, so no shown code assigns it.
         */
        private List<RecommendFullPacket> recommendFullPacketList;

        public List<FullDeviceListBean> getFullDeviceList() {
            return fullDeviceList;
        }

        public List<DataBean.RecommendFullPacket> getRecommendFullPacketList() {
            return recommendFullPacketList;
        }

        public void setFullDeviceList(
                List<DataBean.FullDeviceListBean> fullDeviceList) {
            this.fullDeviceList = fullDeviceList;
        }

        @Override
        public String toString() {
            return "DataBean{" + "fullDeviceList=" + fullDeviceList
                    + "recommendFullPacketList=" + recommendFullPacketList + '}';
        }

        /**
         * One device that owns backup packets: summary fields such as serial, model, type, total
         * size and a current-device flag, plus the device's own packet list.
         */
        public static class FullDeviceListBean {

            private boolean curDevice;
            private String deviceModel;
            private String deviceSn;
            private int deviceType;
            /**
             * Boxed and defaulted to false, so getNeedOpenOrHide returns false on a new object but
             * returns null after setNeedOpenOrHide(null); unboxing that null into a boolean
             * throws.
             */
            private Boolean needOpenOrHide = false;
            private long totalSize;
            /**
             * Public and without accessors, unlike the other fields, so callers read and assign it
             * directly; it can be null.
             */
            public List<FullPacketBean> fullPacketList;

            public Boolean getNeedOpenOrHide() {
                return needOpenOrHide;
            }

            public void setNeedOpenOrHide(Boolean needOpenOrHide) {
                this.needOpenOrHide = needOpenOrHide;
            }

            /**
             * A packet in a device's list. It adds its own public deviceSn and deviceModel fields,
             * separate from the private fields of the same names on the enclosing device.
             */
            public static class FullPacketBean extends FullPackBase {

                public String deviceSn;
                public String deviceModel;
            }


            public String getDeviceModel() {
                return deviceModel;
            }

            public String getDeviceSn() {
                return deviceSn;
            }

            public int getDeviceType() {
                return deviceType;
            }


            public long getTotalSize() {
                return totalSize;
            }

            public void setTotalSize(long totalSize) {
                this.totalSize = totalSize;
            }

            public boolean isCurDevice() {
                return curDevice;
            }

            public void setCurDevice(boolean curDevice) {
                this.curDevice = curDevice;
            }

            public void setDeviceModel(String deviceModel) {
                this.deviceModel = deviceModel;
            }

            public void setDeviceSn(String deviceSn) {
                this.deviceSn = deviceSn;
            }

            public void setDeviceType(int deviceType) {
                this.deviceType = deviceType;
            }

            @Override
            public String toString() {
                return "FullDeviceListBean{" + "needOpenOrHide=" + needOpenOrHide +
                        ", curDevice=" + curDevice +
                        ", deviceSn='" + deviceSn + '\'' +
                        ", deviceModel='" + deviceModel + '\'' +
                        ", totalSize=" + totalSize +
                        ", fullPacketList=" + fullPacketList + '}';
            }
        }

        /**
         * A recommended packet: fullPacketVO carries the packet data and fullDeviceBriefVO the
         * device it belongs to. Both are public fields and either may be null.
         */
        public static class RecommendFullPacket {
            public FullPacketVO fullPacketVO;
            public FullDeviceBriefVO fullDeviceBriefVO;

            @Override
            public String toString() {
                return "RecommendFullPacket{" + "fullPacketVO=" + fullPacketVO
                        + ", fullDeviceBriefVO=" + fullDeviceBriefVO + '}';
            }

            /**
             * Packet form used in the recommended list; unlike FullPacketBean it has no
             * deviceModel and exposes deviceSn only through a getter.
             */
            public static class FullPacketVO extends FullPackBase {
                private String deviceSn;

                public String getDeviceSn() {
                    return deviceSn;
                }
            }

            /**
             * Device summary with getters only; nothing shown assigns its fields, so a fresh
             * instance reports null strings, false and zero.
             */
            public static class FullDeviceBriefVO {
                private String deviceModel;
                private String deviceSn;
                private boolean curDevice;
                private long totalSize;

                public String getDeviceModel() {
                    return deviceModel;
                }

                public String getDeviceSn() {
                    return deviceSn;
                }

                public long getTotalSize() {
                    return totalSize;
                }

                public boolean isCurDevice() {
                    return curDevice;
                }

                @Override
                public String toString() {
                    return "fullDeviceBriefVO{" + "deviceSn='" + deviceSn + '\''
                            + ", deviceModel='" + deviceModel + '\''
                            + ", curDevice=" + curDevice
                            + ", totalSize=" + totalSize + '}';
                }
            }
        }


    }

    /**
     * Fields shared by both packet kinds. Only status has a setter; every other field is read-only
     * through this class's methods.
     */
    public static class FullPackBase {
        private String packetId;
        private String packetName;
        private String moveVersion;
        private long operateType;
        private long packetSize;
        private long startTime;
        private long endTime;
        private boolean oldVersion;
        private int status;
        private int fullVersion;

        private int packetType;

        public long getEndTime() {
            return endTime;
        }

        public int getFullVersion() {
            return fullVersion;
        }

        public String getMoveVersion() {
            return moveVersion;
        }

        public long getOperateType() {
            return operateType;
        }

        public String getPacketId() {
            return packetId;
        }

        public String getPacketName() {
            return packetName;
        }

        public long getPacketSize() {
            return packetSize;
        }

        public int getPacketType() {
            return packetType;
        }

        public long getStartTime() {
            return startTime;
        }

        public int getStatus() {
            return status;
        }

        public boolean isOldVersion() {
            return oldVersion;
        }

        /**
         * Lets callers change a packet's status after the object exists, for example to reflect
         * progress, while the other packet fields stay as they are.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public String toString() {
            // String fields are wrapped in single quotes and numbers are not, so a null name
            // prints as 'null' with quotes.
            return "FullPackBase{" + "packetId='" + packetId + '\''
                    + ", packetName='" + packetName + '\''
                    + ", moveVersion='" + moveVersion + '\''
                    + ", operateType=" + operateType
                    + ", packetSize=" + packetSize
                    + ", startTime=" + startTime
                    + ", endTime=" + endTime
                    + ", oldVersion=" + oldVersion
                    + ", status=" + status
                    + ", fullVersion=" + fullVersion
                    + ", packetType=" + packetType + '}';
        }
    }
}
