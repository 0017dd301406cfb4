/*
 * Holds one row of the backup device and package list, plus the display state that row needs: item
 * type, device and package details, selection, expansion, margins, colours and recovery flags.
 * Rows form a two-level tree, since a row's child list holds further rows. Most state is set
 * through plain setters. copy() and the Parcel path each carry only a fixed subset of the fields,
 * so anything outside that subset returns to its field default in a copy or after unparceling.
 * isEnabled() and getRealPackageId() are the only methods that derive a value from several fields.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloud.backup.bean.BackupRestoreModuleBean;
import com.heytap.cloud.backuprestore.bswitch.BackupRestoreOptUiStyle;
import com.heytap.cloud.commonbase.utils.GsonUtil;

import java.util.List;

public class BackupItemData implements Parcelable {
    /**
     * Support codes form their own group, separate from the row-type codes below;
     * TYPE_MODULE_INCOMPATIBLE_DATA has the same value 1 as TYPE_HEADER, so a bare int does not
     * show which group it belongs to.
     */
    public static final int TYPE_SUPPORT = -1;
    public static final int TYPE_DEFAULT_NOT_SUPPORT = 0;
    public static final int TYPE_MODULE_INCOMPATIBLE_DATA = 1;

    /**
     * Row-type codes are stored in itemType. They are not contiguous (1–4, 9, 10, 12–18 and 101),
     * so a new code must be checked against every value already used here.
     */
    public static final int TYPE_HEADER = 1;

    public static final int TYPE_TITLE = 2;

    public static final int TYPE_PHONE_MODEL = 3;

    /**
     * 设备列表子项
     */
    public static final int TYPE_PHONE_CHILD = 4;

    public static final int TYPE_TOP_TIP = 17;

    public static final int TYPE_HEADER_PACKAGE = 10;

    public static final int TYPE_SPACE_BOTTOM = 9;

    public static final int TYPE_MODEL_OPTION = 12;

    public static final int TYPE_LOADING = 13;

    public static final int TYPE_ERROR = 14;

    public static final int TYPE_UPGRADE = 15;

    public static final int TYPE_COMPATIBILITY = 16;

    public static final int TYPE_PRD_DISABLE = 101;


    public static final int TYPE_ERROR_PKG_DELETED = 18;
    /**
     * Holds one of the TYPE_ row codes; its default is 0, which no row-type constant uses.
     */
    private int itemType;

    private int titleResId;

    private int status;


    private boolean oldVersion;

    private long operateType;

    private boolean curDevice;

    private String packetName;
    private long packetSize;
    private String optId;
    private String packetId;
    private String tips;
    private String title;
    private String deviceModel;
    private String deviceSn;
    /**
     * Nested rows under a device row; this stays null when nothing sets it, and copy() shares the
     * same list instance instead of copying it.
     */
    private List<BackupItemData> child;
    private boolean selected;
    private int packetType;
    private String moveVersion;
    /**
     * Rows start expanded; copy() and the Parcel path both keep this flag.
     */
    private boolean expanded = true;
    private long endTime;
    /**
     * Group and child positions stay -1 until a caller assigns them.
     */
    private int groupPosition = -1;
    private int childPosition = -1;
    private boolean showTopMarginView = false;
    private boolean showBottomMarginView = false;
    private boolean isFirstPosInGroup = false;
    private boolean isEndPosInGroup = false;
    /**
     * Crosses the Parcel as a JSON string rather than as Parcelable objects (see writeToParcel).
     */
    private List<BackupRestoreModuleBean> moduleBeans;
    /**
     * 机型
     */
    private int deviceType;
    private long lastBackupTime = 0L;
    /**
     * 设备上是否有备份数据
     */
    private boolean hasBackup;

    /**
     * 已使用的备份空间
     */
    private long totalUsedSpaceSize;

    /**
     * 是否可以删除
     */
    private boolean supportDelete;

    /**
     * 同一台设备上备份包的数量
     */
    private int sameDevicePackageListSize;

    /**
     * 是否可选择
     */
    private boolean isCheck = true;

    public CharSequence getAssignment() {
        return assignment;
    }

    public void setAssignment(CharSequence assignment) {
        this.assignment = assignment;
    }

    private CharSequence assignment;

    /**
     * Starts as the normal style from BackupRestoreOptUiStyle; neither copy() nor the Parcel path
     * carries it.
     */
    private int layoutStyle = BackupRestoreOptUiStyle.STYLE_NORMAL.getStyle();

    /**
     * The summary colours start from fixed int defaults that the setters can replace; copy() and
     * the Parcel path carry neither of them, so a copy gets these defaults back.
     */
    private int summaryTextColor = 2131100768;
    private int summaryDisableTextColor = 2131100576;

    private CharSequence summary;

    private int assignmentTextColor;


    public int getSummaryTextColor() {
        return summaryTextColor;
    }

    public void setSummaryTextColor(int summaryTextColor) {
        this.summaryTextColor = summaryTextColor;
    }

    public int getAssignmentTextColor() {
        return assignmentTextColor;
    }

    public void setAssignmentTextColor(int assignmentTextColor) {
        this.assignmentTextColor = assignmentTextColor;
    }

    public int getSummaryDisableTextColor() {
        return summaryDisableTextColor;
    }

    public void setSummaryDisableTextColor(int summaryDisableTextColor) {
        this.summaryDisableTextColor = summaryDisableTextColor;
    }

    /**
     * Makes a shallow copy. child and moduleBeans point to the same lists as the source. tips,
     * title, optId, icon, summary, assignment, the colours, layoutStyle, supportDelete, isCheck,
     * needShowSelfUpgrade, unsupportRecoveryType, supportRecoveryFromNet, recoveryState,
     * supportRecoveryVersion and order are not assigned, so the copy keeps their field defaults.
     */
    public BackupItemData copy() {
        BackupItemData backupItemData = new BackupItemData();
        backupItemData.itemType = itemType;
        backupItemData.titleResId = titleResId;
        backupItemData.status = status;
        backupItemData.oldVersion = oldVersion;
        backupItemData.operateType = operateType;
        backupItemData.curDevice = curDevice;
        backupItemData.packetName = packetName;
        backupItemData.packetSize = packetSize;
        backupItemData.packetId = packetId;
        backupItemData.deviceModel = deviceModel;
        backupItemData.deviceSn = deviceSn;
        // Reference copy: adding to or removing from the copy's child list also changes the
        // source's list.
        backupItemData.child = child;
        backupItemData.selected = selected;
        backupItemData.packetType = packetType;
        backupItemData.moveVersion = moveVersion;
        backupItemData.expanded = expanded;
        backupItemData.endTime = endTime;
        backupItemData.groupPosition = groupPosition;
        backupItemData.childPosition = childPosition;
        backupItemData.showTopMarginView = showTopMarginView;
        backupItemData.showBottomMarginView = showBottomMarginView;
        backupItemData.isFirstPosInGroup = isFirstPosInGroup;
        backupItemData.isEndPosInGroup = isEndPosInGroup;
        backupItemData.moduleBeans = moduleBeans;
        backupItemData.sameDevicePackageListSize =
                sameDevicePackageListSize;
        backupItemData.deviceType = deviceType;
        backupItemData.lastBackupTime = lastBackupTime;
        backupItemData.hasBackup = hasBackup;
        backupItemData.totalUsedSpaceSize = totalUsedSpaceSize;
        return backupItemData;
    }

    public long getTotalUsedSpaceSize() {
        return totalUsedSpaceSize;
    }

    public void setTotalUsedSpaceSize(long totalUsedSpaceSize) {
        this.totalUsedSpaceSize = totalUsedSpaceSize;
    }

    public boolean isHasBackup() {
        return hasBackup;
    }

    public void setHasBackup(boolean hasBackup) {
        this.hasBackup = hasBackup;
    }

    public long getLastBackupTime() {
        return lastBackupTime;
    }

    public void setLastBackupTime(long lastBackupTime) {
        this.lastBackupTime = lastBackupTime;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getSameDevicePackageListSize() {
        return sameDevicePackageListSize;
    }

    public void setSameDevicePackageListSize(int sameDevicePackageListSize) {
        this.sameDevicePackageListSize = sameDevicePackageListSize;
    }

    public List<BackupRestoreModuleBean> getModuleBeans() {
        return moduleBeans;
    }

    public void setModuleBeans(List<BackupRestoreModuleBean> moduleBeans) {
        this.moduleBeans = moduleBeans;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    public int getChildPosition() {
        return childPosition;
    }

    public void setChildPosition(int childPosition) {
        this.childPosition = childPosition;
    }

    public boolean isShowTopMarginView() {
        return showTopMarginView;
    }

    public boolean isShowBottomMarginView() {
        return showBottomMarginView;
    }

    public boolean isFirstPosInGroup() {
        return isFirstPosInGroup;
    }

    public boolean isEndPosInGroup() {
        return isEndPosInGroup;
    }

    public void setFirstPosInGroup(boolean firstPosInGroup) {
        isFirstPosInGroup = firstPosInGroup;
    }

    public void setEndPosInGroup(boolean endPosInGroup) {
        isEndPosInGroup = endPosInGroup;
    }

    /**
     * The four margin helpers each set both flags together, so each call leaves one of the four
     * top/bottom combinations in place.
     */
    public void showTopMarinViewOnly() {
        this.showTopMarginView = true;
        this.showBottomMarginView = false;
    }

    public void showBottomMarginViewOnly() {
        this.showTopMarginView = false;
        this.showBottomMarginView = true;
    }

    public void showTopAndBottomMarginView() {
        this.showTopMarginView = true;
        this.showBottomMarginView = true;
    }

    public void dismissTopAndBottomMarginView() {
        this.showTopMarginView = false;
        this.showBottomMarginView = false;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public int getPacketType() {
        return packetType;
    }

    public void setPacketType(int packetType) {
        this.packetType = packetType;
    }

    public String getMoveVersion() {
        return moveVersion;
    }

    public void setMoveVersion(String moveVersion) {
        this.moveVersion = moveVersion;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isCurDevice() {
        return curDevice;
    }

    public void setCurDevice(boolean curDevice) {
        this.curDevice = curDevice;
    }

    public List<BackupItemData> getChild() {
        return child;
    }

    public void setChild(List<BackupItemData> child) {
        this.child = child;
    }

    public long getOperateType() {
        return operateType;
    }

    public void setOperateType(long operateType) {
        this.operateType = operateType;
    }

    public boolean isOldVersion() {
        return oldVersion;
    }

    public void setOldVersion(boolean oldVersion) {
        this.oldVersion = oldVersion;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    /**
     * Together with supportRecoveryFromNet and recoveryState, this feeds isEnabled().
     */
    private boolean needShowSelfUpgrade = false;

    public String getPacketName() {
        return packetName;
    }

    public void setPacketName(String packetName) {
        this.packetName = packetName;
    }

    public long getPacketSize() {
        return packetSize;
    }

    public void setPacketSize(long packetSize) {
        this.packetSize = packetSize;
    }

    public boolean isNeedShowSelfUpgrade() {
        return needShowSelfUpgrade;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
    }

    public boolean isSupportRecoveryFromNet() {
        return supportRecoveryFromNet;
    }

    public void setSupportRecoveryFromNet(boolean supportRecoveryFromNet) {
        this.supportRecoveryFromNet = supportRecoveryFromNet;
    }

    private Drawable icon;

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public boolean isSupportDelete() {
        return supportDelete;
    }

    public void setSupportDelete(boolean supportDelete) {
        this.supportDelete = supportDelete;
    }


    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setNeedShowSelfUpgrade(boolean needShowSelfUpgrade) {
        this.needShowSelfUpgrade = needShowSelfUpgrade;
    }

    public int getUnsupportRecoveryType() {
        return unsupportRecoveryType;
    }

    public void setUnsupportRecoveryType(int unsupportRecoveryType) {
        this.unsupportRecoveryType = unsupportRecoveryType;
    }

    /**
     * Starts at -1 until set; copy() and the Parcel path do not carry it.
     */
    private int unsupportRecoveryType = -1;

    public void setLayoutStyle(int layoutStyle) {
        this.layoutStyle = layoutStyle;
    }

    public int getLayoutStyle() {
        return layoutStyle;
    }

    private boolean supportRecoveryFromNet;

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setOptId(String optId) {
        this.optId = optId;
    }

    public String getOptId() {
        return optId;
    }

    /**
     * Derives whether the row is enabled from three fields; recoveryState 2 disables the row on
     * every path.
     */
    public boolean isEnabled() {
        // recovery state 2 disables the item
        boolean basicRecovery = recoveryState != 2;
        // When network recovery is supported, only the recovery state matters.
        if (isSupportRecoveryFromNet()) {
            return basicRecovery;
        }
        // Otherwise needShowSelfUpgrade must also be true. Example: supportRecoveryFromNet false,
        // needShowSelfUpgrade false, recoveryState 0 gives false; setting needShowSelfUpgrade to
        // true then gives true.
        return isNeedShowSelfUpgrade() && basicRecovery;
    }

    public CharSequence getSummary() {
        return summary;
    }

    public void setSummary(CharSequence summary) {
        this.summary = summary;
    }

    public int getRecoveryState() {
        return recoveryState;
    }

    public void setRecoveryState(int recoveryState) {
        this.recoveryState = recoveryState;
    }

    private int recoveryState;

    private int supportRecoveryVersion;

    public int getSupportRecoveryVersion() {
        return supportRecoveryVersion;
    }

    public void setSupportRecoveryVersion(int supportRecoveryVersion) {
        this.supportRecoveryVersion = supportRecoveryVersion;
    }

    /**
     * Old-version packages are identified by deviceSn and all others by packetId;
     * BackupItemDataMapper puts the device's serial on each package row, so an old-version package
     * row returns that serial.
     */
    public String getRealPackageId() {
        return isOldVersion() ? deviceSn : packetId;
    }

    /**
     * Starts at Integer.MIN_VALUE, below every order a caller can set.
     */
    private int order = Integer.MIN_VALUE;


    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(this.itemType);
        dest.writeInt(this.titleResId);
        dest.writeInt(this.status);
        // Booleans travel as a single byte, 1 or 0, and are read back as byte != 0.
        dest.writeByte(this.oldVersion ? (byte) 1 : (byte) 0);
        dest.writeLong(this.operateType);
        dest.writeByte(this.curDevice ? (byte) 1 : (byte) 0);
        dest.writeString(this.packetName);
        dest.writeLong(this.packetSize);
        dest.writeString(this.packetId);
        dest.writeString(this.deviceModel);
        dest.writeString(this.deviceSn);
        // Child rows are written recursively through this same method; writeTypedList marks a null
        // list so that createTypedArrayList reads it back as null.
        dest.writeTypedList(this.child);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.packetType);
        dest.writeString(this.moveVersion);
        dest.writeByte(this.expanded ? (byte) 1 : (byte) 0);
        dest.writeLong(this.endTime);
        dest.writeInt(this.groupPosition);
        dest.writeInt(this.childPosition);
        dest.writeByte(this.showTopMarginView ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showBottomMarginView ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFirstPosInGroup ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isEndPosInGroup ? (byte) 1 : (byte) 0);
        // moduleBeans goes through GsonUtil as JSON text, so BackupRestoreModuleBean does not need
        // to be Parcelable.
        dest.writeString(GsonUtil.toJson2(this.moduleBeans));
        dest.writeInt(this.deviceType);
        dest.writeLong(this.lastBackupTime);
        dest.writeByte(this.hasBackup ? (byte) 1 : (byte) 0);
        dest.writeLong(this.totalUsedSpaceSize);
    }

    public BackupItemData() {
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them; every field not read here keeps
     * its declared default.
     */
    protected BackupItemData(Parcel in) {
        this.itemType = in.readInt();
        this.titleResId = in.readInt();
        this.status = in.readInt();
        this.oldVersion = in.readByte() != 0;
        this.operateType = in.readLong();
        this.curDevice = in.readByte() != 0;
        this.packetName = in.readString();
        this.packetSize = in.readLong();
        this.packetId = in.readString();
        this.deviceModel = in.readString();
        this.deviceSn = in.readString();
        // Rebuilds the child list by calling CREATOR again for each nested row.
        this.child = in.createTypedArrayList(BackupItemData.CREATOR);
        this.selected = in.readByte() != 0;
        this.packetType = in.readInt();
        this.moveVersion = in.readString();
        this.expanded = in.readByte() != 0;
        this.endTime = in.readLong();
        this.groupPosition = in.readInt();
        this.childPosition = in.readInt();
        this.showTopMarginView = in.readByte() != 0;
        this.showBottomMarginView = in.readByte() != 0;
        this.isFirstPosInGroup = in.readByte() != 0;
        this.isEndPosInGroup = in.readByte() != 0;
        // The anonymous TypeToken subclass keeps the generic element type, so Gson can rebuild a
        // List<BackupRestoreModuleBean> and not a list of untyped maps.
        this.moduleBeans = GsonUtil.fromJsonWithType(in.readString(),
                new TypeToken<List<BackupRestoreModuleBean>>() {
                }.getType());
        this.deviceType = in.readInt();
        this.lastBackupTime = in.readLong();
        this.hasBackup = in.readByte() != 0;
        this.totalUsedSpaceSize = in.readLong();
    }

    /**
     * Parcelable requires this static CREATOR; it is also the creator passed in when nested child
     * lists are read back.
     */
    public static final Creator<BackupItemData> CREATOR = new Creator<BackupItemData>() {
        @Override
        public BackupItemData createFromParcel(Parcel source) {
            return new BackupItemData(source);
        }

        @Override
        public BackupItemData[] newArray(int size) {
            return new BackupItemData[size];
        }
    };
}
