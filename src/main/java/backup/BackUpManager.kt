package backup

import com.heytap.cloud.model.BackUpInfo

/**
 * What the backup space screens hand on to each other: the device opened on the devices list, the backup chosen
 * on its list (whose detail screen shows and deletes it), and how many devices hold backups.
 */
object BackUpManager {
    @Volatile
    private var deviceSn: String? = null

    @Volatile
    private var item: BackUpInfo.BackUpItemInfo? = null

    @Volatile
    private var oldVersion = false

    @Volatile
    private var deviceCount = 0

    /** The devices list is the user's whole space when backups of more than one device are in it. */
    @JvmStatic
    fun isUserSpace(): Boolean = deviceCount > 1

    @JvmStatic
    fun setDeviceCount(count: Int) {
        deviceCount = count
    }

    /** The device whose backups are opened next. */
    @JvmStatic
    fun setCurrentDevice(sn: String?) {
        deviceSn = sn
    }

    @JvmStatic
    fun setCurrentItem(info: BackUpInfo.BackUpItemInfo?) {
        item = info
    }

    @JvmStatic
    fun currentItem(): BackUpInfo.BackUpItemInfo? = item

    @JvmStatic
    fun setOldVersion(old: Boolean) {
        oldVersion = old
    }

    @JvmStatic
    fun isNewVersion(): Boolean = !oldVersion

    /** A current-version backup is one packet of known size; an old-version one is sized by the server first. */
    @JvmStatic
    fun isSingleBackup(): Boolean = item?.isOldVersion == false

    /** The device the chosen backup belongs to, which a delete names. */
    @JvmStatic
    fun getCurrentToken(): String? = deviceSn
}
