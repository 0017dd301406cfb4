/*
 * Wraps a device backup summary reply. BaseResponse supplies code, errmsg and isSuccessful, and
 * data holds a DataBean for one device with its last backup time, two quota flags and two packet
 * lists. AutoFullPacketListBean and ManualFullPacketListBean share their fields except
 * moveVersion, which only the manual one has. Only the manual one implements Parcelable, so only
 * its entries can travel through a Parcel or Bundle. Fields stay null, zero or false until
 * assigned, and nothing here validates or derives values.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.List;

public class DevicesBackupDetails extends BaseResponse {
    /**
     * Null until setData runs, so getData().getAutoFullPacketList() needs a null check on both
     * calls.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Appends the DataBean text after the text that BaseResponse.toString produces through
     * GsonUtil.toJson2, so the result is two pieces joined together rather than a single document.
     */
    @Override
    public String toString() {
        return super.toString() +
                "DevicesBackupDetails{" +
                ", data=" + data +
                '}';
    }

    /**
     * Per-device payload. The two strings start null, lastBackupTime starts at 0, both flags start
     * false and both lists start null, so an unfilled instance reads as zero time, false flags and
     * no lists.
     */
    public static class DataBean {
        /**
         * lastBackupTime : 1569756606358
         * exceedLimit : false
         * enoughSpace : true
         * autoFullPacketList : [{"packetId":"804f5c67dd343bd3538fdc63f7f7ae7d","packetName":"backup_1569756605_1569756606_full.dat","operateType":2,"packetSize":128876,"startTime":0,"endTime":1569756606358,"oldVersion":false,"fullVersion":1,"packetType":1}]
         * manualFullPacketList : [{"packetId":"509fda0dcfffcfe684c18cd19e50b1e5","packetName":"backup_1569756605_1569756606_full.dat","moveVersion":"val","operateType":2,"packetSize":128876,"startTime":0,"endTime":1569756606358,"oldVersion":false,"fullVersion":1,"packetType":1}]
         */

        private String deviceModel;
        private String deviceSn;
        /**
         * A plain long with no unit conversion here. It stays 0 when never set, so callers can't
         * tell a missing value from an explicit 0.
         */
        private long lastBackupTime;
        private boolean exceedLimit;
        /**
         * Defaults to false, so isEnoughSpace returns false for an unset value, the opposite of
         * the true shown in the sample above.
         */
        private boolean enoughSpace;
        /**
         * Both lists are stored and returned by reference and either may be null, so a caller that
         * changes a returned list changes this object.
         */
        private List<AutoFullPacketListBean> autoFullPacketList;
        private List<ManualFullPacketListBean> manualFullPacketList;

        public List<AutoFullPacketListBean> getAutoFullPacketList() {
            return autoFullPacketList;
        }

        public String getDeviceModel() {
            return deviceModel;
        }

        public String getDeviceSn() {
            return deviceSn;
        }

        public long getLastBackupTime() {
            return lastBackupTime;
        }

        public List<ManualFullPacketListBean> getManualFullPacketList() {
            return manualFullPacketList;
        }

        public boolean isEnoughSpace() {
            return enoughSpace;
        }

        public boolean isExceedLimit() {
            return exceedLimit;
        }

        public void setAutoFullPacketList(List<AutoFullPacketListBean> autoFullPacketList) {
            this.autoFullPacketList = autoFullPacketList;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public void setDeviceSn(String deviceSn) {
            this.deviceSn = deviceSn;
        }

        public void setExceedLimit(boolean exceedLimit) {
            this.exceedLimit = exceedLimit;
        }

        public void setLastBackupTime(long lastBackupTime) {
            this.lastBackupTime = lastBackupTime;
        }

        public void setManualFullPacketList(List<ManualFullPacketListBean> manualFullPacketList) {
            this.manualFullPacketList = manualFullPacketList;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "deviceModel='" + deviceModel + '\'' +
                    ", deviceSn='" + deviceSn + '\'' +
                    ", lastBackupTime=" + lastBackupTime +
                    ", exceedLimit=" + exceedLimit +
                    ", enoughSpace=" + enoughSpace +
                    ", autoFullPacketList=" + autoFullPacketList +
                    ", manualFullPacketList=" + manualFullPacketList +
                    '}';
        }

        /**
         * Entry type for autoFullPacketList. operateType and packetSize are long while fullVersion
         * and packetType are int, and the class does not implement Parcelable, so it can't be
         * written to a Parcel as is.
         */
        public static class AutoFullPacketListBean {
            /**
             * packetId : 804f5c67dd343bd3538fdc63f7f7ae7d
             * packetName : backup_1569756605_1569756606_full.dat
             * operateType : 2
             * packetSize : 128876
             * startTime : 0
             * endTime : 1569756606358
             * oldVersion : false
             * fullVersion : 1
             * packetType : 1
             */

            private String packetId;
            private String packetName;
            private long operateType;
            private long packetSize;
            private long startTime;
            private long endTime;
            private boolean oldVersion;
            private int fullVersion;
            private int packetType;

            public long getEndTime() {
                return endTime;
            }

            public int getFullVersion() {
                return fullVersion;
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

            public boolean isOldVersion() {
                return oldVersion;
            }

            public void setEndTime(long endTime) {
                this.endTime = endTime;
            }

            public void setOldVersion(boolean oldVersion) {
                this.oldVersion = oldVersion;
            }

            public void setOperateType(long operateType) {
                this.operateType = operateType;
            }

            public void setPacketId(String packetId) {
                this.packetId = packetId;
            }

            public void setPacketName(String packetName) {
                this.packetName = packetName;
            }

            public void setPacketSize(long packetSize) {
                this.packetSize = packetSize;
            }

            public void setStartTime(long startTime) {
                this.startTime = startTime;
            }

            /**
             * The two strings are quoted, so packetName='' marks an empty name while
             * packetName='null' marks a null one.
             */
            @Override
            public String toString() {
                return "AutoFullPacketListBean{" +
                        "packetId='" + packetId + '\'' +
                        ", packetName='" + packetName + '\'' +
                        ", operateType=" + operateType +
                        ", packetSize=" + packetSize +
                        ", startTime=" + startTime +
                        ", endTime=" + endTime +
                        ", oldVersion=" + oldVersion +
                        ", fullVersion=" + fullVersion +
                        ", packetType=" + packetType +
                        '}';
            }
        }

        /**
         * Entry type for manualFullPacketList with an extra moveVersion string. Its Parcelable
         * support comes from the Parcel constructor, writeToParcel and CREATOR, and those three
         * must change together.
         */
        public static class ManualFullPacketListBean implements Parcelable {
            /**
             * packetId : 509fda0dcfffcfe684c18cd19e50b1e5
             * packetName : backup_1569756605_1569756606_full.dat
             * moveVersion : val
             * operateType : 2
             * packetSize : 128876
             * startTime : 0
             * endTime : 1569756606358
             * oldVersion : false
             * fullVersion : 1
             * packetType : 1
             */

            private String packetId;
            private String packetName;
            private String moveVersion;
            private long operateType;
            private long packetSize;
            private long startTime;
            private long endTime;
            private boolean oldVersion;
            private int fullVersion;
            private int packetType;

            /**
             * Rebuilds an entry purely by position, because a Parcel stores no field names: three
             * strings, four longs, one flag, then two ints. Adding, removing or reordering a field
             * here without the same edit at the same spot in writeToParcel shifts every later
             * value. The constructor is protected, so code outside the package and subclasses gets
             * instances through CREATOR.createFromParcel.
             */
            protected ManualFullPacketListBean(Parcel in) {
                packetId = in.readString();
                packetName = in.readString();
                moveVersion = in.readString();
                operateType = in.readLong();
                packetSize = in.readLong();
                startTime = in.readLong();
                endTime = in.readLong();
                // Any non-zero byte counts as true: 1 gives true and 0 gives false.
                oldVersion = in.readByte() != 0;
                fullVersion = in.readInt();
                packetType = in.readInt();
            }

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

            public boolean isOldVersion() {
                return oldVersion;
            }

            public void setEndTime(long endTime) {
                this.endTime = endTime;
            }

            public void setOldVersion(boolean oldVersion) {
                this.oldVersion = oldVersion;
            }

            public void setOperateType(long operateType) {
                this.operateType = operateType;
            }

            public void setPacketId(String packetId) {
                this.packetId = packetId;
            }

            public void setPacketName(String packetName) {
                this.packetName = packetName;
            }

            public void setPacketSize(long packetSize) {
                this.packetSize = packetSize;
            }

            public void setStartTime(long startTime) {
                this.startTime = startTime;
            }

            @Override
            public String toString() {
                return "ManualFullPacketListBean{" +
                        "packetId='" + packetId + '\'' +
                        ", packetName='" + packetName + '\'' +
                        ", moveVersion='" + moveVersion + '\'' +
                        ", operateType=" + operateType +
                        ", packetSize=" + packetSize +
                        ", startTime=" + startTime +
                        ", endTime=" + endTime +
                        ", oldVersion=" + oldVersion +
                        ", fullVersion=" + fullVersion +
                        ", packetType=" + packetType +
                        '}';
            }

            /**
             * Returns 0, the Parcelable value meaning this parcel holds no file descriptors.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes the fields in a fixed order: three strings, four longs, then oldVersion,
             * fullVersion and packetType as ints. The flags argument is not consulted. writeString
             * accepts null and readString then returns null, so null packetId, packetName or
             * moveVersion come back as null.
             */
            @Override
            public void writeToParcel(@NonNull Parcel dest, int flags) {
                dest.writeString(packetId);
                dest.writeString(packetName);
                dest.writeString(moveVersion);
                dest.writeLong(operateType);
                dest.writeLong(packetSize);
                dest.writeLong(startTime);
                dest.writeLong(endTime);
                // The boolean is stored as a number, 1 for true and 0 for false.
                dest.writeInt(oldVersion ? 1 : 0);
                dest.writeInt(fullVersion);
                dest.writeInt(packetType);
            }

            /**
             * Android looks up this public static CREATOR field by name to unmarshal the class, so
             * it must keep that name and those modifiers.
             */
            public static final Creator<ManualFullPacketListBean> CREATOR = new Creator<ManualFullPacketListBean>() {
                @Override
                public ManualFullPacketListBean createFromParcel(Parcel in) {
                    // Delegates to the Parcel constructor, which consumes values from the parcel's
                    // current read position.
                    return new ManualFullPacketListBean(in);
                }

                @Override
                public ManualFullPacketListBean[] newArray(int size) {
                    // Only allocates an array of nulls; for size 3 the caller gets three empty
                    // slots to fill.
                    return new ManualFullPacketListBean[size];
                }
            };
        }
    }
}
