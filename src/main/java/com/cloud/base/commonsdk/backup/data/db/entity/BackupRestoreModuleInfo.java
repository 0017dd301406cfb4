/*
 * Holds one module's progress and outcome during a backup or restore run. It is stored as a Room
 * row in module_sync_info, keyed by module name, and sent between components as a Parcelable.
 * Workers update the counters and sizes through setters; several of these lock on the instance so
 * that threads updating the same module share one monitor. updateInfo copies the progress-related
 * state of one instance into another. serverExtra and statisticInfo grow as JSON strings one key
 * at a time, and moduleConfig and moduleErrorCode travel through the Parcel as Gson-produced JSON.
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

import com.cloud.base.commonsdk.backup.util.BackupTrackUtil;
import com.google.gson.reflect.TypeToken;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.helper.BackupRestoreModuleHelper;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.commonbase.utils.GsonUtil;
import com.heytap.cloud.server.config.module.backup.bean.category.ModuleObj;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import com.cloud.base.commonsdk.backup.restore.ErrorCallback;

@Entity(tableName = "module_sync_info")
@TypeConverters({BackupRestoreModuleConvert.class})
public class BackupRestoreModuleInfo implements Parcelable {
    public static final String ESTIMATE_MODULE_SIZE = "estimate_module_size";
    private static final String TAG = "BackupRestoreModuleInfo";
    private String attachments;
    private long completeSize;

    // Kept only as a fallback: getErrorCode reads this int only when moduleErrorCode is null. The
    // column default of 0 gives rows written without the column the value 0.
    @Deprecated
    @ColumnInfo(defaultValue = "0")
    private int errorCode;
    private int failItemCount;
    private long itemCount;
    private long metaDataCount;
    // Persisted through BackupRestoreModuleConvert, declared on the class. In the Parcel it is
    // carried as a JSON string and parsed back in the Parcel constructor.
    private ModuleObj moduleConfig;
    // Transient, and not written to the Parcel. It is also left out of equals, hashCode and
    // updateInfo, so it lives only on the instance that set it.
    private transient String moduleTaskId;

    // The module name is the table's primary key, so each module has one row. It is also compared
    // in equals and hashCode.
    @PrimaryKey
    @NonNull
    private String module;
    private BackupRestoreCode moduleErrorCode;
    private long successItemCount;
    private transient String pgkTaskId;
    private String type;
    private long metaDataFailedCount = 0;
    // Only rises through setProgress; updateInfo and the constructors assign it directly, which is
    // the only way to lower it.
    private double progress = 0.0d;
    private long totalSize = 0;
    private long syncingSize = 0;
    private int transformType = 0;
    private String packageId;

    // Maps the flag to the same two type literals that the six-argument constructor writes and
    // that isBackup tests.
    @Ignore
    private String getType(boolean isBackup) {
        return isBackup ? "type_backup" : "type_restore";
    }

    // Accumulates rather than replaces, e.g. totalSize 100 followed by addTotalSize(50) gives 150.
    // Unlike the size setters, it does not take the instance lock.
    public void addTotalSize(long size) {
        this.totalSize += size;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    // Compares type, packageId, module, transformType and the counters, sizes and progress.
    // Attachments, both error codes, moduleConfig, failItemCount and the JSON extras are ignored.
    // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0.
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BackupRestoreModuleInfo)) {
            return false;
        }
        BackupRestoreModuleInfo backupRestoreModuleInfo = (BackupRestoreModuleInfo) obj;
        return this.transformType == backupRestoreModuleInfo.transformType && this.successItemCount == backupRestoreModuleInfo.successItemCount && this.completeSize == backupRestoreModuleInfo.completeSize && this.syncingSize == backupRestoreModuleInfo.syncingSize && this.metaDataFailedCount == backupRestoreModuleInfo.metaDataFailedCount && Double.compare(backupRestoreModuleInfo.progress, this.progress) == 0 && this.metaDataCount == backupRestoreModuleInfo.metaDataCount && this.totalSize == backupRestoreModuleInfo.totalSize && this.itemCount == backupRestoreModuleInfo.itemCount && Objects.equals(this.type, backupRestoreModuleInfo.type) && Objects.equals(this.packageId, backupRestoreModuleInfo.packageId) && Objects.equals(this.module, backupRestoreModuleInfo.module);
    }

    public String getAttachments() {
        return this.attachments;
    }

    // The synchronized getters and setters share the instance monitor, so a read never overlaps a
    // synchronized write to the same object.
    public synchronized long getCompleteSize() {
        return this.completeSize;
    }

    // Prefers the structured code. If moduleErrorCode is set, its getErrorCode() wins; otherwise
    // the int field is returned, which is 0 unless setErrorCode or a Parcel supplied another
    // value.
    public int getErrorCode() {
        BackupRestoreCode backupRestoreCode = this.moduleErrorCode;
        return backupRestoreCode != null ? backupRestoreCode.getErrorCode() : this.errorCode;
    }

    public int getFailItemCount() {
        return this.failItemCount;
    }

    // Returns an empty string for every instance.
    public String getFinishBackupExtendInfo() {
        return "";
    }

    public long getItemCount() {
        return this.itemCount;
    }

    public long getMetaDataCount() {
        return this.metaDataCount;
    }

    public synchronized long getMetaDataFailedCount() {
        return this.metaDataFailedCount;
    }

    public String getModule() {
        return this.module;
    }

    public ModuleObj getModuleConfig() {
        return this.moduleConfig;
    }

    public BackupRestoreCode getModuleErrorCode() {
        return this.moduleErrorCode;
    }

    public String getModuleTaskId() {
        return this.moduleTaskId;
    }

    public String getPackageId() {
        return this.packageId;
    }

    // Looks up the "appVersion" attachment through BackupRestoreModuleHelper as a Long. A missing
    // value (null) becomes 0, which then counts as below the version threshold.
    public long getPacketBackupAppVersion() {
        Long l10 = (Long) BackupRestoreModuleHelper.INSTANCE.getAttachmentValue(this, "appVersion", new TypeToken<Long>() {
        }.getType());
        return l10 == null ? 0L : l10.longValue();
    }

    public String getPgkTaskId() {
        return this.pgkTaskId;
    }

    public double getProgress() {
        return this.progress;
    }

    public String getServerAttachments() {
        return this.serverAttachments;
    }

    public String getServerExtra() {
        return this.serverExtra;
    }

    public String getStatisticInfo() {
        return this.statisticInfo;
    }

    public synchronized long getSuccessItemCount() {
        return this.successItemCount;
    }

    public synchronized long getSyncingSize() {
        return this.syncingSize;
    }

    public long getTotalSize() {
        return this.totalSize;
    }

    public int getTransformType() {
        return this.transformType;
    }

    public String getType() {
        return this.type;
    }

    // Hashes the same fields that equals compares, so equal instances hash alike.
    public int hashCode() {
        return Objects.hash(this.type, this.packageId, Integer.valueOf(this.transformType), this.module, Long.valueOf(this.successItemCount), Long.valueOf(this.completeSize), Long.valueOf(this.syncingSize), Long.valueOf(this.metaDataFailedCount), Double.valueOf(this.progress), Long.valueOf(this.metaDataCount), Long.valueOf(this.totalSize), Long.valueOf(this.itemCount));
    }

    // Returns true only for the exact "type_backup" string; a null type or "type_restore" gives
    // false.
    public boolean isBackup() {
        return TextUtils.equals("type_backup", this.type);
    }

    public boolean isBackupAppVersionOver90740() {
        return isBackupAppVersionOver90740(getPacketBackupAppVersion());
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public void setBackup(boolean isBackup) {
        this.type = getType(isBackup);
    }

    public synchronized void setCompleteSize(long completeSize) {
        this.completeSize = completeSize;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setFailItemCount(int failItemCount) {
        this.failItemCount = failItemCount;
    }

    public void setItemCount(long itemCount) {
        this.itemCount = itemCount;
    }

    public void setMetaDataCount(long metaDataCount) {
        this.metaDataCount = metaDataCount;
    }

    public synchronized void setMetaDataFailedCount(long metaDataFailedCount) {
        this.metaDataFailedCount = metaDataFailedCount;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setModuleConfig(ModuleObj moduleObj) {
        this.moduleConfig = moduleObj;
    }

    public void setModuleErrorCode(BackupRestoreCode backupRestoreCode) {
        this.moduleErrorCode = backupRestoreCode;
    }

    public void setModuleTaskId(String moduleTaskId) {
        this.moduleTaskId = moduleTaskId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPgkTaskId(String pgkTaskId) {
        this.pgkTaskId = pgkTaskId;
    }

    // Ignores a value lower than the current one and logs it; an equal value is accepted. For
    // example, with progress at 0.6, setProgress(0.4) leaves 0.6, while setProgress(0.8) stores
    // 0.8.
    public void setProgress(double progress) {
        if (progress < this.progress) {
            BackupRestoreLog.info(TAG, "update progress=" + progress + ",current progress=" + this.progress);
            return;
        }
        this.progress = progress;
    }

    public void setServerAttachments(String serverAttachments) {
        this.serverAttachments = serverAttachments;
    }

    public void setServerExtra(String serverExtra) {
        this.serverExtra = serverExtra;
    }

    public void setStatisticInfo(String statisticInfo) {
        this.statisticInfo = statisticInfo;
    }

    public synchronized void setSuccessItemCount(long successItemCount) {
        this.successItemCount = successItemCount;
    }

    public synchronized void setSyncingSize(long syncingSize) {
        this.syncingSize = syncingSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setTransformType(int transformType) {
        this.transformType = transformType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String toString() {
        return "BackupRestoreModuleInfo{type='" + this.type + "', packageId='" + this.packageId + "', transformType=" + this.transformType + ", module='" + this.module + "', itemCount=" + this.itemCount + ", failItemCount=" + this.failItemCount + ", successItemCount=" + this.successItemCount + ", metaDataCount=" + this.metaDataCount + ", metaDataFailedCount=" + this.metaDataFailedCount + ", totalSize=" + this.totalSize + ", completeSize=" + this.completeSize + ", syncingSize=" + this.syncingSize + ", progress=" + this.progress + ", errorCode=" + this.errorCode + ", moduleErrorCode=" + this.moduleErrorCode + ", moduleConfig=" + this.moduleConfig + ", attachments='" + this.attachments + "', serverExtra='" + this.serverExtra + "', serverAttachments='" + this.serverAttachments + "', statisticInfo='" + this.statisticInfo + "'}";
    }

    // Copies state from another instance by reading its synchronized getters one by one, so the
    // copy is not one atomic snapshot. Progress is assigned directly, so it can go down. module,
    // moduleConfig, the server fields, statisticInfo and both task ids are not copied.
    public void updateInfo(BackupRestoreModuleInfo backupRestoreModuleInfo) {
        this.successItemCount = backupRestoreModuleInfo.getSuccessItemCount();
        this.metaDataFailedCount = backupRestoreModuleInfo.getMetaDataFailedCount();
        this.completeSize = backupRestoreModuleInfo.getCompleteSize();
        this.itemCount = backupRestoreModuleInfo.getItemCount();
        this.packageId = backupRestoreModuleInfo.getPackageId();
        this.progress = backupRestoreModuleInfo.getProgress();
        this.transformType = backupRestoreModuleInfo.getTransformType();
        this.type = backupRestoreModuleInfo.getType();
        this.syncingSize = backupRestoreModuleInfo.getSyncingSize();
        this.metaDataCount = backupRestoreModuleInfo.getMetaDataCount();
        this.totalSize = backupRestoreModuleInfo.getTotalSize();
        this.failItemCount = backupRestoreModuleInfo.getFailItemCount();
        // Reads the field rather than getErrorCode(), because that getter would return
        // moduleErrorCode's code instead of the stored int.
        this.errorCode = backupRestoreModuleInfo.errorCode;
        this.moduleErrorCode = backupRestoreModuleInfo.getModuleErrorCode();
        this.attachments = backupRestoreModuleInfo.getAttachments();
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.type);
        parcel.writeString(this.module);
        parcel.writeLong(this.successItemCount);
        parcel.writeLong(this.completeSize);
        parcel.writeLong(this.syncingSize);
        parcel.writeLong(this.metaDataFailedCount);
        parcel.writeDouble(this.progress);
        parcel.writeLong(this.metaDataCount);
        parcel.writeLong(this.totalSize);
        parcel.writeLong(this.itemCount);
        parcel.writeInt(this.failItemCount);
        parcel.writeInt(this.errorCode);
        // Both objects go through GsonUtil as strings and are parsed back with type tokens in the
        // Parcel constructor.
        parcel.writeString(GsonUtil.toJson2(this.moduleConfig));
        parcel.writeString(GsonUtil.toJson2(this.moduleErrorCode));
        parcel.writeString(this.attachments);
        parcel.writeString(this.serverExtra);
        parcel.writeString(this.serverAttachments);
        parcel.writeString(this.statisticInfo);
        parcel.writeInt(this.transformType);
        parcel.writeString(this.packageId);
    }

    // The int progress is widened to double, e.g. 50 becomes 50.0. The zero assignments run first
    // and are then partly overwritten by the arguments.
    public BackupRestoreModuleInfo(int transformType, boolean isBackup, String module, long successItemCount, long metaDataFailedCount, int progress) {
        this.failItemCount = 0;
        this.successItemCount = 0L;
        this.errorCode = 0;
        this.metaDataCount = 0L;
        this.itemCount = 0L;
        this.transformType = transformType;
        this.type = isBackup ? "type_backup" : "type_restore";
        this.module = module;
        this.successItemCount = successItemCount;
        this.metaDataFailedCount = metaDataFailedCount;
        this.progress = progress;
    }

    // Parcelable requires this static field; it rebuilds instances through the protected Parcel
    // constructor.
    public static final Parcelable.Creator<BackupRestoreModuleInfo> CREATOR = new Parcelable.Creator<BackupRestoreModuleInfo>() {
        public BackupRestoreModuleInfo createFromParcel(Parcel parcel) {
            return new BackupRestoreModuleInfo(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public BackupRestoreModuleInfo[] newArray(int size) {
            return new BackupRestoreModuleInfo[size];
        }
    };
    // Compared inclusively: 90740 counts as over the threshold, 90739 does not.
    public static final Long BACKUP_APP_VERSION_90740 = 90740L;
    public static final String KEY_APP_VERSION = "appVersion";
    // Null means no JSON object exists yet; the two-argument setters build one on the first key.
    private String serverExtra = null;
    private String serverAttachments = null;
    private String statisticInfo = null;

    // Starts with all counters at zero and with type and module null until they are set.
    public BackupRestoreModuleInfo() {
        this.failItemCount = 0;
        this.successItemCount = 0L;
        this.errorCode = 0;
        this.metaDataCount = 0L;
        this.itemCount = 0L;
    }

    public static boolean isBackupAppVersionOver90740(long appVersion) {
        return appVersion >= BACKUP_APP_VERSION_90740.longValue();
    }

    // Merges one key into the serverExtra JSON. When the field is null, a new object is created;
    // otherwise the existing JSON is parsed and the key is added or replaced. For example,
    // {"a":"1"} with ("b","2") becomes {"a":"1","b":"2"}. If the stored string fails to parse, the
    // JSONException is logged and the field keeps its old value.
    public void setServerExtra(String key, String value) {
        try {
            if (getServerExtra() == null) {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put(key, value);
                setServerExtra(jSONObject.toString());
            } else {
                JSONObject jSONObject2 = new JSONObject(getServerExtra());
                jSONObject2.put(key, value);
                setServerExtra(jSONObject2.toString());
            }
        } catch (JSONException e) {
            BackupRestoreLog.error(TAG, "setServerExtra e =" + e.getMessage());
        }
    }

    // Same merge as setServerExtra(key, value), applied to statisticInfo, with the same logging
    // when parsing fails.
    public void setStatisticInfo(String key, String value) {
        try {
            if (getStatisticInfo() == null) {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put(key, value);
                setStatisticInfo(jSONObject.toString());
            } else {
                JSONObject jSONObject2 = new JSONObject(getStatisticInfo());
                jSONObject2.put(key, value);
                setStatisticInfo(jSONObject2.toString());
            }
        } catch (JSONException e) {
            BackupRestoreLog.error(TAG, "setStatisticInfo e =" + e.getMessage());
        }
    }

    // Reads fields in exactly the order writeToParcel writes them.
    protected BackupRestoreModuleInfo(Parcel parcel) {
        this.failItemCount = 0;
        this.successItemCount = 0L;
        this.errorCode = 0;
        this.metaDataCount = 0L;
        this.itemCount = 0L;
        this.type = parcel.readString();
        this.module = parcel.readString();
        this.successItemCount = parcel.readLong();
        this.completeSize = parcel.readLong();
        this.syncingSize = parcel.readLong();
        this.metaDataFailedCount = parcel.readLong();
        this.progress = parcel.readDouble();
        this.metaDataCount = parcel.readLong();
        this.totalSize = parcel.readLong();
        this.itemCount = parcel.readLong();
        this.failItemCount = parcel.readInt();
        this.errorCode = parcel.readInt();
        // The raw JSON is held in a final local so that both the error callback and the null check
        // below can report it.
        final String readString = parcel.readString();
        // When GsonUtil invokes the error callback, the raw string is added under "invalidJson"
        // and the map is handed to BackupTrackUtil for tracking.
        this.moduleConfig = (ModuleObj) GsonUtil.fromJsonWithCallback(readString, new TypeToken<ModuleObj>() {
        }.getType(), new ErrorCallback() {
            @Override // callback.ErrorCallback
            public void onUtilsError(HashMap<String, String> hashMap) {
                hashMap.put("invalidJson", readString);
                BackupTrackUtil.trackParseJsonError(hashMap);
            }
        });
        // Parsed without an error callback; a failed parse is neither tracked nor logged here.
        this.moduleErrorCode = (BackupRestoreCode) GsonUtil.fromJsonWithType(parcel.readString(), new TypeToken<BackupRestoreCode>() {
        }.getType());
        this.attachments = parcel.readString();
        this.serverExtra = parcel.readString();
        this.serverAttachments = parcel.readString();
        this.statisticInfo = parcel.readString();
        this.transformType = parcel.readInt();
        this.packageId = parcel.readString();
        // A missing or unparsable config does not stop construction; the instance is still built
        // and the raw JSON is logged for diagnosis.
        if (this.moduleConfig == null) {
            BackupRestoreLog.error(TAG, "moduleConfig is null, JsonData: " + readString);
        }
    }
}
