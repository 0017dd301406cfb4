/*
 * Keeps backup-and-restore state in one cached key-value store. Static getters and setters each
 * open the store by its fixed name and read, write or remove one key. Most of them take the
 * application context from the global holder, a few take a context argument, and several return a
 * fallback value when the global context is null. Records and lists are stored as JSON text and
 * parsed back through GsonUtil or org.json, while the auto-backup checks compare stored end or
 * failure times with the current clock. clear() wipes the whole store but first reads a few flags
 * and then writes them back, and the per-app disable map folds an older single boolean key into
 * itself when it is read.
 */
package com.cloud.base.commonsdk.backup.data.sp;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.context.GlobalContext;
import utils.CloudLog;
import app.config4.ModuleConfigManager;
import com.cloud.base.commonsdk.backup.data.bean.MainTaskInfoRecordBean;
import com.cloud.base.commonsdk.backup.data.bean.SpaceInfoBean;
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SubpageSelectionConfig;
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SubpageSelectionConfigStatus;
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.google.gson.reflect.TypeToken;
import com.heytap.cloud.backuprestore.bswitch.BackupOptMgr;
import com.heytap.cloud.backuprestore.bswitch.BackupSwitchKey;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.net.request.CancelBackupInfo;
import com.heytap.cloud.commonbase.utils.GsonUtil;
import com.heytap.cloud.commonbase.utils.DateTimeUtils;
import com.heytap.cloud.server.config.module.backup.bean.category.ModuleObj;
import kv.store.CachedKvStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 备份恢复SharedPreferences 工具
 *
 * <p>实现备份参数持久化和本地任务数据解析
 */
public class BackupSharePrefUtil {
    public static final String SPLIT = "_";

    private static final String DEFAULT_VALUE = "0_0_0";

    /**
     * log输出TAG
     */
    private static final String TAG = "BackupSharePrefUtil";

    /**
     * 构造器
     */
    private BackupSharePrefUtil() {

    }

    /**
     * 判断是否自动备份超过一天失败
     *
     * @return 是否超过一天失败
     */
    public static boolean canAutoBackupByFailedTime() {
        // When no failure was ever stored this is 0, so the midnight computed below lands near the
        // epoch and the difference is far larger than one day, which allows backup.
        long lastTime = getLastAutoBackupFailedTime(GlobalContext.getContext());
        long currentTime = System.currentTimeMillis();

        // Moves the failure time back to midnight of its own day in the default time zone, so the
        // one-day window starts at the beginning of the failure day and not at the failure moment.
        // Example: a failure at 22:00 gives lastDayTime 00:00 of that day, and at 01:00 the next
        // day the diff is 25 hours, which is over 24 hours, so the method returns true. Counting
        // from 22:00 would give only 3 hours.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(lastTime);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        long lastDayTime = calendar.getTimeInMillis();
        long diff = currentTime - lastDayTime;
        // 24 * 60 * 60 * 1000 = 86,400,000 ms. This is computed in int arithmetic and fits within
        // the int range before it is widened to long.
        long cycleMills = 24 * 60 * 60 * 1000;

        // The comparison is strict, so a diff of exactly one day still returns false.
        boolean canAutoBackupByFailedTime = diff > cycleMills;

        CloudLog.info(TAG, "curTime: " + currentTime + " lastFailedTime: " + lastTime + ", lastDayTime: " + lastDayTime + " diff: " + diff + " cycleMills: " + cycleMills + " canAutoBackupByFailedTime: " + canAutoBackupByFailedTime);

        return canAutoBackupByFailedTime;
    }

    /**
     * 判断是否需要自动备份
     *
     * @return 是否需要自动备份
     */
    public static boolean canAutoBackupByTime() {
        // With zero extra days, this is true only when more than the configured backup cycle in
        // days has passed since the stored automatic-backup end time. See isAutoBackupOverDue for
        // the arithmetic.
        return isAutoBackupOverDue(0);
    }

    /**
     * 清除所有备份缓存
     */
    public static void clear() {
        BackupRestoreLog.warn(TAG, "clear");
        // This method has a null check, unlike most accessors here, so a missing global context
        // only logs and leaves the store untouched.
        Context context = GlobalContext.getContext();
        if (context == null) {
            BackupRestoreLog.error(TAG, "clear failed by appContext is null");
            return;
        }
        // These three values are read before clearAll because the wipe removes them too. They are
        // written back afterwards so that clearing does not make the app look freshly opened and
        // does not lose the unreported rule. The flags read by isFirstOpen850, isFirstOpen90740
        // and isFirstOpen980 are not kept, and after the wipe they fall back to their default of
        // true.
        boolean firstOpenAfter670 = isFirstOpenAfter670();
        boolean firstOpen800 = isFirstOpen800();
        String backupPacketUnReportedRule = getBackupPacketUnReportedRule();
        // Removes every key of this store, including the stored auto-backup end and failure times.
        // After this, both time checks read 0 and see a very large elapsed time.
        CachedKvStore.getInstance(context, "com.heytap.cloud_backup_restore").clearAll();
        // The flag is written back only when it had already been turned off. If it still held its
        // default of true, nothing needs writing, because after the wipe the default is true
        // again.
        if (!firstOpenAfter670) {
            setHasOpenAfter670();
        }
        if (!firstOpen800) {
            setHasOpened800();
        }
        // An empty or missing rule is not rewritten, so after clear the key stays absent and the
        // getter returns null.
        if (!TextUtils.isEmpty(backupPacketUnReportedRule)) {
            setBackupPacketUnReportedRule(backupPacketUnReportedRule);
        }
    }

    /**
     * 保存手动备份相关内容
     *
     * @param key     键
     * @param content 内容
     */
    public static void setAlarmSetTimesContent(String key, String content) {
        // The caller chooses the key, so it shares this store's key space with every fixed key
        // used elsewhere in this class. A caller key equal to one of those keys would overwrite
        // that value.
        CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .putString(key, content);
    }


    /**
     * Counterpart of setAlarmSetTimesContent. It returns null when the key was never written or
     * after clear().
     */
    public static String getAlarmSetTimesLocalConfig(String key) {
        return CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .getString(key, null);
    }


    /**
     * 获取设置分钟闹钟的时间
     *
     * @return 分钟闹钟的时间
     */
    public static long getBackupAlarmDate() {
        // Returns 0 both when there is no global context and when no alarm date was stored, so a
        // caller cannot tell these two cases apart.
        Context context = GlobalContext.getContext();
        if (context == null) {
            return 0;
        }
        return CachedKvStore.getInstance(context, "com.heytap.cloud_backup_restore")
            .getLong("key_backup_alarm_date", 0L);
    }


    /**
     * 获取备份配置项json串
     *
     * @param context 上下文环境
     * @return 备份配置项json串
     */
    public static String getBackupConfig(Context context) {
        // Uses the context it is given, not the global one. It returns an empty string when
        // nothing is stored.
        return CachedKvStore.getInstance(context, "com.heytap.cloud_backup_restore")
            .getString("key_backup_config", "");
    }


    /**
     * 获取本地数据库信息
     *
     * @return 数据库
     */
    public static String getBackupDbInfo() {
        // Returns null when absent. Written by setBackupDbInfo and removed by removeBackupDbInfo.
        return CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .getString("key_backup_db_info", null);
    }

    /**
     * 获取写过快问题ID规则列表
     *
     * @return 写过快问题ID规则列表
     */
    public static String getBackupPacketUnReportedRule() {
        // clear() also calls this before the wipe so that the rule can be put back afterwards.
        return CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .getString("key_backup_packet_unreported_rule", null);
    }

    /**
     * 获取当前备份开关信息
     *
     * @return 备份开关信息
     */
    public static String getBackupSwitchInfo() {
        // The default is an empty string, not null, so callers check for emptiness rather than
        // null.
        return CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .getString("key_switch_v2", "");
    }

    /**
     * 获取上一个的恢复的重要功能唯一id
     *
     * @return 重要功能唯一id
     */
    public static String getBootGuideReqPkgId() {
        // Returns null when there is no global context but an empty string when the key was never
        // set. Callers must handle both values.
        Context context = GlobalContext.getContext();
        if (context == null) {
            BackupRestoreLog.error(TAG, "getBootGuideReqPkgId context is null!");
            return null;
        }
        return CachedKvStore.getInstance(context, "com.heytap.cloud_backup_restore")
            .getString("key_boot_guide_restore_pkg", "");
    }

    /**
     * 获取最近一次取消备份失败的信息
     *
     * @return 取消备份失败的信息
     */
    public static CancelBackupInfo getCancelBackupFailedInfo() {
        Context context = GlobalContext.getContext();
        if (context == null) {
            BackupRestoreLog.error(TAG, "getCancelBackupFailedInfo return by context null");
            return null;
        }
        // The value is the JSON text written by setCancelBackupFailedInfo.
        String pkgIdJson = CachedKvStore.getInstance(context, "com.heytap.cloud_backup_restore")
            .getString("key_cancel_backup_failed_pkg", null);
        // Missing or empty text returns null before any parsing. Otherwise the GsonUtil result is
        // returned as it is.
        if (TextUtils.isEmpty(pkgIdJson)) {
            return null;
        }
        return GsonUtil.fromJson2(pkgIdJson, CancelBackupInfo.class);
    }

    /**
     * 获取上次发送未获取安装应用列表无权限通知的时间
     *
     * @return 通知时间
     */
    public static long getGetInstallAppListNoPermissionNotifyTime() {
        // Returns 0 when no notification was ever recorded. The setter stores the current clock
        // and takes no argument.
        return CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .getLong("key_backup_get_install_app_no_permission_notify_time", 0L);
    }

    /**
     * This guide flag and the three below default to false and are only ever set to true by their
     * matching setters in this class. Nothing here turns them back off except clear().
     */
    public static Boolean getHasShowBackupAllWxGuide() {
        return CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
                .getBoolean("key_show_backup_all_wx_tips_guide", false);
    }

    public static Boolean getHasShowHomepageWxIconAnimGuide() {
        return CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
                .getBoolean("key_show_homepage_wx_icon_anim_guide", false);
    }

    public static Boolean getHasShowHomepageWxSubTitleGuide() {
        return CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
                .getBoolean("key_show_homepage_wx_subtitle_guide", false);
    }

    public static Boolean getHasShowWxDialogGuide() {
        return CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .getBoolean("key_show_homepage_wx_dialog_guide", false);
    }

    /**
     * 获得上一次无效通知的时间。
     *
     * @return 上一次无效通知的时间
     */
    public static String getInvalidNotificationTime() {
        // The time is stored and returned as text, not as a long, and it is null when it was never
        // set.
        return CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .getString("key_invalid_notification_time", null);
    }

    /**
     * 获取自动备份最终时间
     *
     * @param context 上下文环境
     * @return 自动备份最终时间
     */
    public static long getLastAutoBackupEndTime(Context context) {
        // Written by setLastAutoBackupEndTime and read by isAutoBackupOverDue. It defaults to 0.
        return CachedKvStore.getInstance(context, "com.heytap.cloud_backup_restore")
            .getLong("key_last_auto_backup_end_time", 0L);
    }

    /**
     * 获取最后自动备份失败时间
     *
     * @param context 上下文环境
     * @return 自动备份失败时间
     */
    public static long getLastAutoBackupFailedTime(Context context) {
        // Written by setLastAutoBackupFailedTime and read by canAutoBackupByFailedTime. It
        // defaults to 0.
        return CachedKvStore.getInstance(context, "com.heytap.cloud_backup_restore")
            .getLong("key_last_auto_backup_failed_time", 0L);
    }

    /**
     * Returns 0 when no time was stored. The value is written by
     * setLastAvailableRestorePackageTime.
     */
    public static long getLastAvailableRestorePackageTime() {
        return CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .getLong("key_last_available_restore_package_time", 0L);
    }

    /**
     * 获取最新备份信息
     *
     * @return 最新备份信息
     */
    public static String getLastBackupInfo() {
        return CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .getString("key_last_backup_info", null);
    }

    /**
     * 获取上一次备份拦截原因
     *
     * @return 上一次备份拦截原因
     */
    public static String getLastBackupInterceptedReason() {
        return CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .getString("key_last_backup_intercepted_reason", null);
    }

    /**
     * Returns null when absent. removeLastBackupRestoreInfo deletes this key.
     */
    public static String getLastBackupRestoreInfo() {
        return CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .getString("key_last_backup_restore_info", null);
    }

    /**
     * 获取最新恢复信息
     *
     * @return 最新恢复信息
     */
    public static String getLastRestoreInfo() {
        return CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .getString("key_last_restore_info", null);
    }

    /**
     * 获取上一次恢复拦截原因
     *
     * @return 上一次恢复拦截原因
     */
    public static String getLastRestoreInterceptedReason() {
        return CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .getString("key_last_restore_intercepted_reason", null);
    }

    /**
     * 拿到上一次的spaceId
     *
     * @return 上一次的spaceId
     */
    public static String getLastSpaceId() {
        Context context = GlobalContext.getContext();
        if (context == null) {
            return "";
        }
        // The stored value may be a JSON object with a spaceId field or plain text. Both forms are
        // accepted below.
        String spaceJson =  CachedKvStore.getInstance(context, "com.heytap.cloud_backup_restore")
            .getString("key_last_space_id", "");
        CloudLog.info(TAG,"getLastSpaceId spaceJson = "+spaceJson);
        String lastSpaceId;
        // Both a missing key and an empty stored value give an empty id, the same result as a
        // missing global context.
        if (TextUtils.isEmpty(spaceJson)) {
            lastSpaceId = "";
        } else {
            SpaceInfoBean spaceInfoBean = GsonUtil.fromJson2(spaceJson, SpaceInfoBean.class);
            // If parsing yields null, the raw stored text itself is taken as the id. If parsing
            // yields a bean, its spaceId field is returned, and that field may itself be null.
            lastSpaceId =  spaceInfoBean == null ? spaceJson : spaceInfoBean.spaceId;
        }
        CloudLog.debug(TAG,"getLastSpaceId end :"+lastSpaceId);
        return lastSpaceId;
    }

    /**
     * 用于备份临界时间通知的时间
     *
     * @return 上一次为无空间通知界面增加时间
     */
    public static String getNoServerSpaceTime() {
        // Its key name follows a different pattern from the other keys in this store. The value is
        // text and is null when unset.
        return CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .getString("no_server_space_pause_time", null);
    }

    /**
     * 获取暂停备份弹窗对应的分包id
     *
     * @return 暂停备份弹窗对应的分包id
     */
    public static String getPacketIdOfPauseBackupDialog() {
        // Returns null when no packet id was recorded by setPacketIdOfPauseBackupDialog.
        return CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .getString("key_packet_id_of_pause_backup_dialog", null);
    }

    /**
     * 获取上一次云空间不足通知的时间
     *
     * @return 上一次云空间不足通知的时间
     */
    public static long getSpaceNotEnoughNotificationTime() {
        // Stored as a long millisecond value and 0 when unset, unlike the string-typed
        // notification times above.
        return CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .getLong("key_space_not_enough_notification_time", 0L);
    }

    /**
     * 获取任务信息记录
     *
     * @return 备份/恢复任务信息记录
     */
    public static MainTaskInfoRecordBean getTaskInfoRecord() {
        Context context = GlobalContext.getContext();
        if (context == null) {
            BackupRestoreLog.error(TAG, "getTaskInfoRecord context is null!");
            return null;
        }
        // Unlike the other JSON getters here, the empty default is passed straight to the parser
        // with no emptiness check. The result is returned as GsonUtil.fromJson2 gives it.
        String record = CachedKvStore.getInstance(context, "com.heytap.cloud_backup_restore")
            .getString("key_backup_task_info_record", "");
        return GsonUtil.fromJson2(record, MainTaskInfoRecordBean.class);
    }

    public static List<ThirdAppBean> getTempRestoreThirdAppList() {
        // Never returns null. Missing text, or a parse that yields null, gives a new empty
        // ArrayList that the caller may change freely.
        String thirdAppListString = CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .getString("key_tmp_third_app_list", null);
        if (TextUtils.isEmpty(thirdAppListString)) {
            return new ArrayList<>();
        }
        // The anonymous TypeToken subclass keeps the full generic type List<ThirdAppBean>, so Gson
        // builds ThirdAppBean elements rather than generic maps.
        List<ThirdAppBean> thirdAppList = GsonUtil.fromJsonWithType(thirdAppListString,
            new TypeToken<List<ThirdAppBean>>() {
            }.getType());
        return thirdAppList == null ? new ArrayList<>() : thirdAppList;
    }

    /**
     * 获取第三、四方应用分包禁用状态
     *
     * @return JSONObject {pkgName:true}
     */
    public static JSONObject getThirdAppDisableJson() {
        // Returns null when there is no global context. Otherwise a missing stored map is treated
        // as "{}", so a new empty object is returned.
        Context context = GlobalContext.getContext();
        if (context == null) {
            return null;
        }

        String thirdAppDisableStr = CachedKvStore.getInstance(context, "com.heytap.cloud_backup_restore")
            .getString("key_third_apps_is_disable", "");
        if (TextUtils.isEmpty(thirdAppDisableStr)) {
            thirdAppDisableStr = "{}";
        }
        JSONObject thirdAppDisableJson = null;
        // If the stored text is not valid JSON, the error is logged and the object stays null, and
        // null is what this method returns.
        try {
            thirdAppDisableJson = new JSONObject(thirdAppDisableStr);
        } catch (Exception e) {
            BackupRestoreLog.error(TAG, "third app disable err:" + e.getMessage());
        }

        // 兼容微信字段向第三方应用缓存迁移
        if (CachedKvStore.getInstance(context, "com.heytap.cloud_backup_restore")
            .contains("key_wx_is_disable")) {
            // Folds the older single boolean key for one fixed package into the map and writes it.
            // The legacy value is read through wxIsDisable before the key is removed, so this
            // order must be kept. Because put changes the same object, the returned map already
            // holds the migrated entry. After the removal, later calls skip this block.
            setThirdAppDisableJson(thirdAppDisableJson, "com.tencent.mm", wxIsDisable());
            CachedKvStore.getInstance(context, "com.heytap.cloud_backup_restore")
                .remove("key_wx_is_disable");
        }

        return thirdAppDisableJson;
    }

    /**
     * 获取系统设置不勾选的模块列表
     *
     * @return 系统设置不勾选的模块列表
     */
    public static SubpageSelectionConfig getUnSelectSysSettingList() {
        // Goes through the system-setting modules and collects, for each unselected module, its
        // available package name. Selected modules are skipped, and unselected modules with no
        // available package name are dropped.
        List<ModuleObj> systemSettingModules = BackupOptMgr.INSTANCE.getModulesOfOpt(BackupSwitchKey.SYSTEM_SETTING.getKey());
        List<String> unSelectedPkgs = new ArrayList<>();
        for (ModuleObj item : systemSettingModules) {
            if (item.getModuleSelect()) {
                continue;
            }

            String pkgName = BackupOptMgr.INSTANCE.getAvailablePkgName(item.getModuleId());
            if (pkgName != null) {
                unSelectedPkgs.add(pkgName);
            }
        }

        // The status comes from counts. No unselected names gives SELECT_ALL, as many names as
        // modules gives SELECT_NONE, and anything else gives SELECT_SOME. Example: 5 modules with
        // 2 named and unselected gives SELECT_SOME. 5 modules all unselected where one has no
        // package name gives 4 against 5, so also SELECT_SOME. An empty module list gives
        // SELECT_ALL because that branch is tested first.
        if (unSelectedPkgs.isEmpty()) {
            return new SubpageSelectionConfig(SubpageSelectionConfigStatus.SELECT_ALL, unSelectedPkgs);
        } else if (unSelectedPkgs.size() == systemSettingModules.size()) {
            return new SubpageSelectionConfig(SubpageSelectionConfigStatus.SELECT_NONE, unSelectedPkgs);
        }

        return new SubpageSelectionConfig(SubpageSelectionConfigStatus.SELECT_SOME, unSelectedPkgs);
    }

    /**
     * 获取不勾选的第三方的应用列表id
     *
     * @return 不勾选的第三方的应用列表id
     */
    @NonNull
    public static SubpageSelectionConfig getUnSelectThirdAppList() {
        // Missing text, or a parse that yields null, gives a SELECT_ALL config with an empty list,
        // which keeps the NonNull promise.
        String thirdAppListString = CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .getString("key_unselect_third_app_list", null);
        if (TextUtils.isEmpty(thirdAppListString)) {
            return new SubpageSelectionConfig(SubpageSelectionConfigStatus.SELECT_ALL, new ArrayList<>());
        }
        SubpageSelectionConfig android3rdAppConfig = GsonUtil.fromJson2(thirdAppListString, SubpageSelectionConfig.class);
        return android3rdAppConfig == null ? new SubpageSelectionConfig(SubpageSelectionConfigStatus.SELECT_ALL, new ArrayList<>()) : android3rdAppConfig;
    }

    /**
     * 比较当前时间距离上次备份结束时间是否大于周期配置
     *
     * @param difference 时间差 时间补偿
     * @return 备份结束时间过期同以及周期配置时间 是否可显示备份通知栏
     */
    public static boolean isAutoBackupOverDue(int difference) {
        // Without a global context this reports the backup as overdue.
        Context context = GlobalContext.getContext();
        if (context == null) {
            return true;
        }

        long lastEndTime = getLastAutoBackupEndTime(context);
        // The cycle comes from the common backup config and is counted in days.
        int curBackupCycle = ModuleConfigManager.INSTANCE.getBackupCommonConfig().getBackupCycle();
        BackupRestoreLog.warn(TAG, "isAutoBackupOverDue, getBackupCycle: " + curBackupCycle);

        long curTime = System.currentTimeMillis();
        long day = 24 * 60 * 60 * 1000;
        // Because day is a long, the sum is done in long arithmetic. Example: a cycle of 7 and a
        // difference of 1 give 8 days = 691,200,000 ms. A negative difference shortens the window
        // by that many days.
        long cycleMills = day * curBackupCycle + day * difference;
        long diff = curTime - lastEndTime;
        // The comparison is strict. When no end time was stored, lastEndTime is 0 and diff equals
        // the current epoch milliseconds, which exceeds any ordinary cycle.
        boolean canAutoBackup = diff > cycleMills;

        CloudLog.warn(TAG, "curTime: " + curTime + ", lastEndTime: " + lastEndTime + " - " +
            DateTimeUtils.formatDateTimeSeconds(lastEndTime) + ", diff: " + diff +
            ", cycleMills: " + cycleMills + ", canAutoBackup: " + canAutoBackup);

        return canAutoBackup;
    }

    /**
     * 判断是否是APP首次在800(含)以后版本第一次打开
     *
     * @return 是否是APP首次在800(含)以后版本第一次打开
     */
    public static boolean isFirstOpen800() {
        // The first-open flags default to true and are turned off by their matching setHasOpened
        // methods. Only this flag and the one read by isFirstOpenAfter670 survive clear().
        return CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .getBoolean("key_first_open_after_800", true);
    }

    /**
     * 判断是否是APP首次在850(含)以后版本第一次打开
     *
     * @return 是否是APP首次在850(含)以后版本第一次打开
     */
    public static boolean isFirstOpen850() {
        return CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .getBoolean("key_first_open_after_850", true);
    }

    public static boolean isFirstOpen90740() {
        return CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .getBoolean("key_first_open_after_90740", true);
    }

    /**
     * 判断是否是APP首次在980(含)以后版本第一次打开
     *
     * @return 是否是APP首次在980(含)以后版本第一次打开
     */
    public static boolean isFirstOpen980() {
        return CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
                .getBoolean("key_first_open_after_980", true);
    }

    /**
     * 判断是否是APP首次在670(含)以后版本第一次打开
     *
     * @return 是否是APP首次在670(含)以后版本第一次打开
     */
    public static boolean isFirstOpenAfter670() {
        return CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .getBoolean("key_first_open_after_670", true);
    }

    /**
     * 获取是否为首次登录后打开备份或恢复页面
     *
     * @return 是否为首次登录后打开备份或恢复页面
     */
    public static boolean isFirstTimeOpenSwitchAfterLogin() {
        // Defaults to false and is set by setFirstTimeOpenSwitchAfterLogin.
        return CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
                .getBoolean("key_first_time_open_switch_after_login", false);
    }

    /**
     * 是否需要免流
     *
     * @param context 上下文环境
     * @return 是否需要免流
     */
    public static boolean isNeedExemptNetwork(Context context) {
        // Uses the context it is given. It defaults to false and is written by
        // setNeedExemptNetworkByRestore.
        return CachedKvStore.getInstance(context, "com.heytap.cloud_backup_restore")
            .getBoolean("key_exempt_network", false);
    }

    public static boolean isNotRemindBackupGuideDialog() {
        return CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .getBoolean("key_backup_switch_open_guide_dialog", false);
    }

    /**
     * 标记是否需要清理恢复缓存
     *
     * @return 是否需要清理恢复缓存
     */
    public static boolean needClearBrCacheData() {
        // Defaults to true, so clearing is reported as needed until setClearBrCacheData(false) is
        // stored. After clear() it becomes true again.
        return CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
                .getBoolean("key_clear_br_cache_data", true);
    }

    /**
     * 删除备份数据库信息
     */
    public static void removeBackupDbInfo() {
        CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .remove("key_backup_db_info");
    }

    /**
     * 删除备份版本号
     */
    public static boolean removeBackupOptVersion() {
        // Returns the result of the store's remove call for the key.
        return CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .remove("key_option_version");
    }

    /**
     * 删除写过快问题uid的规则
     */
    public static void removeBackupPacketUnReportedRule() {
        CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .remove("key_backup_packet_unreported_rule");
    }

    /**
     * 清理上次备份和恢复的信息
     */
    public static void removeLastBackupRestoreInfo() {
        CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .remove("key_last_backup_restore_info");
    }

    public static boolean removeRequestNetConfigTime() {
        // Returns the result of the store's remove call for this key.
        return CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .remove("key_request_net_config_time");
    }

    public static void saveBackupCShotCount(String info) {
        // Null or empty info is rejected with a log, so a previous value is never overwritten with
        // blank text.
        if (TextUtils.isEmpty(info)) {
            BackupRestoreLog.error(TAG, "info is empty!");
            return;
        }
        // The text is stored under the key key_is_pay_user.
        CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .putString("key_is_pay_user", info);
    }

    public static void setBackupAlarmDate(long alarmDate) {
        BackupRestoreLog.debug(TAG, "setBackupAlarmDate : " + alarmDate);
        Context context = GlobalContext.getContext();
        // A missing global context skips the write, and getBackupAlarmDate then returns 0.
        if (context == null) {
            BackupRestoreLog.error(TAG, "setBackupAlarmDate error by context null");
            return;
        }
        CachedKvStore.getInstance(context, "com.heytap.cloud_backup_restore")
            .putLong("key_backup_alarm_date", alarmDate);
    }


    /**
     * 保存备份配置项json串
     *
     * @param context 上下文环境
     * @param config  备份配置项
     */
    public static void setBackupConfig(Context context, String config) {
        // The whole config text is logged at debug level before it is saved through the given
        // context.
        BackupRestoreLog.debug(TAG, "setBackupConfig config:" + config);
        CachedKvStore.getInstance(context, "com.heytap.cloud_backup_restore")
            .putString("key_backup_config", config);
    }

    /**
     * 保存本地数据库信息
     *
     * @param dbInfo 备份的数据库信息
     */
    public static void setBackupDbInfo(String dbInfo) {
        // Stores the text as it is. A null value is handed straight to the store.
        CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .putString("key_backup_db_info", dbInfo);
    }

    /**
     * 设置流程规则
     *
     * @param rule 写过快问题ID规则列表
     */
    public static void setBackupPacketUnReportedRule(String rule) {
        CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .putString("key_backup_packet_unreported_rule", rule);
    }

    /**
     * 设置当前备份开关信息
     *
     * @param info 备份开关信息
     */
    public static void setBackupSwitchInfo(String info) {
        CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .putString("key_switch_v2", info);
    }

    /**
     * 设置上一个的恢复的重要功能唯一id
     *
     * @param info 功能唯一id
     */
    public static void setBootGuideReqPkgId(String info) {
        Context context = GlobalContext.getContext();
        // A missing global context skips the write. The getter then returns null in the same
        // situation.
        if (context == null) {
            BackupRestoreLog.error(TAG, "setBootGuideReqPkgId context is null!");
            return;
        }
        BackupRestoreLog.debug(TAG, "setBootGuideReqPkgId : " + info);
        CachedKvStore.getInstance(context, "com.heytap.cloud_backup_restore")
            .putString("key_boot_guide_restore_pkg", info);
    }

    /**
     * 保存最近一次取消备份失败的信息
     *
     * @param info 取消备份失败的信息
     */
    public static void setCancelBackupFailedInfo(CancelBackupInfo info) {
        Context context = GlobalContext.getContext();
        if (context == null) {
            BackupRestoreLog.error(TAG, "setLastNoNetworkCancelId return by context null");
            return;
        }
        // Serialized with GsonUtil and read back by getCancelBackupFailedInfo, which gives null
        // for empty stored text.
        String infoJson = GsonUtil.toJson2(info);
        BackupRestoreLog.info(TAG, "setCancelBackupFailedInfo : " + infoJson);
        CachedKvStore.getInstance(context, "com.heytap.cloud_backup_restore")
            .putString("key_cancel_backup_failed_pkg", infoJson);
    }

    /**
     * 标记是否需要清理恢复缓存
     *
     * @param needClearBrCacheData 是否需要清理恢复缓存
     */
    public static void setClearBrCacheData(boolean needClearBrCacheData) {
        CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
                .putBoolean("key_clear_br_cache_data", needClearBrCacheData);
    }

    /**
     * 设置是否为首次登录后打开备份或恢复页面
     *
     * @param firstTimeOpenSwitchAfterLogin flag
     */
    public static void setFirstTimeOpenSwitchAfterLogin(boolean firstTimeOpenSwitchAfterLogin) {
        CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
                .putBoolean("key_first_time_open_switch_after_login", firstTimeOpenSwitchAfterLogin);
    }

    /**
     * 记录本次发送未获取安装应用列表无权限通知的时间
     */
    public static void setGetInstallAppListNoPermissionNotifyTime() {
        // Stores the current clock rather than a value from the caller.
        CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .putLong("key_backup_get_install_app_no_permission_notify_time", System.currentTimeMillis());
    }

    /**
     * 保存首次打开标记
     *
     */
    public static void setHasOpenAfter670() {
        // The put result is only logged. Unlike the other setHasOpened methods, this one returns
        // nothing.
        BackupRestoreLog.warn(TAG, "setHasOpenAfter670 : "
                + CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
                .putBoolean("key_first_open_after_670", false));
    }

    /**
     * 保存首次在800版本打开标记
     *
     * @return 保存是否成功
     */
    public static boolean setHasOpened800() {
        // Stores false, so isFirstOpen800 reports false from now on, and clear() keeps that false.
        boolean result = CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
                .putBoolean("key_first_open_after_800", false);
        BackupRestoreLog.warn(TAG, "setHasOpened800 : " + result);
        return result;
    }

    /**
     * 保存首次在850版本打开标记
     *
     * @return 保存是否成功
     */
    public static boolean setHasOpened850() {
        // Returns the store's put result so callers can tell whether the flag was saved.
        boolean result = CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .putBoolean("key_first_open_after_850", false);
        BackupRestoreLog.warn(TAG, "setHasOpened800 : " + result);
        return result;
    }

    /**
     * 保存首次在90740版本打开标记
     *
     * @return 保存成功的标志
     */
    public static boolean setHasOpened90740() {
        // Stores false for the flag read by isFirstOpen90740. clear() does not keep it.
        boolean result = CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .putBoolean("key_first_open_after_90740", false);
        BackupRestoreLog.warn(TAG, "setHasOpened90740 : " + result);
        return result;
    }

    /**
     * 保存首次在980版本打开标记
     *
     * @return 保存是否成功
     */
    public static boolean setHasOpened980() {
        // Stores false for the flag read by isFirstOpen980. clear() does not keep it.
        boolean result = CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
                .putBoolean("key_first_open_after_980", false);
        BackupRestoreLog.warn(TAG, "setHasOpened980 : " + result);
        return result;
    }

    /**
     * This setter and the three below only ever write true. No method here writes false to these
     * keys.
     */
    public static void setHasShowBackupAllWxGuide() {
        CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
                .putBoolean("key_show_backup_all_wx_tips_guide", true);
    }

    public static void setHasShowHomepageWxIconAnimGuide() {
        CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
                .putBoolean("key_show_homepage_wx_icon_anim_guide", true);
    }

    public static void setHasShowHomepageWxSubTitleGuide() {
        CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
                .putBoolean("key_show_homepage_wx_subtitle_guide", true);
    }

    public static void setHasShowWxDialogGuide() {
        CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .putBoolean("key_show_homepage_wx_dialog_guide", true);
    }

    /**
     * 保存无效通知的时间。
     *
     * @param time 通知时间
     */
    public static void setInvalidNotificationTime(String time) {
        // Stored as text, matching getInvalidNotificationTime.
        CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .putString("key_invalid_notification_time", time);
    }

    /**
     * 设置自动备份最终时间
     *
     * @param endTime 自动备份最终 时间
     */
    public static void setLastAutoBackupEndTime(long endTime) {
        Context context = GlobalContext.getContext();
        // A missing global context skips the write, which leaves the previous end time used by
        // isAutoBackupOverDue unchanged.
        if (context == null) {
            BackupRestoreLog.error(TAG, "setLastAutoBackupEndTime return by context null");
            return;
        }
        BackupRestoreLog.info(TAG, "setLastAutoBackupEndTime : " + endTime);
        CachedKvStore.getInstance(context, "com.heytap.cloud_backup_restore")
            .putLong("key_last_auto_backup_end_time", endTime);
    }

    /**
     * 设置自动备份最终失败时间
     *
     * @param failedTime 自动备份最终失败时间
     */
    public static void setLastAutoBackupFailedTime(long failedTime) {
        // Stores the failure moment. canAutoBackupByFailedTime then moves it back to midnight of
        // its own day.
        Context context = GlobalContext.getContext();
        BackupRestoreLog.info(TAG, "setLastAutoBackupFailedTime : " + failedTime);
        CachedKvStore.getInstance(context, "com.heytap.cloud_backup_restore")
            .putLong("key_last_auto_backup_failed_time", failedTime);
    }

    public static void setLastAvailableRestorePackageTime(long time) {
        // Read back by getLastAvailableRestorePackageTime, which defaults to 0.
        CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .putLong("key_last_available_restore_package_time", time);
    }

    /**
     * 设置最新备份信息
     *
     * @param info 最新备份信息
     */
    public static void setLastBackupInfo(String info) {
        CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .putString("key_last_backup_info", info);
    }

    /**
     * 设置上一次备份拦截原因
     *
     * @param info 上一次备份拦截原因
     */
    public static void setLastBackupInterceptedReason(String info) {
        CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .putString("key_last_backup_intercepted_reason", info);
    }

    /**
     * 设置最新恢复信息
     *
     * @param info 最新恢复信息
     */
    public static void setLastRestoreInfo(String info) {
        CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .putString("key_last_restore_info", info);
    }

    /**
     * 设置上一次恢复拦截原因
     *
     * @param info 上一次恢复拦截原因
     */
    public static void setLastRestoreInterceptedReason(String info) {
        CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .putString("key_last_restore_intercepted_reason", info);
    }

    /**
     * 设置是否需要免流
     *
     * @param context 上下文环境
     * @param flag    是否需要免流
     */
    public static void setNeedExemptNetworkByRestore(Context context, boolean flag) {
        // Uses the context it is given and logs the flag at debug level.
        BackupRestoreLog.debug(TAG, "setNeedExemptNetworkByRestore : " + flag);
        CachedKvStore.getInstance(context, "com.heytap.cloud_backup_restore")
            .putBoolean("key_exempt_network", flag);
    }

    /**
     * 用于备份临界时间通知的时间
     *
     * @param time 上一次为无空间通知界面增加时间
     */
    public static void setNoServerSpaceTime(String time) {
        // Shares its key with getNoServerSpaceTime and is stored as text.
        CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .putString("no_server_space_pause_time", time);
    }

    public static void setNotRemindBackupGuideDialog(boolean flag) {
        // Read by isNotRemindBackupGuideDialog, which defaults to false.
        CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .putBoolean("key_backup_switch_open_guide_dialog", flag);
    }

    /**
     * 缓存需要发送通知的信息
     *
     * @param json 需要发送通知的信息json串
     */
    public static void setNotifyCache(String json) {
        Context context = GlobalContext.getContext();
        // A missing global context skips the write. Otherwise the JSON text is logged and then
        // saved.
        if (context == null) {
            BackupRestoreLog.error(TAG, "setNotifyCache context is null!");
            return;
        }
        BackupRestoreLog.debug(TAG, "setNotifyCache json: " + json);
        CachedKvStore.getInstance(context, "com.heytap.cloud_backup_restore")
            .putString("key_backup_notify_cache", json);
    }

    /**
     * 记录暂停备份弹窗对应的分包ID
     *
     * @param packetId 暂停备份弹窗对应的分包ID
     */
    public static void setPacketIdOfPauseBackupDialog(String packetId) {
        // Read back by getPacketIdOfPauseBackupDialog, which returns null when unset.
        CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .putString("key_packet_id_of_pause_backup_dialog", packetId);
    }

    /**
     * 保存上一次云空间不足通知的时间
     *
     * @param time 上一次云空间不足通知的时间
     */
    public static void setSpaceNotEnoughNotificationTime(long time) {
        // Read back by getSpaceNotEnoughNotificationTime, which defaults to 0.
        CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .putLong("key_space_not_enough_notification_time", time);
    }

    /**
     * 保存任务信息记录
     *
     * @param record 备份/恢复任务信息记录
     */
    public static void setTaskInfoRecord(MainTaskInfoRecordBean record) {
        Context context = GlobalContext.getContext();
        if (context == null) {
            BackupRestoreLog.error(TAG, "setTaskInfoRecord context is null!");
            return;
        }
        // The record is serialized with GsonUtil, and getTaskInfoRecord parses the same key back.
        CachedKvStore.getInstance(context, "com.heytap.cloud_backup_restore")
            .putString("key_backup_task_info_record", GsonUtil.toJson2(record));
    }

    public static void setTempRestoreThirdAppList(List<ThirdAppBean> tempRestoreThirdAppList) {
        // The whole list is serialized at once. The getter turns a missing value, or a null parse
        // result, into an empty list.
        String thirdAppListString = GsonUtil.toJson2(tempRestoreThirdAppList);
        CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .putString("key_tmp_third_app_list", thirdAppListString);
    }

    /**
     * 设置第三、四方应用分包禁用状态
     *
     * @param packageName 分包名
     * @param disable     状态
     * @return 是否设置成功
     */
    public static boolean setThirdAppDisable(String packageName, boolean disable) {
        // Reads the stored map, sets one entry and writes the whole map back. When no map is
        // stored yet, an empty map is started. When the stored text does not parse, the read
        // yields null, and this returns false without writing anything.
        return setThirdAppDisableJson(getThirdAppDisableJson(), packageName, disable);
    }

    private static boolean setThirdAppDisableJson(JSONObject thirdAppDisableJson, String packageName, boolean disable) {
        // Writes only when there is a global context, the map is present and the package name is
        // not empty. Otherwise it returns false and stores nothing.
        Context context = GlobalContext.getContext();
        if (context == null) {
            return false;
        }

        if (thirdAppDisableJson == null) {
            return false;
        } else if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        try {
            // Changes the object it is given, so the caller's map holds the new entry even if the
            // write below fails.
            thirdAppDisableJson.put(packageName, disable);
        } catch (JSONException e) {
            BackupRestoreLog.error(TAG, "thirdAppDisableJson put packageName=" + packageName + ",err:" + e.getMessage());
        }

        // Writes the whole map back as one JSON string and returns the store's put result.
        // Example: a map {"a":true} with package "b" and disable false is stored as
        // {"a":true,"b":false}.
        return CachedKvStore.getInstance(context, "com.heytap.cloud_backup_restore")
            .putString("key_third_apps_is_disable", thirdAppDisableJson.toString());
    }

    /**
     * 保存不勾选的系统设置的模块列表信息
     *
     * @param unSelectedList 不勾选的系统设置的模块列表信息
     */
    public static void setUnSelectSysSettingList(SubpageSelectionConfig unSelectedList) {
        // The system-setting selection is not kept in this store. Its unselected package names are
        // passed to BackupOptMgr, which getUnSelectSysSettingList reads from again. The status of
        // the given config is not used here.
        List<String> unSelectPkgNameList = unSelectedList.getUnSelectList();
        BackupOptMgr.INSTANCE.setSwitchByUnselectedPkgs(BackupSwitchKey.SYSTEM_SETTING.getKey(), unSelectPkgNameList);
    }

    /**
     * 保存不勾选的第三方App的id列表信息
     *
     * @param unSelectedList 不勾选的第三方App的id列表信息
     */
    public static void setUnSelectThirdAppList(SubpageSelectionConfig unSelectedList) {
        // The config is serialized with its status and list. getUnSelectThirdAppList returns the
        // same object form.
        String thirdAppListString = GsonUtil.toJson2(unSelectedList);
        CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_backup_restore")
            .putString("key_unselect_third_app_list", thirdAppListString);
    }

    /**
     * 获取微信是否被禁用
     */
    private static boolean wxIsDisable() {
        // Read only while getThirdAppDisableJson migrates the old key. It defaults to false, and
        // the key is removed right after.
        Context context = GlobalContext.getContext();
        if (context == null) {
            return false;
        }
        return CachedKvStore.getInstance(context, "com.heytap.cloud_backup_restore")
            .getBoolean("key_wx_is_disable", false);
    }
}
