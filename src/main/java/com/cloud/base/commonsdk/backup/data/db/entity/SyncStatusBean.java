/*
 * Room entity for the sync_status table, one row per uniqueKey, describing a backup or restore
 * run: type, package, device, flags, status, modules and error code. It is also Parcelable, so it
 * can be passed between Android components. Values without their own column live in the
 * attachments JSON string: setAttachment stores each value as JSON text under a key, and
 * getAttachmentValue parses it back with a type the caller supplies; the ssoid accessors use this
 * path. writeToParcel and the Parcel constructor must handle fields in the same order, and the
 * error code travels as a JSON string.
 */
package com.cloud.base.commonsdk.backup.data.db.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.cloud.base.commonsdk.backup.data.db.converter.Converter;
import com.google.gson.reflect.TypeToken;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.commonbase.utils.GsonUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

@Entity(tableName = "sync_status")
@TypeConverters({Converter.class, BackupRestoreCodeConvert.class})
public class SyncStatusBean implements Parcelable {

    private static final String TAG = "SyncStatusBean";

    // Key for the ssoid inside the attachments JSON.
    private static final String SSOID_KEY = "ssoid_key";

    // Builds instances through the Parcel constructor; Android needs this for Parcelable types.
    public static final Parcelable.Creator<SyncStatusBean> CREATOR = new Parcelable.Creator<SyncStatusBean>() {
        @Override
        public SyncStatusBean createFromParcel(Parcel source) {
            return new SyncStatusBean(source);
        }

        @Override
        public SyncStatusBean[] newArray(int size) {
            return new SyncStatusBean[size];
        }
    };

    // Primary key of sync_status; newInstance always uses the same fixed value.
    @NonNull
    @PrimaryKey
    private String uniqueKey;

    @NonNull
    private String type;

    @NonNull
    private String packageId;

    private String packageName;

    private String deviceSn;

    private boolean isManual;

    private boolean force;

    private boolean isFromOldVersionBackup;

    private int status;

    private int systemRecoverStatus;

    private String versionInfo;

    @ColumnInfo(defaultValue = "0")
    private long createTime;

    // Deprecated, but still a column with default 0, and still written to the parcel and read from
    // it.
    @ColumnInfo(defaultValue = "0")
    @Deprecated
    private int interruptReason;

    private List<String> syncModules;

    private String attachments;

    // Starts as the default code; the Room type converters listed on the class store it in a
    // column.
    private BackupRestoreCode errorCode = BackupRestoreCode.CREATOR.defaultCode();

    public SyncStatusBean() {
    }

    // Every instance from here has the same unique key, so all of them refer to one row.
    public static SyncStatusBean newInstance() {
        SyncStatusBean dbStatus = new SyncStatusBean();
        dbStatus.setUniqueKey("db_status_unique");
        return dbStatus;
    }

    public String getAttachments() {
        return attachments;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    // Never returns null; a null field is replaced by the default code.
    public BackupRestoreCode getErrorCode() {
        return null != errorCode ? errorCode : BackupRestoreCode.CREATOR.defaultCode();
    }

    @Deprecated
    public int getInterruptReason() {
        return interruptReason;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSsoid() {
        // An absent or unreadable ssoid reads as an empty string.
        String result = getAttachmentValue(SSOID_KEY, new TypeToken<String>(){}.getType());
        return result == null ? "" : result;
    }

    public int getStatus() {
        return status;
    }

    public List<String> getSyncModules() {
        return syncModules;
    }

    public int getSystemRecoverStatus() {
        return systemRecoverStatus;
    }

    public String getType() {
        return type;
    }

    @NonNull
    public String getUniqueKey() {
        return uniqueKey;
    }

    public String getVersionInfo() {
        return versionInfo;
    }

    public boolean isForce() {
        return force;
    }

    public boolean isFromOldVersionBackup() {
        return isFromOldVersionBackup;
    }

    public boolean isManual() {
        return isManual;
    }

    // TextUtils.equals is null-safe, so a null type gives false; only the exact text "type_backup"
    // counts as a backup.
    @Ignore
    public boolean isBackup() {
        return TextUtils.equals("type_backup", type);
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setErrorCode(BackupRestoreCode errorCode) {
        this.errorCode = errorCode;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public void setFromOldVersionBackup(boolean fromOldVersionBackup) {
        isFromOldVersionBackup = fromOldVersionBackup;
    }

    @Deprecated
    public void setInterruptReason(int interruptReason) {
        this.interruptReason = interruptReason;
    }

    public void setManual(boolean manual) {
        isManual = manual;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSsoid(String ssoid) {
        setAttachment(SSOID_KEY, ssoid);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSyncModules(List<String> syncModules) {
        this.syncModules = syncModules;
    }

    public void setSystemRecoverStatus(int systemRecoverStatus) {
        this.systemRecoverStatus = systemRecoverStatus;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUniqueKey(@NonNull String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public void setVersionInfo(String versionInfo) {
        this.versionInfo = versionInfo;
    }

    /**
     * 获取附加字段的数据
     * @param key 取值的键值key
     * @param type 取值的类型是装入数据的类型
     * @return 返回值为T类型，若字段不存在或者另外异常发生的话，将会返回null
     */
    public <T> T getAttachmentValue(String key, Type type) {
        // optString(key, null) gives null for a missing key, and an empty string is also treated
        // as absent. Each stored value is JSON text nested inside the outer object, so it is
        // parsed a second time with the supplied type. Any failure is logged and null is returned.
        if (null != attachments) {
            try {
                JSONObject object = new JSONObject(attachments);
                String valueString = object.optString(key, null);
                if (valueString != null && !valueString.isEmpty()) {
                    return GsonUtil.fromJsonWithType(valueString, type);
                }
            } catch (Exception e) {
                BackupRestoreLog.error(TAG, "getValueFromJsonStr e = " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * 存入附加字段的数据到attachments字段里面
     * @param key 存入数据的键值key
     * @param value 需要存入的数据，为null时不存入
     */
    public <T> void setAttachment(String key, T value) {
        // A null value is ignored, so this cannot clear a key; the earlier value is kept.
        if (value == null) {
            return;
        }
        try {
            JSONObject object;
            // Existing keys are kept, and the given key is overwritten, so calling this twice with
            // one key leaves only the second value.
            if (null == attachments || attachments.isEmpty()) {
                object = new JSONObject();
            } else {
                object = new JSONObject(attachments);
            }
            object.put(key, GsonUtil.toJson2(value));
            setAttachments(object.toString());
        } catch (Exception e) {
            BackupRestoreLog.error(TAG, "setAttachment e = " + e.getMessage());
        }
    }

    @Override
    public String toString() {
        return "SyncStatusBean{" +
                "uniqueKey='" + uniqueKey + '\'' +
                ", type='" + type + '\'' +
                ", packageId='" + packageId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", deviceSn='" + deviceSn + '\'' +
                ", isManual=" + isManual +
                ", force=" + force +
                ", isFromOldVersionBackup=" + isFromOldVersionBackup +
                ", status=" + status +
                ", systemRecoverStatus=" + systemRecoverStatus +
                ", versionInfo='" + versionInfo + '\'' +
                ", createTime=" + createTime +
                ", interruptReason=" + interruptReason +
                ", errorCode=" + errorCode +
                ", syncModules=" + syncModules +
                ", attachments='" + attachments + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in SyncStatusBean(Parcel) exactly; booleans go
        // as single bytes, 1 or 0.
        dest.writeString(this.uniqueKey);
        dest.writeString(this.type);
        dest.writeString(this.packageId);
        dest.writeString(this.packageName);
        dest.writeString(this.deviceSn);
        dest.writeByte(this.isManual ? (byte) 1 : (byte) 0);
        dest.writeByte(this.force ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFromOldVersionBackup ? (byte) 1 : (byte) 0);
        dest.writeInt(this.status);
        dest.writeInt(this.systemRecoverStatus);
        dest.writeString(this.versionInfo);
        dest.writeLong(this.createTime);
        dest.writeInt(this.interruptReason);
        dest.writeStringList(this.syncModules);
        dest.writeString(this.attachments);
        // The error code is sent as JSON text rather than as a parcelable.
        dest.writeString(GsonUtil.toJson2(this.errorCode));
    }

    // Reads in the same order as writeToParcel; any change to one must be mirrored in the other.
    protected SyncStatusBean(Parcel in) {
        this.uniqueKey = in.readString();
        this.type = in.readString();
        this.packageId = in.readString();
        this.packageName = in.readString();
        this.deviceSn = in.readString();
        this.isManual = in.readByte() != 0;
        this.force = in.readByte() != 0;
        this.isFromOldVersionBackup = in.readByte() != 0;
        this.status = in.readInt();
        this.systemRecoverStatus = in.readInt();
        this.versionInfo = in.readString();
        this.createTime = in.readLong();
        this.interruptReason = in.readInt();
        this.syncModules = in.createStringArrayList();
        this.attachments = in.readString();
        // If the JSON text does not yield a code, errorCode can be left null here; getErrorCode
        // then returns the default.
        this.errorCode = GsonUtil.fromJson2(in.readString(), BackupRestoreCode.class);
    }
}
