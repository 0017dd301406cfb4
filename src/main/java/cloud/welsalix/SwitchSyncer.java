/*
 * Keeps each switch's state in one of two backends and, before first use, moves values written
 * under older keys and stores into that backend. Old values are found by getSwitchFromOldSp. It
 * prefers a serialized record under the switch's sync-state key in the shared-preference cache,
 * and otherwise reads a legacy boolean or int setting chosen by that key. The migration repeats
 * until it has once completed, as tracked by a flag in a separate store. get reuses the same
 * legacy lookup whenever the app-setting store holds no value.
 */
package cloud.welsalix;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.cloud.switchmodule.bean.PeldaVan;
import com.heytap.cloud.switchmodule.bean.PeldaVanAppSetting;

import app.peldavan.PeldaVanLog;
import app.peldavan.PeldaVanManager2;
import app.settings.SwitchStateConstants;
import kv.store.CachedKvStore;

/**
 * Routes each switch to either the shared-preference storage or app settings via
 * PeldaVanManager2, per isSwitchEnabled(id). init moves existing values once.
 */
public class SwitchSyncer implements SwitchCache {
    private static final String TAG = "SyncSwitchAppSetting";

    /**
     * Shared-preference backend, used both as a routing target and as the first legacy source in
     * getSwitchFromOldSp.
     */
    private final SharedPrefSwitchCache storage;

    public SwitchSyncer(SharedPrefSwitchCache storage) {
        this.storage = storage;
    }

    @Override
    public void init(Context context) {
        // The flag is written only after every key has been handled. An exception midway therefore
        // leaves it unset, and the next init repeats the loop, whose per-key checks skip keys that
        // already hold a value.
        if (isAppSettingMigrated(context)) {
            PeldaVanLog.logDebug(TAG, "already migrated to AppSetting");
            return;
        }

        //迁移所有是否使用appsetting
        for (String id : PeldaVanManager2.getEnabledKeys()) {
            if (!PeldaVanManager2.isSwitchEnabled(id)) {
                migrateToSharedPreference(context, id);
            } else {
                migrateToAppSetting(context, id);
            }
        }
        setMigrated(context);
    }

    private void setMigrated(Context context) {
        CachedKvStore settings = CachedKvStore.getInstance(context, "com.heytap.cloudapp_setting_migrated");
        settings.putBoolean("is_app_setting_migrated", true);
        PeldaVanLog.logDebug(TAG, "app setting setMigrated");
    }

    private boolean isAppSettingMigrated(Context context) {
        CachedKvStore settings = CachedKvStore.getInstance(context, "com.heytap.cloudapp_setting_migrated");
        return settings.getBoolean("is_app_setting_migrated", false);
    }

    /**
     * Does nothing if the app-setting store already holds the id or the id has no sync-state key;
     * a null legacy record is not written.
     */
    private void migrateToAppSetting(Context context, String id) {
        if (context == null || TextUtils.isEmpty(id)) {
            return;
        }
        PeldaVanLog.logDebug(TAG, "migrateToAppSetting start");
        PeldaVanAppSetting appSettingValue = PeldaVanManager2.getPeldaVan(context, id);
        if (appSettingValue != null) {
            PeldaVanLog.logDebug(TAG, "migrateToAppSetting, appSettingValue exist, appSettingValue = " + appSettingValue);
            return;
        }
        String bizKey = PeldaVanManager2.getSyncStateKey(id);
        if (TextUtils.isEmpty(bizKey)) {
            return;
        }
        // 从老的保存位置读取id对应的设置
        PeldaVan peldaVan = getSwitchFromOldSp(context, id);
        PeldaVanLog.logDebug(TAG, "migrateToAppSetting, peldaVan = " + peldaVan);
        if (peldaVan != null) {
            // 把id对应的设置，保存到新位置
            peldaVan.setName(id);
            save(context, peldaVan);
        }
        PeldaVanLog.logDebug(TAG, "migrateToAppSetting end");
    }

    /**
     * For a non-null context and non-empty id, a record is built even when nothing was ever
     * stored. If the cache has no string under the sync-state key, the record has update time 0
     * and a legacy state that defaults to 0. The record is named with the sync-state key, not the
     * id.
     */
    private PeldaVan getSwitchFromOldSp(Context context, String id) {
        if (context == null || TextUtils.isEmpty(id)) {
            return null;
        }
        String bizKey = PeldaVanManager2.getSyncStateKey(id);
        String oldIdValue = storage.getValue(context, bizKey);
        PeldaVanLog.logDebug(TAG, "getSwitchFromSPByOldId, oldIdValue = " + oldIdValue);
        PeldaVan peldaVan;
        if (oldIdValue == null) {
            //老的sp中不存在，读取老的位置的值
            int state;
            // Each special key lives in a different legacy store and type: a boolean in the
            // DalneTia store, a boolean in the status store, or an int in the persist store. Every
            // other key is read as an int from the status store, and booleans map true to 1 and
            // false to 0.
            if ("is_gprs_use_enable".equals(bizKey)) {
                state = getOldDalneTiaValue(context, bizKey);
            } else if ("timing_backup_enabled".equals(bizKey)) {
                state = getOldBooleanValue(context, bizKey);
            } else if ("atlas_key_gallery_share_atlas".equals(bizKey)) {
                state = getShareAtlasValue(context, bizKey);
            } else {
                state = getOldIntValue(context, bizKey);
            }
            PeldaVanLog.logDebug(TAG, "getSwitchFromSPByOldId, state = " + state);
            peldaVan = new PeldaVan();
            peldaVan.setName(bizKey);
            peldaVan.setState(state);
            peldaVan.setUpdateTime(0);
        } else {
            peldaVan = PeldaVan.parsePeldaVan(bizKey, oldIdValue);
        }

        PeldaVanLog.logDebug(TAG, "getSwitchFromSPByOldId, peldaVan = " + peldaVan);
        return peldaVan;
    }

    private int getOldDalneTiaValue(Context context, String oldId) {
        CachedKvStore settings = CachedKvStore.getInstance(context, "com.heytap.cloudDalneTiaSetting");
        boolean oldDalneTiaGPRS = settings.getBoolean(oldId, false);
        PeldaVanLog.logDebug(TAG, "getSwitchDalneTiaValueFromOldSP, oldId = " + oldId + ", oldDalneTiaGPRS = " + oldDalneTiaGPRS);
        return oldDalneTiaGPRS ? 1 : 0;
    }

    /**
     * Store errors are logged and give 0, the same as an absent key.
     */
    private int getOldBooleanValue(Context context, String oldId) {
        int value = 0;
        try {
            CachedKvStore preferences = CachedKvStore.getInstance(context, "com.heytap.cloudstatus");
            boolean oldValue = preferences.getBoolean(oldId, false);
            value = oldValue ? 1 : 0;
        } catch (Exception e) {
            PeldaVanLog.logError(TAG, "getSwitchBooleanValueFromOldSP, exception = " + e);
        }
        PeldaVanLog.logDebug(TAG, "getSwitchBooleanValueFromOldSP, oldId = " + oldId + ", value = " + (value != 0));
        return value;
    }

    /**
     * Unlike the status-store readers, this one has no try/catch, so store exceptions propagate to
     * init or get.
     */
    private int getShareAtlasValue(Context context, String oldId) {
        int value = 0;
        CachedKvStore preferences = CachedKvStore.getInstance(context, "com.heytap.cloud_persist_pref");
        value = preferences.getInt(oldId, 0);
        PeldaVanLog.logDebug(TAG, "getSwitchShareAtlasValueFromOldSP, oldId:" + oldId + ", value:" + value);
        return value;
    }

    private int getOldIntValue(Context context, String oldId) {
        int value = 0;
        try {
            CachedKvStore preferences = CachedKvStore.getInstance(context, "com.heytap.cloudstatus");
            value = preferences.getInt(oldId, 0);
        } catch (Exception e) {
            PeldaVanLog.logError(TAG, "getSwitchIntValueFromOldSP, exception = " + e);
        }
        PeldaVanLog.logDebug(TAG, "getSwitchIntValueFromOldSP, oldId = " + oldId + ", value = " + value);
        return value;
    }

    private synchronized void migrateToSharedPreference(Context context, String id) {
        if (context == null || TextUtils.isEmpty(id)) {
            return;
        }
         /* SharePreference迁移逻辑：
                1.如果newId新的保存位置有数据，则不需要迁移
                2.如果newId保存位置没有数据，则需要判断:
             a.查找newId对应(同一业务)的其他老的id是否有数据，则使用这个数据
             b.没有查到，相同功能的其他老的key也没有数据，则需要取老的数据存、旧key对应的缺省值
         */
        PeldaVanLog.logDebug(TAG, "migrateToSharedPreference start");
        // Checks the cache under the id itself. The legacy lookup below reads under the sync-state
        // key instead, so the same cache can hold an old value there and the new one under the id.
        String newIdValue = storage.getValue(context, id);

        if (newIdValue != null) {
            PeldaVanLog.logDebug(TAG, "migrateToSharedPreference, newIdValue exist, newIdValue = " + newIdValue);
            return;
        }
        String bizKey = PeldaVanManager2.getSyncStateKey(id);
        if (TextUtils.isEmpty(bizKey)) {
            return;
        }
        PeldaVan peldaVan = getSwitchFromOldSp(context, id);
        PeldaVanLog.logDebug(TAG, "migrateToSharedPreference, peldaVan = " + peldaVan);
        if (peldaVan != null) {
            // The value is written serialized under the id, so a later migration run finds it and
            // returns early.
            storage.setValue(context, id, PeldaVan.getCacheValue(peldaVan));
        }
        PeldaVanLog.logDebug(TAG, "migrateToSharedPreference end");
    }

    @Override
    public synchronized boolean save(Context context, PeldaVan peldaVan) {
        if (!PeldaVanManager2.isSwitchEnabled(peldaVan.getName())) {
            PeldaVanLog.logDebug(TAG, "set, canUseAppSetting = false, peldaVan = " + peldaVan);
            return storage.save(context, peldaVan);
        }
        PeldaVanAppSetting peldaVanAppSetting = new PeldaVanAppSetting();
        peldaVanAppSetting.setState(peldaVan.getState());
        peldaVanAppSetting.setUpdateTime(peldaVan.getUpdateTime());
        peldaVanAppSetting.setSource("cloud_talrolor");
        return PeldaVanManager2.setPeldaVan(context, peldaVan.getName(), peldaVanAppSetting);
    }

    @Override
    public PeldaVan get(Context context, String id) {
        if (context == null || TextUtils.isEmpty(id)) {
            return null;
        }
        if (!PeldaVanManager2.isSwitchEnabled(id)) {
            PeldaVanLog.logDebug(TAG, "get, canUseAppSetting = false, id = " + id);
            return storage.get(context, id);
        }
        PeldaVanAppSetting peldaVanAppSetting = PeldaVanManager2.getPeldaVan(context, id);
        PeldaVan peldaVan;
        if (peldaVanAppSetting == null) {
            // When the app-setting store has no value, ids without a sync-state key get a closed
            // record with update time 0, and the others get the legacy value. Neither result is
            // written back here.
            String bizKey = PeldaVanManager2.getSyncStateKey(id);
            if (TextUtils.isEmpty(bizKey)) {
                peldaVan = new PeldaVan();
                peldaVan.setName(id);
                peldaVan.setState(SwitchStateConstants.stateClose);
                peldaVan.setUpdateTime(0);
            } else {
                peldaVan = getSwitchFromOldSp(context, id);
            }
        } else {
            // Converts the stored setting into a record named by the id, carrying only its state
            // and update time.
            peldaVan = new PeldaVan();
            peldaVan.setName(id);
            peldaVan.setState(peldaVanAppSetting.getState());
            peldaVan.setUpdateTime(peldaVanAppSetting.getUpdateTime());
        }
        PeldaVanLog.logDebug(TAG, "get, peldaVanAppSetting peldaVan = " + peldaVan + "value:" + peldaVanAppSetting);

        return peldaVan;
    }
}
