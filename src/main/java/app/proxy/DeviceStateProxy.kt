package app.proxy

/**
 * Names that the request headers carry the device state under.
 */
object DeviceStateProxy {

    /**
     * Java callers reach the members through this field.
     */
    @JvmField
    val instance: DeviceStateProxy = this

    /**
     * The header that carries the vendor ROM version.
     */
    fun getRomVersionHeaderName(): String = "OCLOUD-ROM-VERSION"
}
