package adjust

import com.heytap.cloud.netrequest.cloudconfig.CloudModuleStateMgr

/**
 * The recharge quota adjustment ("inter adjust") business: its home tips are asked for only while
 * the server's module config switches it on.
 */
object InterAdjustManager {
    private const val MODULE_NAME = "interAdjust"

    @JvmStatic
    fun isEnabled(): Boolean = CloudModuleStateMgr.getCloudModuleEnable(MODULE_NAME, false)
}
