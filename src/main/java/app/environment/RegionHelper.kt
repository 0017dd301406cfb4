/*
 * Chooses region-dependent strings for the current build environment. Each lookup checks the
 * EnvironmentConfig tier (dev, test, pre or other) and whether the device region mark is empty,
 * then returns a StringXorUtils.xorEncrypt result. In the test tier the value comes instead from
 * the persistent key-value store under key_test_host, so it can be changed at runtime.
 * getRegionName reuses that test setting; otherwise it chooses between defaultRegion and
 * regionFromCode depending on whether the region mark is empty. Any region mark other than exactly
 * CN, including an empty one, counts as overseas, and isExp ignores its context.
 */
package app.environment

import android.content.Context
import app.device.DeviceInfoHelper
import app.device.DeviceInfoProvider
import com.heytap.cloud.commonbase.utils.StringXorUtils
import kv.store.CachedKvStore
import app.context.GlobalContext
import com.heytap.cloud.commonbase.utils.AppUtils

class RegionHelper {
    companion object {
        @JvmField
        val regionCodes = arrayOf("", "", "", "", "", "", "", "")

        /**
         * getRegionName uses this only when the region mark is empty; it checks release first,
         * then pre, then any other tier.
         */
        private fun defaultRegion(): String {
            return when {
                EnvironmentConfig.isReleaseEnvironment() -> {
                    StringXorUtils.xorEncrypt("", 2)
                }
                EnvironmentConfig.isPreEnvironment() -> {
                    StringXorUtils.xorEncrypt("", 2)
                }
                else -> StringXorUtils.xorEncrypt("", 2)
            }
        }

        /**
         * Unlike getRegion(context), this tests release before pre, and only its release branch
         * also depends on whether the code is empty.
         */
        private fun regionFromCode(code: String): String {
            val isEmptyCode = "" == code

            return when {
                EnvironmentConfig.isReleaseEnvironment() -> {
                    if (isEmptyCode) {
                        StringXorUtils.xorEncrypt("", 2)
                    } else {
                        StringXorUtils.xorEncrypt("", 2)
                    }
                }
                EnvironmentConfig.isPreEnvironment() -> {
                    StringXorUtils.xorEncrypt("", 2)
                }
                else -> StringXorUtils.xorEncrypt("", 2)
            }
        }

        // 解析区域字符串
        @JvmStatic
        fun getRegion(context: Context): String {
            // The mark is read before any tier check, even for the dev and test tiers, which
            // ignore it.
            val isEmptyCode = "" == DeviceInfoHelper.getDeviceRegionMark(context)

            // Tiers are checked in the order dev, test, pre; release and any other tier fall
            // through to the final branch.
            if (EnvironmentConfig.isDevEnvironment()) {
                return StringXorUtils.xorEncrypt("", 2)
            }

            if (EnvironmentConfig.isTestEnvironment()) {
                // the test server, set in the persistent store
                return CachedKvStore.getInstance(context, "com.heytap.cloud_persist_pref").getString("key_test_host", StringXorUtils.xorEncrypt("", 2))
            }

            if (EnvironmentConfig.isPreEnvironment()) {
                return if (isEmptyCode) {
                    StringXorUtils.xorEncrypt("", 2)
                } else {
                    StringXorUtils.xorEncrypt("", 2)
                }
            }

            return if (isEmptyCode) {
                StringXorUtils.xorEncrypt("", 2)
            } else {
                StringXorUtils.xorEncrypt("", 2)
            }
        }

        // 外销版本
        @JvmStatic
        fun isExp(context: Context): Boolean = AppUtils.isExp()

        // 手机所在区域不是国内
        @JvmStatic
        fun isOverseas(): Boolean = "CN" != DeviceInfoHelper.getDeviceRegionMark(GlobalContext.getContext())

        // 手机区域码（CN、IN ...）
        @JvmStatic
        fun getRegion(): String = DeviceInfoHelper.getRegionMark()

        // 返回当前区域
        @JvmStatic
        fun getRegionName(): String {
            if (EnvironmentConfig.isTestEnvironment()) {
                // the test server's host: the same setting getRegion reads, without its closing slash
                return getRegion(GlobalContext.getContext()).removeSuffix("/")
            }
            val code = DeviceInfoHelper.getRegionMark()
            val isEmptyCode = "" == code

            // An empty code goes to defaultRegion, so regionFromCode receives only non-empty marks
            // from here.
            return if (isEmptyCode) {
                defaultRegion()
            } else {
                regionFromCode(code)
            }
        }
    }
}
