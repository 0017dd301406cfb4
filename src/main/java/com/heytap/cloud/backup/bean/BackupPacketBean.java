/*
 * Holds the details of one backup packet and passes them between Android components as a
 * Parcelable. The Parcel constructor, readFromParcel and writeToParcel all handle the same
 * seventeen fields in one fixed order, so a field added or moved in one of them must be changed in
 * all three, or every later value is read into the wrong field. Booleans travel as a single byte,
 * 1 for true and 0 for false. getRealPackageId is the only getter with logic: it picks the
 * identifier according to the oldVersion flag.
 */
package com.heytap.cloud.backup.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * 备份包详情数据
 */
@Keep
public class BackupPacketBean implements Parcelable {

    /**
     * Used by Android to rebuild instances from a Parcel; createFromParcel delegates to the Parcel
     * constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<BackupPacketBean> CREATOR = new Creator<BackupPacketBean>() {
        @Override
        public BackupPacketBean createFromParcel(Parcel in) {
            return new BackupPacketBean(in);
        }

        @Override
        public BackupPacketBean[] newArray(int size) {
            return new BackupPacketBean[size];
        }
    };

    /**
     * 备份包ID
     */
    private String packetId;

    /***
     * 包名称
     */
    private String packetName;

    /***
     * 操作类型
     */
    private int operateType;

    /***
     * 备份包文件总的大小
     */
    private long packetSize;

    /***
     * 老的备份包类型
     */
    private boolean oldVersion;

    /***
     * 备份包版本号
     */
    private String moveVersion;

    /***
     * 全量备份
     */
    private int fullVersion;

    /***
     *  备份包类型
     */
    private int packetType;

    /***
     * 备份包开始时间
     */
    private long startTime;

    /***
     * 备份包结束时间
     */
    private long endTime;

    /***
     * 入口
     */
    private String enterId;

    /***
     * 是否是单包版本
     */
    private boolean isSinglePacket;

    /***
     * 本备份包是否可以删除
     */
    private boolean canDelete;

    /***
     * 设备号
     */
    private String deviceSn;

    /***
     * 设备信息
     */
    private String deviceModel;

    /***
     * 是否本机
     */
    private boolean isCurDevice;

    /**
     * Outside unparceling, only setCloudSize assigns it, so a bean built with the no-argument
     * constructor holds 0 until then.
     */
    private long cloudSize;

    /**
     * Leaves every field at its Java default (null, 0 or false); callers fill it through the
     * setters.
     */
    public BackupPacketBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; each read consumes the next
     * value, so one mismatch shifts every field after it.
     */
    protected BackupPacketBean(Parcel in) {
        packetId = in.readString();
        packetName = in.readString();
        operateType = in.readInt();
        packetSize = in.readLong();
        // Any byte other than 0 reads as true, matching the 1 or 0 byte written for oldVersion.
        oldVersion = in.readByte() != 0;
        moveVersion = in.readString();
        fullVersion = in.readInt();
        packetType = in.readInt();
        startTime = in.readLong();
        endTime = in.readLong();
        enterId = in.readString();
        isSinglePacket = in.readByte() != 0;
        canDelete = in.readByte() != 0;
        deviceSn = in.readString();
        deviceModel = in.readString();
        isCurDevice = in.readByte() != 0;
        cloudSize = in.readLong();
    }

    public long getCloudSize() {
        return cloudSize;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getEnterId() {
        return enterId;
    }

    public int getFullVersion() {
        return fullVersion;
    }

    public String getMoveVersion() {
        return moveVersion;
    }

    public int getOperateType() {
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

    /**
     * Old-version packets are identified by device serial number instead of packet ID. For
     * example, with oldVersion true, deviceSn "A" and packetId "B" this returns "A"; with
     * oldVersion false it returns "B".
     */
    public String getRealPackageId() {
        if (isOldVersion()) {
            return deviceSn;
        }

        return packetId;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public boolean isCurDevice() {
        return isCurDevice;
    }

    public boolean isOldVersion() {
        return oldVersion;
    }

    public boolean isSinglePacket() {
        return isSinglePacket;
    }

    /**
     * Overwrites every field of an existing instance from the parcel, with the same read order as
     * the Parcel constructor; it has to change together with that constructor and writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        packetId = in.readString();
        packetName = in.readString();
        operateType = in.readInt();
        packetSize = in.readLong();
        oldVersion = in.readByte() != 0;
        moveVersion = in.readString();
        fullVersion = in.readInt();
        packetType = in.readInt();
        startTime = in.readLong();
        endTime = in.readLong();
        enterId = in.readString();
        isSinglePacket = in.readByte() != 0;
        canDelete = in.readByte() != 0;
        deviceSn = in.readString();
        deviceModel = in.readString();
        isCurDevice = in.readByte() != 0;
        cloudSize = in.readLong();
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public void setCloudSize(long cloudSize) {
        this.cloudSize = cloudSize;
    }

    public void setCurDevice(boolean curDevice) {
        isCurDevice = curDevice;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setEnterId(String enterId) {
        this.enterId = enterId;
    }

    public void setFullVersion(int fullVersion) {
        this.fullVersion = fullVersion;
    }

    public void setMoveVersion(String moveVersion) {
        this.moveVersion = moveVersion;
    }

    public void setOldVersion(boolean oldVersion) {
        this.oldVersion = oldVersion;
    }

    public void setOperateType(int operateType) {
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

    public void setPacketType(int packetType) {
        this.packetType = packetType;
    }

    public void setSinglePacket(boolean singlePacket) {
        isSinglePacket = singlePacket;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        // Lists all seventeen fields for logging, with the String fields in quotes.
        return "BackupPacketBean{"
                + "packetId='" + packetId + '\''
                + ", packetName='" + packetName + '\''
                + ", operateType=" + operateType
                + ", packetSize=" + packetSize
                + ", oldVersion=" + oldVersion
                + ", moveVersion='" + moveVersion + '\''
                + ", fullVersion=" + fullVersion
                + ", packetType=" + packetType
                + ", startTime=" + startTime
                + ", endTime=" + endTime
                + ", enterId='" + enterId + '\''
                + ", isSinglePacket=" + isSinglePacket
                + ", canDelete=" + canDelete
                + ", deviceSn='" + deviceSn + '\''
                + ", deviceModel='" + deviceModel + '\''
                + ", isCurDevice=" + isCurDevice
                + ", cloudSize=" + cloudSize
                + '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because the bean holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes here is the layout that the Parcel constructor and readFromParcel
        // read back; flags are not used because every field is a plain value written directly.
        dest.writeString(packetId);
        dest.writeString(packetName);
        dest.writeInt(operateType);
        dest.writeLong(packetSize);
        // Written as 1 or 0 so the readers can restore it by comparing the byte with 0.
        dest.writeByte((byte) (oldVersion ? 1 : 0));
        dest.writeString(moveVersion);
        dest.writeInt(fullVersion);
        dest.writeInt(packetType);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeString(enterId);
        dest.writeByte((byte) (isSinglePacket ? 1 : 0));
        dest.writeByte((byte) (canDelete ? 1 : 0));
        dest.writeString(deviceSn);
        dest.writeString(deviceModel);
        dest.writeByte((byte) (isCurDevice ? 1 : 0));
        // cloudSize is the final value, so a field appended after it must also be read after
        // cloudSize in both readers.
        dest.writeLong(cloudSize);
    }
}
