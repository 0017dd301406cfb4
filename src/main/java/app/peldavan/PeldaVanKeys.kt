/*
 * Holds fixed lookup tables for cloud switches. A short id such as "album" maps to a switch key,
 * and the switch key maps back to the id. Each switch key also carries a flag that decides which
 * open state it reports. All three maps are filled once, when the object is first used, and
 * nothing here changes them afterwards. The remaining helpers compare switch state ints against
 * SwitchStateConstants and check the platform version.
 */
package app.peldavan

import android.os.Build
import app.settings.SwitchStateConstants

object PeldaVanKeys {

    /**
     * Flag per switch key: true makes resolveSwitchState report stateOpenOnlyWifi, while false or
     * a missing key makes it report stateOpenAll.
     */
    private val SWITCHS_LIST = mutableMapOf<String, Boolean>()
    private val ID_IDENTITY_MAP = mutableMapOf<String, String>()
    private val IDENTITY_ID_MAP = mutableMapOf<String, String>()

    /**
     * Kotlin runs property initializers and init blocks in source order, so the three maps
     * declared above already exist when this block fills them.
     */
    init {
        initDefaults()
        initIdentityMap()
        initIdentityIdMap()
    }

    /**
     * Takes a short id such as "album" and returns its switch key, here
     * "cloud_dalvetec_switch_fa2c3dc1d4ae1974"; an id that is not in the table gives null.
     */
    @JvmStatic
    fun getSwitchKey(identity: String): String? = ID_IDENTITY_MAP[identity]

    /**
     * Reverse of getSwitchKey: "timing_backup_enabled" gives "cloud_zenvevia", and an unknown key
     * gives an empty string rather than null.
     */
    @JvmStatic
    fun getIdentity(id: String): String = IDENTITY_ID_MAP[id] ?: ""

    private fun initDefaults() {
        SWITCHS_LIST["cloud_dalvetec_switch_fa2c3dc1d4ae1974"] = true
        SWITCHS_LIST["album_key_gallery_backup_file"] = false
        SWITCHS_LIST["album_key_gallery_slimming"] = false
        SWITCHS_LIST["cloud_dalvetec_switch_109c281b128421c3"] = false
        SWITCHS_LIST["cloud_dalvetec_switch_37f0555bc015ecb9"] = false
        SWITCHS_LIST["cloud_dalvetec_switch_ce51c144aa9b013c"] = false
        SWITCHS_LIST["cloud_dalvetec_switch_8e12331ce7e7c670"] = false
        SWITCHS_LIST["cloud_dalvetec_switch_a4569aa137bbcafc"] = true
        SWITCHS_LIST["cloud_dalvetec_switch_d8086d7a93f46417"] = true
        SWITCHS_LIST["cloud_dalvetec_switch_bd6256cb0a82c861"] = false
        SWITCHS_LIST["cloud_dalvetec_switch_c60bf88d35f93ff9"] = true
        SWITCHS_LIST["atlas_key_gallery_share_atlas"] = false
        SWITCHS_LIST["timing_backup_enabled"] = false
        SWITCHS_LIST["is_gprs_use_enable"] = false
        SWITCHS_LIST["cloud_dalvetec_switch_9d9705f0df1b71df"] = true
    }

    /**
     * Any id added here needs the mirrored entry in initIdentityIdMap and a flag in initDefaults.
     * Without them, the reverse lookup falls back to an empty string and resolveSwitchState falls
     * back to stateOpenAll.
     */
    private fun initIdentityMap() {
        ID_IDENTITY_MAP["album"] = "cloud_dalvetec_switch_fa2c3dc1d4ae1974"
        ID_IDENTITY_MAP["album_big_file"] = "album_key_gallery_backup_file"
        ID_IDENTITY_MAP["album_slim"] = "album_key_gallery_slimming"
        ID_IDENTITY_MAP["wifi"] = "cloud_dalvetec_switch_109c281b128421c3"
        ID_IDENTITY_MAP["contact"] = "cloud_dalvetec_switch_37f0555bc015ecb9"
        ID_IDENTITY_MAP["calendar"] = "cloud_dalvetec_switch_ce51c144aa9b013c"
        ID_IDENTITY_MAP["bookmark"] = "cloud_dalvetec_switch_8e12331ce7e7c670"
        ID_IDENTITY_MAP["record"] = "cloud_dalvetec_switch_a4569aa137bbcafc"
        ID_IDENTITY_MAP["note"] = "cloud_dalvetec_switch_d8086d7a93f46417"
        ID_IDENTITY_MAP["codebook"] = "cloud_dalvetec_switch_bd6256cb0a82c861"
        ID_IDENTITY_MAP["privatesafe"] = "cloud_dalvetec_switch_c60bf88d35f93ff9"
        ID_IDENTITY_MAP["atlas"] = "atlas_key_gallery_share_atlas"
        ID_IDENTITY_MAP["cloud_zenvevia"] = "timing_backup_enabled"
        ID_IDENTITY_MAP["cloud_belrafen"] = "is_gprs_use_enable"
        ID_IDENTITY_MAP["aimemory"] = "cloud_dalvetec_switch_9d9705f0df1b71df"
    }

    private fun initIdentityIdMap() {
        IDENTITY_ID_MAP["cloud_dalvetec_switch_fa2c3dc1d4ae1974"] = "album"
        IDENTITY_ID_MAP["album_key_gallery_backup_file"] = "album_big_file"
        IDENTITY_ID_MAP["album_key_gallery_slimming"] = "album_slim"
        IDENTITY_ID_MAP["cloud_dalvetec_switch_109c281b128421c3"] = "wifi"
        IDENTITY_ID_MAP["cloud_dalvetec_switch_37f0555bc015ecb9"] = "contact"
        IDENTITY_ID_MAP["cloud_dalvetec_switch_ce51c144aa9b013c"] = "calendar"
        IDENTITY_ID_MAP["cloud_dalvetec_switch_8e12331ce7e7c670"] = "bookmark"
        IDENTITY_ID_MAP["cloud_dalvetec_switch_a4569aa137bbcafc"] = "record"
        IDENTITY_ID_MAP["cloud_dalvetec_switch_d8086d7a93f46417"] = "note"
        IDENTITY_ID_MAP["cloud_dalvetec_switch_bd6256cb0a82c861"] = "codebook"
        IDENTITY_ID_MAP["cloud_dalvetec_switch_c60bf88d35f93ff9"] = "privatesafe"
        IDENTITY_ID_MAP["atlas_key_gallery_share_atlas"] = "atlas"
        IDENTITY_ID_MAP["timing_backup_enabled"] = "cloud_zenvevia"
        IDENTITY_ID_MAP["is_gprs_use_enable"] = "cloud_belrafen"
        IDENTITY_ID_MAP["cloud_dalvetec_switch_9d9705f0df1b71df"] = "aimemory"
    }

    /**
     * The comparison is strict, so stateClose itself does not count as above.
     */
    @JvmStatic
    fun isAboveThreshold(value: Int): Boolean = value > SwitchStateConstants.stateClose

    @JvmStatic
    fun isSpecialState(value: Int): Boolean =
        value == SwitchStateConstants.stateBackupOpenOnlyWifi || value == SwitchStateConstants.stateBackupOpenAll

    /**
     * Q is API 29, so the strict comparison means API 30, Android 11, or later.
     */
    @JvmStatic
    fun isAndroid11OrLater(): Boolean = Build.VERSION.SDK_INT > Build.VERSION_CODES.Q

    /**
     * Disabled always gives stateClose. Enabled with "cloud_dalvetec_switch_fa2c3dc1d4ae1974"
     * (flag true) gives stateOpenOnlyWifi. Enabled with "timing_backup_enabled" (flag false), or
     * with any key not in the table, gives stateOpenAll.
     */
    @JvmStatic
    fun resolveSwitchState(enabled: Boolean, key: String): Int {
        if (!enabled) return SwitchStateConstants.stateClose
        return if (SWITCHS_LIST[key] == true) SwitchStateConstants.stateOpenOnlyWifi else SwitchStateConstants.stateOpenAll
    }
}
