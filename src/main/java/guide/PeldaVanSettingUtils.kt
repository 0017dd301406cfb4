/*
 * Holds the find-phone switches: a model whitelist checked against Build.MODEL, an in-memory
 * enabled flag and a boot-open flag kept in CachedKvStore. The enabled flag is a plain field, so
 * it starts false in every new process until setFindPhoneEnabled is called. The boot-open flag is
 * read and written through a fixed store name and key. After clearModelWhitelist empties the list,
 * isModelSupported returns false for every model for the rest of the process.
 */
package guide

import android.os.Build
import app.context.GlobalContext
import utils.CloudLog
import kv.store.CachedKvStore

object PeldaVanSettingUtils {
    private const val TAG: String = "PeldaVanSettingUtils"
    private var findPhoneEnabled: Boolean = false
    private const val KEY_BOOT_OPEN_FIND_PHONE = "key_boot_open_find_phone"

    // Device models matched against Build.MODEL
    private val modelWhitelist = mutableListOf(
        "MT2110", "PFFM20", "PGT110", "RMX3310", "X905", "NE2210", "RMX3560", "PAFT00", "PFEM10", "PGKM10", "PHM110",
        "GM1900", "IN2010", "IN2020", "LE2110", "PDET10", "PGZ110", "RMX3361", "X9070", "ONEPLUS A6000", "RMX2202",
        "ONEPLUS A3000", "PAFM00", "PGU110", "RMX3706", "X903", "GM1910", "LE2120", "ONEPLUS A3010", "PEDM00",
        "PEEM00", "PGAM10", "RMX3366", "RMX3551", "PAHM00", "PGEM10", "PHB110", "PHK110", "RMX3370", "X9007",
        "PFDM00", "PGFM10", "PHW110", "RMX3357", "LE2100", "ONEPLUS A5000", "PHP110", "RMX3562", "RMX3700", "HD1910",
        "PEUM00", "RMX3350", "RMX3708", "ONEPLUS A6013", "PDEM10", "PDEM30", "PGP110", "RMX3300", "ONEPLUS A6010",
        "PFZM10", "RMX3362", "X909", "RMX3031", "KB2000", "X909T", "ONEPLUS A5010", "PGW110", "HD1900", "PGX110",
        "PHU110", "PFFM10", "PHV110", "X9077", "PJD110",
        "PHN110", "PHY110", "PHZ110", "PJA110", "RMX5090", "PKH110", "PKH120", "RMX5071", "PKR110", "PKG110",
        "RMX5080", "PKM110", "PKK110", "RMX5060", "PJZ110", "PKB110", "PKC130", "PKC110", "RMX5010", "PJX110",
        "RMX3800", "PJW110", "PJV110", "RMX3852", "RMX3850", "PHY120", "PJF110", "PJE110", "PJD110", "PJJ110",
        "PJH110", "PLB110","PKU110","PKT110","PKJ110"
    )

    fun clearModelWhitelist() {
        modelWhitelist.clear()
    }

    fun isModelSupported(): Boolean {
        val model = Build.MODEL
        CloudLog.warn(TAG, "model=$model")
        return modelWhitelist.contains(model)
    }

    fun getFindPhoneEnabled(): Boolean {
        return findPhoneEnabled
    }

    fun setFindPhoneEnabled(enabled: Boolean) {
        findPhoneEnabled = enabled

    }

    fun getFindPhoneBootOpen(): Boolean {
        // Returns false when nothing has been stored under the key yet.
        val openState = CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_persist_pref").getBoolean(
            KEY_BOOT_OPEN_FIND_PHONE, false)
        CloudLog.warn(TAG, "needOpenFindPhone $openState")
        return openState
    }

    fun setFindPhoneBootOpen(open: Boolean) {
        CloudLog.warn(TAG, "setOpenFindPhone $open")
        CachedKvStore.getInstance(GlobalContext.getContext(), "com.heytap.cloud_persist_pref")
            .putBoolean(KEY_BOOT_OPEN_FIND_PHONE, open)
    }
}
