/*
 * Keeps one BackupDbInfo per module name in a single JSON list stored through BackupSharePrefUtil.
 * Every operation reads the whole string and parses it with Gson into a list, and the writers
 * serialize the full list back. An empty or unparseable string is treated as an empty list. The
 * writing methods are synchronized on the class so their read-modify-write cycles do not
 * interleave, while the readers are not synchronized. Saving replaces the entry that has the same
 * module name, and removing the last entry deletes the stored value outright.
 */
package com.cloud.base.commonsdk.backup.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cloud.base.commonsdk.backup.data.bean.BackupDbInfo;
import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil;
import com.google.gson.reflect.TypeToken;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.commonbase.utils.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理DB备份信息，包括保存、删除、查询指定模块和获取所有模块信息
 */
public class BackupDbInfoManager {

    /**
     * 清空所有备份DB信息
     */
    public static synchronized void clearBackupDbInfo() {
        // Drops the stored list as a whole, so every module's info is gone at once.
        BackupSharePrefUtil.removeBackupDbInfo();
    }

    /**
     * 获取指定模块DB备份信息
     * @param dbName 数据源业务标识
     * @return 特定模块备份DB信息
     */
    @Nullable
    public static BackupDbInfo getBackupDbInfoByModule(String dbName) {
        // Linear scan that returns the first entry whose module name equals dbName; it returns
        // null when nothing is stored or no name matches.
        @NonNull List<BackupDbInfo> infos = getBackupDbInfoList();
        for (BackupDbInfo info: infos) {
            if (info.getModuleName().equals(dbName)) {
                return info;
            }
        }
        return null;
    }

    @NonNull
    private static List<BackupDbInfo> getBackupDbInfoList() {
        String backupDbInfoListStr = BackupSharePrefUtil.getBackupDbInfo();
        if (TextUtils.isEmpty(backupDbInfoListStr)) {
            BackupRestoreLog.error("BackupDbInfoManager", "getBackupDbInfoList(), backupDbInfoListStr is null or empty");
            return new ArrayList<>();
        }
        List<BackupDbInfo> backupDbInfoList
                = GsonUtil.fromJsonWithType(backupDbInfoListStr, new TypeToken<List<BackupDbInfo>>() {}.getType());
        // A parse that yields null falls back to an empty list, so callers can iterate without a
        // null check.
        return backupDbInfoList == null ? new ArrayList<>() : backupDbInfoList;
    }

    /**
     * 获取所有模块DB备份信息
     * @return 所有模块DB的备份信息
     */
    @NonNull
    public static Map<String, BackupDbInfo> getBackupDbInfoMap() {
        @NonNull List<BackupDbInfo> infos = getBackupDbInfoList();
        Map<String, BackupDbInfo> map = new HashMap<>();
        for (BackupDbInfo info: infos) {
            // If two entries share a module name, the one later in the list overwrites the earlier
            // one in the map.
            map.put(info.getModuleName(), info);
        }
        return map;
    }

    /**
     * Used by removeBackupDbInfoByModule to pick the entries to drop; the match is an exact,
     * case-sensitive equals.
     */
    private static boolean matchesModule(String dbName, BackupDbInfo info) {
        return info.getModuleName().equals(dbName);
    }

    /**
     * Used by saveBackupDbInfo to find the stored entry that the new info replaces, matching by
     * module name only.
     */
    private static boolean sameModule(BackupDbInfo a, BackupDbInfo b) {
        return b.getModuleName().equals(a.getModuleName());
    }

    /**
     * 删除某模块的DB备份信息
     * @param dbName 数据源业务标识
     */
    public static synchronized void removeBackupDbInfoByModule(String dbName) {
        String newBackupDbInfoListStr;
        // Stays empty when nothing is stored, which leads straight to deleting the stored value
        // below.
        List<BackupDbInfo> backupDbInfoList = new ArrayList<>();
        String backupDbInfoListStr = BackupSharePrefUtil.getBackupDbInfo();
        if (!TextUtils.isEmpty(backupDbInfoListStr)) {
            backupDbInfoList = GsonUtil.fromJsonWithType(backupDbInfoListStr,
                    new TypeToken<List<BackupDbInfo>>() {}.getType());
            if (backupDbInfoList != null) {
                backupDbInfoList.removeIf(info -> matchesModule(dbName, info));
            }
        }

        // 如果update结果为空，直接删除SP
        if (backupDbInfoList == null || backupDbInfoList.isEmpty()) {
            BackupSharePrefUtil.removeBackupDbInfo();
            return;
        }

        newBackupDbInfoListStr = GsonUtil.toJson2(backupDbInfoList);
        BackupRestoreLog.debug("BackupDbInfoManager", "removeBackupDbInfo(), newBackupDbInfoListStr is "
                + newBackupDbInfoListStr);
        // An empty serialization leaves the previously stored value untouched.
        if (!TextUtils.isEmpty(newBackupDbInfoListStr)) {
            BackupSharePrefUtil.setBackupDbInfo(newBackupDbInfoListStr);
        }
    }

    /**
     * 更新Db备份信息，指定模块的备份信息，单独更新，不影响其他模块。
     * @param backupDbInfo 待更新的备份信息
     */
    public static synchronized void saveBackupDbInfo(BackupDbInfo backupDbInfo) {
        if (backupDbInfo == null) {
            BackupRestoreLog.error("BackupDbInfoManager", "setBackupDbInfo(), backupDbInfo is null");
            return;
        }
        List<BackupDbInfo> backupDbInfoList = new ArrayList<>();

        String backupDbInfoListStr = BackupSharePrefUtil.getBackupDbInfo();

        if (TextUtils.isEmpty(backupDbInfoListStr)) {
            BackupRestoreLog.debug("BackupDbInfoManager", "setBackupDbInfo(), backupDbInfoListStr is null or empty");
        } else {
            backupDbInfoList = GsonUtil.fromJsonWithType(backupDbInfoListStr,
                    new TypeToken<List<BackupDbInfo>>() {}.getType());
            // Unparseable stored text ends up replaced by a list that holds only the new entry, so
            // whatever else was stored is dropped.
            if (backupDbInfoList == null) {
                BackupRestoreLog.error("BackupDbInfoManager", "setBackupDbInfo(), backupDbInfoList is null");
                backupDbInfoList = new ArrayList<>();
            } else {
                // The existing entry for the same module is removed and the new one is appended at
                // the end, so each update moves that module to the last position.
                backupDbInfoList.removeIf(info -> sameModule(backupDbInfo, info));
            }
        }
        backupDbInfoList.add(backupDbInfo);

        String newBackupDbInfoListStr = GsonUtil.toJson2(backupDbInfoList);
        BackupRestoreLog.debug("BackupDbInfoManager", "setBackupDbInfo(), newBackupDbInfoListStr is " + newBackupDbInfoListStr);
        if (!TextUtils.isEmpty(newBackupDbInfoListStr)) {
            BackupSharePrefUtil.setBackupDbInfo(newBackupDbInfoListStr);
        }
    }
}
