/*
 * Holds the per-module state for backing up and restoring a third-party app's data, on top of the
 * base module info. Typed values are read and written through BackupRestoreModuleHelper
 * attachments, keyed by the string constants below. Tuning values come from the server config
 * returned by getModuleConfig(); when a value is unset, a default is written back into that
 * config. getThirdDataRule parses the JSON data rule from the config once, prefixes its paths with
 * storage roots, and compiles every rule into a cached pattern rule. Incremental backup is allowed
 * only when the in-memory local flag and the server attachment flag are both true.
 */
package com.cloud.base.commonsdk.backup.data.db.entity;

import android.text.TextUtils;

import androidx.room.Ignore;

import com.cloud.base.commonsdk.backup.data.bean.IncrementDbInfo;
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.google.gson.reflect.TypeToken;
import com.heytap.cloud.backuprestore.bswitch.BackupRestoreThirdDataPatternRule;
import com.heytap.cloud.backuprestore.bswitch.BackupRestoreThirdDataRule;
import com.heytap.cloud.backuprestore.bswitch.ThirdPathEntity;
import com.heytap.cloud.backuprestore.bswitch.ThirdPathPatternEntity;
import com.heytap.cloud.backuprestore.helper.BackupRestoreModuleHelper;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.datakit.IDataKit;
import com.heytap.cloud.backuprestore.module.thirdapp.core.backup.data.core.prepare.space.LocalSpaceNotEnoughBean;
import com.heytap.cloud.backuprestore.net.request.PacketModuleVO;
import com.heytap.cloud.backuprestore.util.ThirdAppConstants;
import com.heytap.cloud.commonbase.utils.GsonUtil;
import com.heytap.cloud.server.config.module.backup.bean.category.ModuleObj;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class BackupRestoreThirdDataModuleInfo extends BackupRestoreModuleInfo {
    private static final String TAG = "BackupRestoreThirdDataModuleInfo";

    private static final int SCAN_SPLIT_THREAD_NUM = 8;

    /**
     * Public and not final, so a change here alters the value getPackThreadNum writes into any
     * config whose thread count is below 2 when it is next read.
     */
    public static int FRONT_BACKUP_ZIP_THREAD_NUM = 4;

    public static final int BACK_BACKUP_ZIP_THREAD_NUM = 2;

    /**
     * 4 * 1024 * 1024 = 4194304 bytes, computed in int and widened to long;
     * getRawFileThresholdSize uses it when the config has no value.
     */
    private static final long RAW_FILE_THRESHOLD_SIZE = 4 * 1024 * 1024;

    /**
     * Fallback for getGroupDifLastModifiedTime when the config leaves the value null.
     */
    private static final long ZIP_ENTRY_DIF_LAST_MODIFIED_TIME = 1000;

    public static final String KEY_BMS_VERSION = "key_bms_version";

    private static final String BASE_DB_METADATA = "base_db_metadata";

    // restore apk fail info
    private static final String RESTORE_APK_FAIL_INFO = "restore_apk_fail_info";

    public static final String IS_LOCAL_DELTA_BACKUP = "local_delta";

    public static final String IS_SERVER_DELTA_BACKUP = "server_delta";

    public static final String RESTORE_ENGINE_TYPE = "restore_engine_type";

    public static final String KEY_BACKUP_STAGE = "key_incremental_process";

    private static final String FILTER_FILE_SIZE = "filter_file_size";

    public static final String SERVER_BACKUP_DB_INFO = "server_backup_db_info";

    public static final String BACKUP_ENGINE_TYPE = "backup_engine_type";

    private static final String BACKUP_LOCAL_SPACE_NOT_ENOUGH = "backup_local_space_not_enough";

    private static final String SUB_TRANSFORM_TYPE = "sub_transform_type";

    public static final String IS_INCREMENT_HAS_FILE_DETAIL = "has_file_detail";

    private static final String RESTORE_MODULE_END_TIME = "restore_module_end_time";

    public static final String IS_DELTA_BACKUP = "delta";

    public static final String BACKUP_PACK_TYPE = "pack_type";

    @Ignore
    private boolean localSupportIncrement;

    /**
     * Cache filled by getThirdDataRule. It stays null while the config has no data rule, so each
     * such call parses the config again.
     */
    private BackupRestoreThirdDataPatternRule thirdDataPatternRule;

    /**
     * Only the first package in the config's list is used; a missing config, a null list or an
     * empty list all give null.
     */
    public String getPkgName() {
        ModuleObj moduleObj = getModuleConfig();
        if (moduleObj == null) {
            return null;
        }
        if (moduleObj.getPkgList() == null) {
            return null;
        }
        if (moduleObj.getPkgList().isEmpty()) {
            return null;
        }
        return moduleObj.getPkgList().get(0);
    }

    /**
     * The replacement is stored back into the config, so the fallback is applied once and later
     * calls read it directly; e.g. a configured 1 becomes FRONT_BACKUP_ZIP_THREAD_NUM (4) and 4 is
     * returned.
     */
    public int getPackThreadNum() {
        ModuleObj moduleObj = getModuleConfig();

        // fewer than 2 threads falls back to the front backup default
        if (moduleObj.getPackThreadNum() < 2) {
            moduleObj.setPackThreadNum(FRONT_BACKUP_ZIP_THREAD_NUM);
        }
        return moduleObj.getPackThreadNum();
    }

    public ThirdApkBackupRestoreApp getApkRestoreFailInfo() {
        return BackupRestoreModuleHelper.INSTANCE.getAttachmentValue(this, RESTORE_APK_FAIL_INFO, new TypeToken<ThirdApkBackupRestoreApp>() {}.getType());
    }

    public void setApkRestoreFailInfo(ThirdApkBackupRestoreApp thirdApkBackupRestoreApp) {
        BackupRestoreModuleHelper.INSTANCE.setAttachment(this, RESTORE_APK_FAIL_INFO, thirdApkBackupRestoreApp);
    }

    /**
     *
     * @return 是否本地支持增量备份
     */
    public boolean isLocalSupportIncrement() {
        return localSupportIncrement;
    }

    /**
     * 设置本地是否支持增量备份
     */
    public void setLocalSupportIncrement(boolean value) {
        localSupportIncrement = value;
    }

    /**
     *
     * @return 服务端是否支持增量备份
     */
    public boolean isServerSupportIncrementBackup() {
        // Boolean.TRUE.equals turns an absent or unreadable attachment (null) into false.
        return Boolean.TRUE.equals(BackupRestoreModuleHelper.INSTANCE.getAttachmentValue(this, IS_SERVER_DELTA_BACKUP, new TypeToken<Boolean>() {}.getType()));
    }

    /**
     *
     * @return 是否允许增量备份
     */
    public boolean isAllowIncrementalBackup() {
        return localSupportIncrement && isServerSupportIncrementBackup();
    }

    public String getBackupEngineTypeValue() {
        // Read from the server extra rather than the attachments; when no value is present, the
        // ADS data kit type is the default.
        String result = BackupRestoreModuleHelper.INSTANCE.getServerExtraValue(this, BACKUP_ENGINE_TYPE, new TypeToken<String>() {}.getType());
        if (result == null) {
            result = IDataKit.DataType.ADS.getType();
        }
        return result;
    }

    /**
     * Unlike the pack thread count, only a null value is replaced, so a configured 0 is returned
     * as 0.
     */
    public int getTalneLiaThreadNum() {
        ModuleObj moduleObj = getModuleConfig();
        if (moduleObj.getTalneLiaThreadNum() == null) {
            moduleObj.setTalneLiaThreadNum(SCAN_SPLIT_THREAD_NUM);
        }
        return moduleObj.getTalneLiaThreadNum();
    }

    /**
     * A missing config or an unset flag both mean false.
     */
    public boolean isCheckGroupLastModifiedTime() {
        ModuleObj moduleObj = getModuleConfig();
        if (moduleObj != null && moduleObj.isCheckGroupLastModifiedTime() != null) {
            return Boolean.TRUE.equals(moduleObj.isCheckGroupLastModifiedTime());
        }
        return false;
    }

    public long getRawFileThresholdSize() {
        ModuleObj moduleObj = getModuleConfig();
        if (moduleObj.getRawFileThresholdSize() == null) {
            moduleObj.setRawFileThresholdSize(RAW_FILE_THRESHOLD_SIZE);
        }
        return moduleObj.getRawFileThresholdSize();
    }

    public long getGroupDifLastModifiedTime() {
        ModuleObj moduleObj = getModuleConfig();
        if (moduleObj.getGroupDifLastModifiedTime() == null) {
            moduleObj.setGroupDifLastModifiedTime(ZIP_ENTRY_DIF_LAST_MODIFIED_TIME);
        }
        return moduleObj.getGroupDifLastModifiedTime();
    }

    public void setBaseDbMetaData(ThirdAppBean thirdAppBean) {
        BackupRestoreModuleHelper.INSTANCE.setAttachment(this, BASE_DB_METADATA, thirdAppBean);
    }

    public boolean isOldWechatBackupPackage() {
        String clazz = getModule();
        BackupRestoreLog.debug(TAG, "module=" + clazz);
        // Exact string match on the module name.
        return "full_third_wechat".equals(clazz);
    }

    /**
     * Synchronized, so the null check, the parse and the write to the cache happen as one step for
     * concurrent callers.
     */
    public synchronized BackupRestoreThirdDataPatternRule getThirdDataRule() {
        if (this.thirdDataPatternRule != null) {
            return this.thirdDataPatternRule;
        }
        ModuleObj moduleObj = getModuleConfig();
        if (moduleObj == null) {
            return null;
        }
        String dataRule = moduleObj.getDataRule();
        BackupRestoreThirdDataRule backupRestoreThirdDataRule = null;
        // With no rule text, the parsed rule stays null; initBackupRestoreThirdDataPatternRule
        // then returns early, and null is returned.
        if (dataRule != null) {
            backupRestoreThirdDataRule = GsonUtil.fromJson2(dataRule, BackupRestoreThirdDataRule.class);
        }
        if (backupRestoreThirdDataRule != null) {
            // Paths must be prefixed before the patterns are compiled, because the patterns are
            // built from the prefixed strings.
            handleThirdDataRule(getPkgName(), backupRestoreThirdDataRule);
        }
        initBackupRestoreThirdDataPatternRule(backupRestoreThirdDataRule);
        return thirdDataPatternRule;
    }

    private void handleThirdDataRule(String pkgName, BackupRestoreThirdDataRule backupRestoreThirdDataRule) {
        // Inner paths are rooted under rootPath plus the package name, and external paths under
        // the external storage root; e.g. an inner entry "x" becomes rootPath + pkgName + "x".
        String fullBkRootPath = ThirdAppConstants.rootPath + pkgName;
        String fullExtBkRootPath = ThirdAppConstants.externalStoragePath;
        ThirdPathEntity extEntity = backupRestoreThirdDataRule.getExtEntity();
        ThirdPathEntity innerEntity = backupRestoreThirdDataRule.getInnerEntity();
        // Changes the freshly parsed rule's lists in place; nothing else refers to them yet.
        appendPrePath(fullBkRootPath, innerEntity);
        appendPrePath(fullExtBkRootPath, extEntity);
        BackupRestoreLog.debug(TAG, "handleThirdDataRule pkg：" + pkgName);
        BackupRestoreLog.debug(TAG, "handleThirdDataRule maliciousFileFilterList：" + backupRestoreThirdDataRule.getMaliciousFileFilterList());
        BackupRestoreLog.debug(TAG, "handleThirdDataRule inner entity:" + backupRestoreThirdDataRule.getInnerEntity());
        BackupRestoreLog.debug(TAG, "handleThirdDataRule ext entity:" + backupRestoreThirdDataRule.getExtEntity());
    }

    private void initBackupRestoreThirdDataPatternRule(BackupRestoreThirdDataRule extRule) {
        // 如果rule 规则为空，此时不初始化
        if (extRule == null) {
            return;
        }

        // A null entity in the rule gives a null pattern entity here rather than an empty one.
        ThirdPathPatternEntity extEntity = genPathPatternEntity(extRule.getExtEntity());
        ThirdPathPatternEntity intEntity = genPathPatternEntity(extRule.getInnerEntity());
        List<Pattern> maliciousFilePatternList = genPattenList(extRule.getMaliciousFileFilterList());
        Pattern firstStageFilterRulePattern = getFirstStageFilterRulePattern();
        // Big-file and content-check rules come from the module config, not from the parsed data
        // rule.
        List<Pattern> bigFileWithOutDomainPatternList = genPattenList(getModuleConfig().getBigFileRules());
        List<Pattern> checkContentFilePatternList = genPattenList(getModuleConfig().getCheckContentFileRules());
        thirdDataPatternRule =
            new BackupRestoreThirdDataPatternRule(intEntity, extEntity, maliciousFilePatternList, firstStageFilterRulePattern,
                bigFileWithOutDomainPatternList, checkContentFilePatternList);
    }

    /**
     * The configured regex text is appended to rootPath plus the package name, and the whole
     * string is compiled as one regex; an empty or null rule yields null.
     */
    private Pattern getFirstStageFilterRulePattern() {
        ModuleObj moduleObj = getModuleConfig();
        String firstStageFilterRule = moduleObj.getFirstStageFilterRule();
        if (!TextUtils.isEmpty(firstStageFilterRule)) {
            String rootPath = ThirdAppConstants.rootPath;
            return Pattern.compile(rootPath + getPkgName() + firstStageFilterRule);
        }
        return null;
    }

    /**
     * Replaces each entry of the three lists with prePath + entry; a null entity or a null list is
     * left as it is.
     */
    private void appendPrePath(String prePath, ThirdPathEntity pathEntity) {
        if (pathEntity == null) {
            return;
        }
        // append rootPaths
        List<String> rootPaths = pathEntity.getRootPaths();
        if (rootPaths != null) {
            rootPaths.replaceAll(s -> prePath + s);
        }
        // append whiteFilterList
        List<String> whiteFilterList = pathEntity.getWhiteFilterList();
        if (whiteFilterList != null) {
            whiteFilterList.replaceAll(s -> prePath + s);
        }
        List<String> blackFilterList = pathEntity.getBlackFilterList();
        if (blackFilterList != null) {
            for (int i = 0; i < blackFilterList.size(); i++) {
                blackFilterList.set(i, prePath + blackFilterList.get(i));
            }
        }
    }

    /**
     * Root paths stay plain strings, while the white and black filter lists are compiled to
     * patterns.
     */
    private ThirdPathPatternEntity genPathPatternEntity(ThirdPathEntity thirdPathEntity) {
        if (thirdPathEntity != null) {
            List<String> blackFilterList = thirdPathEntity.getBlackFilterList();
            List<String> whiteFilterList = thirdPathEntity.getWhiteFilterList();
            List<String> rootPaths = thirdPathEntity.getRootPaths();
            return new ThirdPathPatternEntity(rootPaths, genPattenList(whiteFilterList), genPattenList(blackFilterList));
        }
        return null;
    }

    /**
     * Null or empty input gives an empty ArrayList, never null. An invalid regex makes
     * Pattern.compile throw PatternSyntaxException; nothing here catches it, so it leaves
     * getThirdDataRule with the cache still unset.
     */
    private List<Pattern> genPattenList(List<String> patternStrList) {
        List<Pattern> patternList = new ArrayList<>();
        if (patternStrList == null || patternStrList.isEmpty()) {
            return patternList;
        }
        BackupRestoreLog.info(TAG, "genPattenList patternStrList：" + patternStrList);
        for (String patternStr : patternStrList) {
            BackupRestoreLog.info(TAG, "genPatten patternStr：" + patternStr);
            patternList.add(Pattern.compile(patternStr));
        }
        return patternList;
    }

    @Override
    public String getFinishBackupExtendInfo() {
        // A null server extra becomes an empty string; otherwise it is logged at warn level and
        // returned unchanged.
        String serverExtra = getServerExtra();
        if (serverExtra == null) {
            return "";
        }
        BackupRestoreLog.warn(TAG, "thirdDataModuleInfo finishBackupExtendInfo:" + serverExtra);
        return serverExtra;
    }

    public IncrementDbInfo getBaseDbInfo() {
        // Parses the server attachments JSON as the base database info for incremental backup.
        String attachments = getServerAttachments();
        return GsonUtil.fromJson2(attachments, IncrementDbInfo.class);
    }

    /**
     * Zeroes the filtered-file size and the total size so that a new prepare pass starts counting
     * from nothing.
     */
    public void resetDataForBackupPrepare() {
        setFilterFileSize(0);
        setTotalSize(0);
    }

    public void setFilterFileSize(long filterFileSize) {
        BackupRestoreModuleHelper.INSTANCE.setAttachment(this, FILTER_FILE_SIZE, filterFileSize);
    }

    public long getFilterFileSize() {
        // An absent value reads as 0.
        Long value = BackupRestoreModuleHelper.INSTANCE.getAttachmentValue(this, FILTER_FILE_SIZE, new TypeToken<Long>() {}.getType());
        if (value == null) {
            return 0;
        } else {
            return value;
        }
    }

    public void removeLocalSpaceNotEnough() {
        BackupRestoreModuleHelper.INSTANCE.removeAttachment(this, BACKUP_LOCAL_SPACE_NOT_ENOUGH);
    }

    public void setLocalSpaceNotEnough(LocalSpaceNotEnoughBean localSpaceNotEnough) {
        BackupRestoreModuleHelper.INSTANCE.setAttachment(this, BACKUP_LOCAL_SPACE_NOT_ENOUGH, localSpaceNotEnough);
    }

    public LocalSpaceNotEnoughBean getLocalSpaceNotEnough() {
        return BackupRestoreModuleHelper.INSTANCE.getAttachmentValue(this, BACKUP_LOCAL_SPACE_NOT_ENOUGH, new TypeToken<LocalSpaceNotEnoughBean>() {}.getType());
    }

    public PacketModuleVO getServerBackupDbInfo() {
        return BackupRestoreModuleHelper.INSTANCE.getAttachmentValue(this, SERVER_BACKUP_DB_INFO, new TypeToken<PacketModuleVO>() {}.getType());
    }

    public int getSubTransformType() {
        // An absent value reads as 0.
        Integer result = BackupRestoreModuleHelper.INSTANCE.getAttachmentValue(this, SUB_TRANSFORM_TYPE, new TypeToken<Integer>() {
        }.getType());
        if (result == null) {
            return 0;
        } else {
            return result;
        }
    }

    public void setSubTransformType(int subTransformType) {
        BackupRestoreModuleHelper.INSTANCE.setAttachment(this, SUB_TRANSFORM_TYPE, subTransformType);
    }

    /**
     * Clears the stored apk restore failure info by both setting null and removing the key.
     */
    public void updateInfoByCheckInstalled() {
        setApkRestoreFailInfo(null);
        BackupRestoreModuleHelper.INSTANCE.removeAttachment(this, RESTORE_APK_FAIL_INFO);
    }

    public void setRestoreModuleEndTIme(long restoreModuleEndTime) {
        BackupRestoreModuleHelper.INSTANCE.setAttachment(this, RESTORE_MODULE_END_TIME, restoreModuleEndTime);
    }

    public long getRestoreModuleEndTIme() {
        // Returns 0 when no end time has been stored.
        Long value = BackupRestoreModuleHelper.INSTANCE.getAttachmentValue(this, RESTORE_MODULE_END_TIME,  new TypeToken<Long>() {}.getType());
        if (value == null) {
            return 0;
        } else {
            return value;
        }
    }

}
