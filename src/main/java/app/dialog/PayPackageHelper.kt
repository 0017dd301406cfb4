/*
 * Picks the first installed package from a fixed list of names that StringXorUtils.xorEncrypt
 * builds with key 8 when the object initializes.
 */
package app.dialog

import app.context.GlobalContext
import utils.CloudLog
import com.heytap.cloud.commonbase.utils.StringXorUtils
import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper

object PayPackageHelper {

    /**
     * 获取已安装的支付包名
     */
    @JvmStatic
    fun getInstalledPayPackage(): String {
        // The array order sets the priority, so the earliest installed entry wins even if later
        // ones are also present.
        for (payPackageName in PAY_PACKAGE_NAMES) {
            if (ThirdAppInfoHelper.isPackageInstalled(GlobalContext.getContext(), payPackageName)) {
                // 返回第一个已安装的支付包
                return payPackageName
            }
        }
        CloudLog.error(TAG, "pay package not installed")
        // Returns an empty string rather than null when none is installed, so callers should test
        // for emptiness.
        return ""
    }

    private val PAY_PACKAGE_NAMES = arrayOf(
        StringXorUtils.xorEncrypt(
            "kge&fmizem&i|di{",
            8
        ), StringXorUtils.xorEncrypt(
            "kge&naf{`mdd&i|di{",
            8
        ), StringXorUtils.xorEncrypt("kge&gxd}{&xiq", 8)
    )
    private const val TAG = "PayPackageHelper"
}
