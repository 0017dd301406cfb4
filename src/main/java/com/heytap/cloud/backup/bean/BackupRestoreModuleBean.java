/*
 * Carries one backup or restore module's data: its name, size, item counts, progress and status,
 * its selection state, and whether and how it can be restored. It is built empty, from explicit
 * values, or from a server packet module bean, and it is both Serializable and Parcelable.
 * Equality and hashing use only moduleName, so two beans for the same module are equal whatever
 * their progress or counts, which matters when they are held in sets or looked up in lists. The
 * parcel carries fourteen of its fields; the rest come back at their defaults after unparceling.
 */
package com.heytap.cloud.backup.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cloud.base.commonsdk.backup.data.bean.FullPacketDetailBean;
import com.google.gson.reflect.TypeToken;
import com.heytap.cloud.backuprestore.helper.BackupRestoreModuleHelper;
import com.heytap.cloud.backuprestore.module.filter.SystemAppModuleFilter;

import java.io.Serializable;
import java.util.List;

public class BackupRestoreModuleBean implements Serializable, Parcelable {
    private static final String TAG = "BackupRestoreModuleBean";
    /**
     * Rebuilds beans from a Parcel through the Parcel constructor; newArray returns an array of
     * nulls of the requested size.
     */
    public static final Creator<BackupRestoreModuleBean> CREATOR = new Creator<BackupRestoreModuleBean>() {
        @Override
        public BackupRestoreModuleBean createFromParcel(Parcel in) {
            return new BackupRestoreModuleBean(in);
        }

        @Override
        public BackupRestoreModuleBean[] newArray(int size) {
            return new BackupRestoreModuleBean[size];
        }
    };

    //模块名称
    private String moduleName;
    //具体名称
    private String title;
    //图标
    private String icon;
    //模块大小
    private long size;
    //完成个数
    private long completeNum;
    //备份失败的条目数
    private long failCount;
    //条目数
    private long itemCount;
    //模块自定义扩展信息
    private String extendInfo;
    //模块自定义参数
    private String serverAttachment;
    //当前备份状态
    private int status;
    //进度
    private int progress;
    //是否选中
    private boolean isCheck;
    //模块是否支持恢复
    private boolean supportRecoveryFromNet;
    //升级版本后是否可解决不支持恢复的问题
    private boolean solvedByUpdateVersion;
    //不支持恢复的类型
    private int unsupportRecoveryType;
    //模块支持恢复的最低版本
    private int supportRecoveryVersion;
    //模块是否需要弹出自升级提示
    private boolean isNeedShowSelfUpgrade = false;
    //无法备份的应用包名列表
    private List<String> unableAppPkgList;

    //编辑模式是否可以更新数据
    public boolean isUpdateDataScroll;
    //准备页是否可以更新数据
    public boolean isPrepareDataScroll;

    /**
     * Leaves every field at its default; values arrive through the setters.
     */
    public BackupRestoreModuleBean() {
    }

    /**
     * Sets only the listed fields; the int itemCount widens to the long field, while icon,
     * completeNum, failCount, progress and the recovery-version fields keep their defaults.
     */
    public BackupRestoreModuleBean(String moduleName, String title, long size, int itemCount, int status, boolean isCheck, boolean supportRecoveryFromNet) {
        this.moduleName = moduleName;
        this.title = title;
        this.size = size;
        this.itemCount = itemCount;
        this.status = status;
        this.isCheck = isCheck;
        this.supportRecoveryFromNet = supportRecoveryFromNet;
    }

    /**
     * Delegates the shared fields to the seven-argument constructor, then adds the extension info
     * and the server attachment.
     */
    public BackupRestoreModuleBean(String moduleName, String title, long size, int itemCount, int status, boolean isCheck, String extendInfo, boolean supportRecoveryFromNet, String serverAttachment) {
        this(moduleName, title, size, itemCount, status, isCheck, supportRecoveryFromNet);
        this.extendInfo = extendInfo;
        this.serverAttachment = serverAttachment;
    }

    /**
     * Copies a module from a server packet detail: size, recovery support, extension info,
     * attachments and the recovery-version fields. title and icon are not copied and stay null.
     */
    public BackupRestoreModuleBean(FullPacketDetailBean.PacketInfo.FullPacketModuleListBean moduleBean) {
        this.moduleName = moduleBean.getModuleName();
        this.size = moduleBean.getModuleSize();
        // A module known to SystemAppModuleFilter takes the total item count and any other module
        // the successful item count; for a module with 10 items of which 8 succeeded, a system app
        // module gets 10 and any other gets 8.
        if (SystemAppModuleFilter.INSTANCE.containsModule(moduleBean.getModuleName())) {
            this.itemCount = moduleBean.getItemCount();
        } else {
            this.itemCount = moduleBean.getSucItemCount();
        }
        this.supportRecoveryFromNet = moduleBean.isSupportRecovery();
        this.extendInfo = moduleBean.getExtendInfo();
        this.serverAttachment = moduleBean.getAttachments();
        // A bean built from the server starts at status 0.
        this.status = 0;
        // The module is preselected exactly when the server reports that it can be restored.
        this.isCheck = moduleBean.isSupportRecovery();
        this.solvedByUpdateVersion = moduleBean.isSolvedByUpdateVersion();
        this.unsupportRecoveryType = moduleBean.getUnsupportRecoveryType();
        this.supportRecoveryVersion = moduleBean.getSupportRecoveryVersion();
    }

    /**
     * Reads the fourteen parceled fields in the order writeToParcel writes them; a change on one
     * side must be made on the other, or later fields shift.
     */
    protected BackupRestoreModuleBean(Parcel in) {
        moduleName = in.readString();
        title = in.readString();
        icon = in.readString();
        size = in.readLong();
        completeNum = in.readLong();
        failCount = in.readLong();
        itemCount = in.readLong();
        extendInfo = in.readString();
        serverAttachment = in.readString();
        status = in.readInt();
        progress = in.readInt();
        isCheck = in.readByte() != 0;
        isUpdateDataScroll = in.readByte() != 0;
        isPrepareDataScroll = in.readByte() != 0;
    }

    /**
     * Two beans are equal when their module names match under TextUtils.equals, which also treats
     * two null names as equal; every other field is ignored.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof BackupRestoreModuleBean) {
            return TextUtils.equals(((BackupRestoreModuleBean) obj).getModuleName(), moduleName);
        }
        return false;
    }


    public long getCompleteNum() {
        return completeNum;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public long getFailCount() {
        return failCount;
    }

    public String getIcon() {
        return icon;
    }

    public boolean getIsNeedShowSelfUpgrade() {
        return isNeedShowSelfUpgrade;
    }

    public long getItemCount() {
        return itemCount;
    }

    public String getModuleName() {
        return moduleName;
    }

    /**
     * Looks up the "appVersion" key in this module's server attachment through
     * BackupRestoreModuleHelper, asking for a Long, and returns 0 when the lookup yields null.
     */
    public long getPacketBackupAppVersion() {
        Long result = BackupRestoreModuleHelper.INSTANCE.getServerAttachmentValue(this, "appVersion", new TypeToken<Long>() {
        }.getType());
        return result == null ? 0 : result;
    }

    public int getProgress() {
        return progress;
    }

    public String getServerAttachment() {
        return serverAttachment;
    }

    public long getSize() {
        return size;
    }

    public int getStatus() {
        return status;
    }

    public int getSupportRecoveryVersion() {
        return supportRecoveryVersion;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getUnableAppPkgList() {
        return unableAppPkgList;
    }

    public int getUnsupportRecoveryType() {
        return unsupportRecoveryType;
    }

    /**
     * Hashes moduleName alone, matching equals, so beans for the same module give the same hash.
     */
    @Override
    public int hashCode() {
        return moduleName.hashCode();
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * Only a progress of exactly 100 counts as complete; 99 or any other value returns false.
     */
    public boolean isComplete() {
        return progress == 100;
    }

    public boolean isSolvedByUpdateVersion() {
        return solvedByUpdateVersion;
    }

    public boolean isSupportRecoveryFromNet() {
        return supportRecoveryFromNet;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setCompleteNum(long completeNum) {
        this.completeNum = completeNum;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public void setFailCount(long failCount) {
        this.failCount = failCount;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIsNeedShowSelfUpgrade(boolean isNeedShowSelfUpgrade) {
        this.isNeedShowSelfUpgrade = isNeedShowSelfUpgrade;
    }

    public void setItemCount(long itemCount) {
        this.itemCount = itemCount;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setServerAttachment(String serverAttachment) {
        this.serverAttachment = serverAttachment;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSolvedByUpdateVersion(boolean solvedByUpdateVersion) {
        this.solvedByUpdateVersion = solvedByUpdateVersion;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSupportRecoveryFromNet(boolean supportRecoveryFromNet) {
        this.supportRecoveryFromNet = supportRecoveryFromNet;
    }

    public void setSupportRecoveryVersion(int supportRecoveryVersion) {
        this.supportRecoveryVersion = supportRecoveryVersion;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnableAppPkgList(List<String> unableAppPkgList) {
        this.unableAppPkgList = unableAppPkgList;
    }

    public void setUnsupportRecoveryType(int unsupportRecoveryType) {
        this.unsupportRecoveryType = unsupportRecoveryType;
    }

    /**
     * Prints title under the label name and leaves out extendInfo, serverAttachment and the
     * recovery fields.
     */
    @Override
    public String toString() {
        return "BackupRestoreModuleBean{" + "moduleName='" + moduleName + '\'' + ", name='" + title + '\''
                + ", icon='" + icon + '\'' + ", size='" + size + '\'' + ", completeNum=" + completeNum
                + ", failCount=" + failCount + ", itemCount=" + itemCount + ", status=" + status + ", progress="
                + progress + ", isCheck=" + isCheck + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the parceled fields in the fixed order the Parcel constructor reads them;
     * supportRecoveryFromNet, solvedByUpdateVersion, unsupportRecoveryType,
     * supportRecoveryVersion, isNeedShowSelfUpgrade and unableAppPkgList are not part of this
     * layout.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(moduleName);
        dest.writeString(title);
        dest.writeString(icon);
        dest.writeLong(size);
        dest.writeLong(completeNum);
        dest.writeLong(failCount);
        dest.writeLong(itemCount);
        dest.writeString(extendInfo);
        dest.writeString(serverAttachment);
        dest.writeInt(status);
        dest.writeInt(progress);
        // Booleans are written as 1 or 0 bytes and read back as true for any byte other than 0.
        dest.writeByte((byte) (isCheck ? 1 : 0));
        dest.writeByte((byte) (isUpdateDataScroll ? 1 : 0));
        dest.writeByte((byte) (isPrepareDataScroll ? 1 : 0));
    }
}
