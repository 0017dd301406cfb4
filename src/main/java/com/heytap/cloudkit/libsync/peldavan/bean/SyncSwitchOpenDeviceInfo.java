/*
 * Describes one device's switch status: device type code, model, whether it is the current device,
 * update time and state code. It can travel through a Parcel. The Parcel constructor reads fields
 * in the order writeToParcel writes them, and Android uses CREATOR to rebuild instances from a
 * Parcel.
 */
package com.heytap.cloudkit.libsync.peldavan.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.heytap.cloudkit.libsync.bean.CloudDeviceType;

@Keep
public class SyncSwitchOpenDeviceInfo implements Parcelable {
    private int deviceType;
    private String deviceModel;
    private boolean currentDevice;
    private long switchUpdateTime;
    private int switchState;

    /**
     * Reads must follow the exact write order: int, String, byte, long, int. Changing one side
     * without the other shifts every later field.
     */
    protected SyncSwitchOpenDeviceInfo(Parcel in) {
        deviceType = in.readInt();
        deviceModel = in.readString();
        // Any non-zero byte reads back as true.
        currentDevice = in.readByte() != 0;
        switchUpdateTime = in.readLong();
        switchState = in.readInt();
    }

    public static final Creator<SyncSwitchOpenDeviceInfo> CREATOR = new Creator<SyncSwitchOpenDeviceInfo>() {
        @Override
        public SyncSwitchOpenDeviceInfo createFromParcel(Parcel in) {
            return new SyncSwitchOpenDeviceInfo(in);
        }

        @Override
        public SyncSwitchOpenDeviceInfo[] newArray(int size) {
            return new SyncSwitchOpenDeviceInfo[size];
        }
    };

    /**
     * Converts the raw code through CloudDeviceType.getDeviceType; getDeviceType below returns the
     * raw int instead.
     */
    public CloudDeviceType getCloudDeviceType() {
        return CloudDeviceType.getDeviceType(deviceType);
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public int getDeviceType() {
        return deviceType;
    }

    /**
     * Raw int code; SwitchState.getSwitchState turns it into an enum, and
     * SwitchState.isSyncSwitchOpen and isBackupSwitchOpen test it directly.
     */
    public int getSwitchState() {
        return switchState;
    }

    public long getSwitchUpdateTime() {
        return switchUpdateTime;
    }

    public boolean isCurrentDevice() {
        return currentDevice;
    }

    public void setCurrentDevice(boolean currentDevice) {
        this.currentDevice = currentDevice;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }

    public void setSwitchUpdateTime(long switchUpdateTime) {
        this.switchUpdateTime = switchUpdateTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "SyncSwitchOpenDeviceInfo{" + "deviceType=" + deviceType + ", deviceModel='" + deviceModel + '\'' + ", currentDevice=" + currentDevice + ", switchUpdateTime=" + switchUpdateTime
                + ", switchState=" + switchState + '}';
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(deviceType);
        dest.writeString(deviceModel);
        // The flag goes out as byte 1 for true and 0 for false, which matches the non-zero check
        // when reading.
        dest.writeByte((byte) (currentDevice ? 1 : 0));
        dest.writeLong(switchUpdateTime);
        dest.writeInt(switchState);
    }
}
