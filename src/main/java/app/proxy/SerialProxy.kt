package app.proxy

/**
 * Permissions that guard the app's own broadcasts: the deep-sleep traffic notices it sends and the
 * package-install results it receives. Both are the app's signature permission (manifest), so only
 * the app itself can send or receive them.
 */
object SerialProxy {

    /**
     * Java callers reach the members through this field.
     */
    @JvmField
    val instance: SerialProxy = this

    private const val SAFE_BROADCAST = "com.heytap.cloud.permission.SAFE_BROADCAST"

    fun getPermission(): String = SAFE_BROADCAST

    fun getBroadcastPermission(): String = SAFE_BROADCAST
}
