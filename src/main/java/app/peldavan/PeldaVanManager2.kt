/*
 * Tracks which cloud switches are enabled on this device, watches their settings for changes, and
 * reads and writes each switch's PeldaVanAppSetting as JSON in CloudSettingsStore. initEnabledKeys
 * fills the list that getEnabledKeys exposes. observeSwitch registers one shared ContentObserver
 * per switch id, at most once per id and only on Android 11 or later. Ids are the switch keys used
 * in PeldaVanKeys, and two tables here map them to sync-status keys and to default enabled flags.
 */
package app.peldavan

import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.context.GlobalContext
import app.device.DeviceFeatureUtils
import cloud.velverex.CloudSettingsStore
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.switchmodule.bean.PeldaVanAppSetting
import com.heytap.cloud.switchmodule.internal.PeldaVanAppSettingObserver
import java.util.concurrent.CopyOnWriteArrayList

object PeldaVanManager2 {

    /**
     * Ids already registered with the settings store; this list is only read and written inside
     * the synchronized observeSwitch.
     */
    private val SWITCH_OBSERVER_LIST = mutableListOf<String>()
    /**
     * Copy-on-write, so callers of getEnabledKeys can iterate it while keys are being added.
     */
    private val CLOUD_SWITCH_LIST = CopyOnWriteArrayList<String>()
    /**
     * Created once and registered for every observed id, so changes to all switches reach the same
     * observer.
     */
    private var sObserver: ContentObserver? = null
    private val SWITCH_ID_TO_STATUS_KEY_MAP = mutableMapOf<String, String>()
    /**
     * Only the two switches listed here default to disabled; isSwitchEnabled treats any other id
     * as enabled.
     */
    private val DEFAULT_SWITCH_STATES = mutableMapOf<String, Boolean>()

    init {
        initSwitchIdToStatusKeyMap()
        initDefaultSwitchStates()
    }

    /**
     * Devices where isFeatureSupported is true get six keys. All other devices get fourteen, plus
     * is_gprs_use_enable when the context feature is enabled. Keys are only ever appended, so a
     * later call can add missing keys but cannot drop any.
     */
    @JvmStatic
    fun initEnabledKeys() {
        if (DeviceFeatureUtils.isFeatureSupported()) {
            addEnabledKey("cloud_dalvetec_switch_fa2c3dc1d4ae1974")
            addEnabledKey("album_key_gallery_backup_file")
            addEnabledKey("album_key_gallery_slimming")
            addEnabledKey("cloud_dalvetec_switch_d8086d7a93f46417")
            addEnabledKey("is_gprs_use_enable")
            addEnabledKey("cloud_dalvetec_switch_a4569aa137bbcafc")
        } else {
            addEnabledKey("cloud_dalvetec_switch_fa2c3dc1d4ae1974")
            addEnabledKey("album_key_gallery_backup_file")
            addEnabledKey("album_key_gallery_slimming")
            addEnabledKey("atlas_key_gallery_share_atlas")
            addEnabledKey("cloud_dalvetec_switch_109c281b128421c3")
            addEnabledKey("cloud_dalvetec_switch_37f0555bc015ecb9")
            addEnabledKey("cloud_dalvetec_switch_ce51c144aa9b013c")
            addEnabledKey("cloud_dalvetec_switch_8e12331ce7e7c670")
            addEnabledKey("cloud_dalvetec_switch_a4569aa137bbcafc")
            addEnabledKey("cloud_dalvetec_switch_d8086d7a93f46417")
            addEnabledKey("cloud_dalvetec_switch_bd6256cb0a82c861")
            addEnabledKey("cloud_dalvetec_switch_c60bf88d35f93ff9")
            addEnabledKey("timing_backup_enabled")
            addEnabledKey("cloud_dalvetec_switch_9d9705f0df1b71df")
            if (DeviceFeatureUtils.isContextFeatureEnabled(GlobalContext.getContext())) {
                addEnabledKey("is_gprs_use_enable")
            }
        }
    }

    @JvmStatic
    @Synchronized
    fun observeSwitch(id: String) {
        if (!PeldaVanKeys.isAndroid11OrLater()) return
        // timing_backup_enabled and is_gprs_use_enable stop here because their default is false.
        if (!isSwitchEnabled(id)) return
        if (SWITCH_OBSERVER_LIST.contains(id)) return
        // The id is recorded before registration. If registerObserver throws, the id stays
        // recorded and later calls for it return without retrying.
        SWITCH_OBSERVER_LIST.add(id)
        if (sObserver == null) {
            // The main-looper handler makes the observer's change callbacks run on the main
            // thread.
            sObserver = PeldaVanAppSettingObserver(Handler(Looper.getMainLooper()))
        }
        try {
            CloudSettingsStore.getInstance(GlobalContext.getContext()).registerObserver(id, false, sObserver)
        } catch (e: Exception) {
            PeldaVanLog.logError("SwitchUtils", "exception = " + e.message)
        }
    }

    /**
     * Returns the live list itself, so keys that initEnabledKeys adds later also show up in a list
     * that was already returned.
     */
    @JvmStatic
    fun getEnabledKeys(): List<String> = CLOUD_SWITCH_LIST

    /**
     * Maps a switch key to its sync-status key, for example
     * "cloud_dalvetec_switch_fa2c3dc1d4ae1974" to "album_key_sync_switch_state"; unknown keys give
     * an empty string.
     */
    @JvmStatic
    fun getSyncStateKey(id: String): String =
        SWITCH_ID_TO_STATUS_KEY_MAP[id] ?: ""

    @JvmStatic
    fun isSwitchEnabled(id: String): Boolean =
        DEFAULT_SWITCH_STATES[id] ?: true

    /**
     * Returns false without writing when the context or setting is null or the name is empty.
     * Otherwise it stores the setting's JSON form and returns the result of putString.
     */
    @JvmStatic
    @Synchronized
    fun setPeldaVan(context: Context?, name: String, switch: PeldaVanAppSetting?): Boolean {
        if (context == null || TextUtils.isEmpty(name) || switch == null) return false
        PeldaVanLog.logDebug("SwitchUtils", "setSwitch, context:$context, key:$name, value:$switch")
        val value = CloudSettingsStore.getInstance(context).putString(name, GsonUtil.toJson2(switch))
        PeldaVanLog.logDebug("SwitchUtils", "setSwitch result = $value")
        return value
    }

    /**
     * Gives null for a null context, an empty name or a missing stored string; otherwise it parses
     * the stored JSON back into a PeldaVanAppSetting.
     */
    @JvmStatic
    fun getPeldaVan(context: Context?, name: String): PeldaVanAppSetting? {
        if (context == null || TextUtils.isEmpty(name)) return null
        val json = CloudSettingsStore.getInstance(context).getString(name)
        PeldaVanLog.logDebug("SwitchUtils", "getSwitch name:$name, value:$json")
        return if (json != null) GsonUtil.fromJson2(json, PeldaVanAppSetting::class.java) else null
    }

    /**
     * Skips keys already present, so calling initEnabledKeys again after an earlier call does not
     * add any key twice.
     */
    private fun addEnabledKey(key: String) {
        if (!CLOUD_SWITCH_LIST.contains(key)) {
            CLOUD_SWITCH_LIST.add(key)
        }
    }

    private fun initSwitchIdToStatusKeyMap() {
        SWITCH_ID_TO_STATUS_KEY_MAP["cloud_dalvetec_switch_fa2c3dc1d4ae1974"] = "album_key_sync_switch_state"
        SWITCH_ID_TO_STATUS_KEY_MAP["album_key_gallery_backup_file"] = "album_key_gallery_backup_file"
        SWITCH_ID_TO_STATUS_KEY_MAP["album_key_gallery_slimming"] = "album_key_gallery_slimming"
        SWITCH_ID_TO_STATUS_KEY_MAP["cloud_dalvetec_switch_109c281b128421c3"] = "wifi_key_sync_switch_state"
        SWITCH_ID_TO_STATUS_KEY_MAP["cloud_dalvetec_switch_37f0555bc015ecb9"] = "contact_key_sync_switch_state"
        SWITCH_ID_TO_STATUS_KEY_MAP["cloud_dalvetec_switch_ce51c144aa9b013c"] = "calendar_key_sync_switch_state"
        SWITCH_ID_TO_STATUS_KEY_MAP["cloud_dalvetec_switch_8e12331ce7e7c670"] = "bookmark_key_sync_switch_state"
        SWITCH_ID_TO_STATUS_KEY_MAP["cloud_dalvetec_switch_a4569aa137bbcafc"] = "record_key_sync_switch_state"
        SWITCH_ID_TO_STATUS_KEY_MAP["cloud_dalvetec_switch_d8086d7a93f46417"] = "note_key_sync_switch_state"
        SWITCH_ID_TO_STATUS_KEY_MAP["cloud_dalvetec_switch_bd6256cb0a82c861"] = "codebook_key_sync_switch_state"
        SWITCH_ID_TO_STATUS_KEY_MAP["cloud_dalvetec_switch_c60bf88d35f93ff9"] = "privatesafe_key_sync_switch_state"
        SWITCH_ID_TO_STATUS_KEY_MAP["atlas_key_gallery_share_atlas"] = "atlas_key_gallery_share_atlas"
        SWITCH_ID_TO_STATUS_KEY_MAP["timing_backup_enabled"] = "timing_backup_enabled"
        SWITCH_ID_TO_STATUS_KEY_MAP["is_gprs_use_enable"] = "is_gprs_use_enable"
        SWITCH_ID_TO_STATUS_KEY_MAP["cloud_dalvetec_switch_9d9705f0df1b71df"] = "aimemory_key_sync_switch_state"
    }

    private fun initDefaultSwitchStates() {
        DEFAULT_SWITCH_STATES["timing_backup_enabled"] = false
        DEFAULT_SWITCH_STATES["is_gprs_use_enable"] = false
    }
}
