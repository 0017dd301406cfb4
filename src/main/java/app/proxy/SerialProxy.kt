package app.proxy

/**
 * The permission that guards the broadcasts between the app and the phone's system components:
 * the deep-sleep traffic requests it sends and the package-install results it receives.
 */
object SerialProxy {

    /**
     * Java callers reach the members through this field.
     */
    @JvmField
    val instance: SerialProxy = this

    private const val SAFE_BROADCAST = "oplus.permission.OPLUS_COMPONENT_SAFE"

    fun getPermission(): String = SAFE_BROADCAST

    fun getBroadcastPermission(): String = SAFE_BROADCAST
}
