/*
 * Extends a backup/restore module record with typed access to third-party app data from two
 * sources. Attachment values are stored and read through BackupRestoreModuleHelper under the
 * string keys below, and a data-rule JSON object from the same helper is parsed into package
 * lists, integer flags and a regex. The black-rule pattern, the white list and the
 * ignore-install-fail list are cached in fields after a successful read, while the other rule
 * lists are re-parsed on every call. updateInfoByCheckInstalled takes the apps that still fail
 * after an install check, recomputes counts and sizes, moves resolved failures into the stored
 * result's success list, and writes that result back.
 */
package com.cloud.base.commonsdk.backup.data.db.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloud.backuprestore.ModuleStatus;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.helper.BackupRestoreModuleHelper;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.market.backup.AdSimpleResponseData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackupRestoreThirdAppModuleInfo extends BackupRestoreModuleInfo {
    private static final String TAG = "BackupRestoreThirdAppModuleInfo";

    public static final String RESTORE_IN_APP_STORE_LIST = "restore_in_app_store_list";

    public static final String RESTORE_PKG_LIST = "restore_pkg_list";
    private static final String RESTORE_EXCLUDE_PKG_LIST = "restore_exclude_pkg_list";
    private static final String ADS_LIST = "ads_list";
    private static final String BACKUP_APP_FILTER_PKG_LIST = "backup_unstore_app_fliter_pkg_list";
    private static final String BACKUP_APP_WHITE_PKG_LIST = "backup_unstore_app_white_pkg_list";
    private static final String BACKUP_RESTORE_PKG_RESULT = "backup_restore_pkg_result";

    private static final String DATA_RULE_BLACK_PKG_LIST = "black_pkg_list";

    private static final String BACKUP_UNSTORE_APP_BLACK_PKG_LIST_RULE = "backup_unstore_app_black_pkg_rule";
    private static final String BLACK_DATA_RUL_SCAN_FLAGS = "black_scan_flags";
    private static final String IGNORE_INSTALL_FAIL_APP_LIST = "ignoreInstallFailPkgList";

    /**
     * Cached only when the rule compiles; it stays null for an empty or invalid rule, so every
     * later call re-reads the data rule.
     */
    private Pattern mBackupAppBlackPkgListRule;
    /**
     * getDataRulePkgList never returns null, so the first call always caches, even an empty list,
     * and later rule changes are not picked up.
     */
    private List<String> mBackupAppWhitePkgList;

    /**
     * Stays null until a data rule containing the key is read; guarded by the synchronized getter.
     */
    private List<String> mIgnoreInstallFailPkgList;

    /**
     * The anonymous TypeToken subclass keeps the full generic type, so the helper can rebuild a
     * list of AdSimpleResponseData rather than an untyped list.
     */
    public ArrayList<AdSimpleResponseData> getAdsDataList() {
        return BackupRestoreModuleHelper.INSTANCE.getAttachmentValue(this, ADS_LIST, new TypeToken<ArrayList<AdSimpleResponseData>>() {
        }.getType());
    }

    /**
     * An empty rule yields null, not a match-nothing pattern, and a PatternSyntaxException is
     * caught by the generic catch and logged, also returning null.
     */
    public Pattern getBackupAppBlackPkgListRule() {
        if (mBackupAppBlackPkgListRule != null) return mBackupAppBlackPkgListRule;
        JSONObject dataRuleJson = BackupRestoreModuleHelper.INSTANCE.getDataRuleJson(this);
        if (dataRuleJson != null) {
            try {
                String appBlackPkgListRule = dataRuleJson.optString(BACKUP_UNSTORE_APP_BLACK_PKG_LIST_RULE);
                BackupRestoreLog.error(TAG, "getBackupAppBlackPkgListRule appBlackPkgListRule=" + appBlackPkgListRule);
                mBackupAppBlackPkgListRule = TextUtils.isEmpty(appBlackPkgListRule) ? null : Pattern.compile(appBlackPkgListRule);
            } catch (Exception e) {
                BackupRestoreLog.error(TAG, "getBackupAppBlackPkgListRule error " + e.getMessage());
            }
        }
        return mBackupAppBlackPkgListRule;
    }

    public List<String> getBackupAppFilterPkgList() {
        return BackupRestoreModuleHelper.INSTANCE.getAttachmentValue(this, BACKUP_APP_FILTER_PKG_LIST, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    /**
     * Not synchronized, so two first calls may both parse the rule; both produce equal lists, and
     * the last write wins.
     */
    public List<String> getBackupAppWhitePkgList() {
        if (mBackupAppWhitePkgList != null) return mBackupAppWhitePkgList;
        mBackupAppWhitePkgList = getDataRulePkgList(BACKUP_APP_WHITE_PKG_LIST);
        BackupRestoreLog.debug(TAG, "module config mBackupUnStoreAppWhitePkgList=" + mBackupAppWhitePkgList);
        return mBackupAppWhitePkgList;
    }

    public ThirdAppBackupRestoreAppResult getBackupRestoreAppsResult() {
        return BackupRestoreModuleHelper.INSTANCE.getAttachmentValue(this, BACKUP_RESTORE_PKG_RESULT, new TypeToken<ThirdAppBackupRestoreAppResult>() {
        }.getType());
    }

    /**
     * A missing key gives a new mutable empty list, but no rule JSON or a JSONException gives the
     * immutable Collections.emptyList(), so callers must not add to the result.
     */
    public List<String> getDataRulePkgList(String type) {
        JSONObject dataRuleJson = BackupRestoreModuleHelper.INSTANCE.getDataRuleJson(this);
        if (dataRuleJson != null) {
            try {
                List<String> list = new ArrayList<>();

                JSONArray array = dataRuleJson.optJSONArray(type);
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        list.add(array.getString(i));
                    }
                }
                return list;
            } catch (Exception e) {
                BackupRestoreLog.error(TAG, "getDataRulePkgList error " + e.getMessage());
            }
        }
        return Collections.emptyList();
    }

    /**
     * Unlike getDataRulePkgList, this returns null when there is no rule JSON or no such key, and
     * in that case nothing is cached, so the next call tries again.
     */
    public synchronized List<String> getIgnoreInstallFailPkgList() {
        if (mIgnoreInstallFailPkgList != null) {
            return mIgnoreInstallFailPkgList;
        }
        JSONObject dataRuleJson = BackupRestoreModuleHelper.INSTANCE.getDataRuleJson(this);
        if (dataRuleJson != null) {
            try {
                JSONArray array = dataRuleJson.optJSONArray(IGNORE_INSTALL_FAIL_APP_LIST);
                if (array != null) {
                    mIgnoreInstallFailPkgList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        mIgnoreInstallFailPkgList.add(array.getString(i));
                    }
                }
            } catch (JSONException e) {
                BackupRestoreLog.error(TAG, "getIgnoreInstallFailPkgList error " + e.getMessage());
            }
        }
        BackupRestoreLog.debug(TAG, "ignoreInstallFailPkgList:" + mIgnoreInstallFailPkgList);
        return mIgnoreInstallFailPkgList;
    }

    public ArrayList<String> getInAppStoreList() {
        return BackupRestoreModuleHelper.INSTANCE.getAttachmentValue(this, RESTORE_IN_APP_STORE_LIST, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    public List<String> getNeedRestorePkgList() {
        return BackupRestoreModuleHelper.INSTANCE.getAttachmentValue(this, RESTORE_PKG_LIST, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    public List<String> getRestoreExcludePkgList() {
        return BackupRestoreModuleHelper.INSTANCE.getAttachmentValue(this, RESTORE_EXCLUDE_PKG_LIST, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    /**
     * Same shape as getDataRulePkgList but for integers: getInt throws JSONException on an entry
     * it cannot read as a number, which discards the whole list and returns an empty one.
     */
    public List<Integer> getScanBlackApplicationFlags() {
        JSONObject dataRuleJson = BackupRestoreModuleHelper.INSTANCE.getDataRuleJson(this);
        if (dataRuleJson != null) {
            try {
                List<Integer> list = new ArrayList<>();
                JSONArray array = dataRuleJson.optJSONArray(BLACK_DATA_RUL_SCAN_FLAGS);
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        list.add(array.getInt(i));
                    }
                }
                return list;
            } catch (JSONException e) {
                BackupRestoreLog.error(TAG, "getScanBlackPkgList error " + e.getMessage());
            }
        }
        return Collections.emptyList();
    }

    /**
     * Not cached, so each call re-parses the rule and returns a fresh list.
     */
    public List<String> getScanBlackPkgList() {
        return getDataRulePkgList(DATA_RULE_BLACK_PKG_LIST);
    }

    /**
     * A null list is ignored, which keeps any earlier attachment; the plain setters below pass
     * null straight to the helper.
     */
    public void setAdsDataList(ArrayList<AdSimpleResponseData> dataList) {
        if (dataList != null) {
            BackupRestoreModuleHelper.INSTANCE.setAttachment(this, ADS_LIST, dataList);
        }
    }

    public void setBackupAppFilterPkgList(List<String> pkgList) {
        BackupRestoreModuleHelper.INSTANCE.setAttachment(this, BACKUP_APP_FILTER_PKG_LIST, pkgList);
    }

    public void setBackupRestoreAppsResult(ThirdAppBackupRestoreAppResult backupRestoreAppResult) {
        BackupRestoreModuleHelper.INSTANCE.setAttachment(this, BACKUP_RESTORE_PKG_RESULT, backupRestoreAppResult);
    }

    public void setNeedRestorePkgList(List<String> needRestorePkgList) {
        BackupRestoreModuleHelper.INSTANCE.setAttachment(this, RESTORE_PKG_LIST, needRestorePkgList);
    }

    public void setRestoreExcludePkgList(List<String> excludePkgList) {
        BackupRestoreModuleHelper.INSTANCE.setAttachment(this, RESTORE_EXCLUDE_PKG_LIST, excludePkgList);
    }

    /**
     * Like setAdsDataList, a null argument leaves the stored list unchanged.
     */
    public void setRestoreInAppStoreList(ArrayList<String> resInAppstoreList) {
        if (resInAppstoreList != null) {
            BackupRestoreModuleHelper.INSTANCE.setAttachment(this, RESTORE_IN_APP_STORE_LIST, resInAppstoreList);
        }
    }

    /**
     * 第三方应用模块总结果逐个校验
     */
    public void updateInfoByCheckInstalled(@NonNull List<ThirdApkBackupRestoreApp> toReset) {
        // An empty toReset means every app passed the install check, so the module is marked
        // complete before the counts below are rewritten.
        int failedSize = toReset.size();
        if (failedSize == 0) {  // 模块完成
            setTransformType(ModuleStatus.COMPLETE.getStatus());
            setModuleErrorCode(BackupRestoreCode.CREATOR.B1());
        }
        // Completed size is the total minus the apk sizes still failing, e.g. total 500 with
        // failing apps of 100 and 50 gives 350.
        long length = 0;
        for (ThirdApkBackupRestoreApp restoreApp : toReset) {
            length += restoreApp.apkSize;
        }
        setCompleteSize(this.getTotalSize() - length);
        // 修改结果状态
        setFailItemCount(failedSize);
        // Success count is item count minus failures, e.g. 10 items with 3 failing gives 7; the
        // long item count is narrowed to int.
        setSuccessItemCount((int) getItemCount() - failedSize);
        setMetaDataFailedCount(failedSize);

        // Without a stored result, only the counters above change and no list is reconciled.
        ThirdAppBackupRestoreAppResult backupRestoreAppsResult = getBackupRestoreAppsResult();
        if (backupRestoreAppsResult != null) {
            List<ThirdApkBackupRestoreApp> failList = backupRestoreAppsResult.failPkgList;
            List<ThirdApkBackupRestoreApp> successList = backupRestoreAppsResult.successPkgList;

            BackupRestoreLog.warn(TAG, "toReset fail list:" + toReset.toString() + ", failList:" + failList.toString());
            // Membership checks rely on ThirdApkBackupRestoreApp's equals and hashCode.
            Set<ThirdApkBackupRestoreApp> toResetSet = new HashSet<>(toReset);
            Set<ThirdApkBackupRestoreApp> successSet = new HashSet<>(successList);
            // A previous failure that is neither still failing nor already a success is taken as
            // now installed and moved over; e.g. failList {A, B} with toReset {B} moves A to
            // success and leaves B failing.
            for (ThirdApkBackupRestoreApp fail : failList) {
                if (!(toResetSet.contains(fail) || successSet.contains(fail))) {
                    // 检测成功的移动到成功列表
                    fail.errorCode = BackupRestoreCode.CREATOR.B1();
                    successList.add(fail);
                    // Adding to the set too stops a duplicate entry in failList from being
                    // appended to the success list twice.
                    successSet.add(fail);
                }
            }
            backupRestoreAppsResult.setSuccessPkgList(successList);
            // The fail list is replaced by toReset as a whole, so apps in toReset that were not in
            // the old fail list also become failures.
            backupRestoreAppsResult.setFailPkgList(toReset);
            // Stores the modified result back under its attachment key so later calls to
            // getBackupRestoreAppsResult see the reconciled lists.
            setBackupRestoreAppsResult(backupRestoreAppsResult);
        }
    }

    /**
     * Serialized as an attachment value; the success and fail lists are replaced wholesale by the
     * setters rather than merged.
     */
    public static class ThirdAppBackupRestoreAppResult {
        public List<ThirdApkBackupRestoreApp> successPkgList;
        public List<ThirdApkBackupRestoreApp> failPkgList;

        public boolean isNewRecord;
        /**
         * Defaults to 0 until setThirdAppModuleFinishTime is called.
         */
        public long thirdAppModuleFinishTime;

        public ThirdAppBackupRestoreAppResult(List<ThirdApkBackupRestoreApp> successPkgList, List<ThirdApkBackupRestoreApp> failPkgList, boolean isNewRecord) {
            this.successPkgList = successPkgList;
            this.failPkgList = failPkgList;
            this.isNewRecord = isNewRecord;
        }

        /**
         * Counts whole days left in a seven-day window from the finish time, flooring and clamping
         * at zero; finishing 2.5 days ago leaves 4.5 days, which returns 4, and an unset finish
         * time of 0 returns 0.
         */
        public int getRemainTimeDay() {
            // 剩余天数使用7天成功时间
            long needBackupTime = thirdAppModuleFinishTime + 604800000L;
            long remainTime = Math.max(needBackupTime - System.currentTimeMillis(), 0);
            return (int) (remainTime / TimeUnit.DAYS.toMillis(1));
        }

        public void setFailPkgList(List<ThirdApkBackupRestoreApp> failPkgList) {
            this.failPkgList = failPkgList;
        }

        public void setSuccessPkgList(List<ThirdApkBackupRestoreApp> successPkgList) {
            this.successPkgList = successPkgList;
        }

        public void setThirdAppModuleFinishTime(long thirdAppModuleFinishTime) {
            this.thirdAppModuleFinishTime = thirdAppModuleFinishTime;
        }

        /**
         * Leaves out isNewRecord and the finish time, so log lines show only the two lists.
         */
        @Override
        public String toString() {
            return "ThirdAppBackupRestoreAppResult{" +
                    "successPkgList=" + successPkgList +
                    ", failPkgList=" + failPkgList +
                    '}';
        }
    }
}
