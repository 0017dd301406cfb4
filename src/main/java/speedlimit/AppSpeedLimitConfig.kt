/*
 * Decides from the device state whether transfers should be limited, and if so asks for a fixed
 * share of the peak speed. isLimit runs its checks in a fixed order. A screen that is off, no
 * foreground package, or an unblocked system app in front each mean no limit. A fullscreen
 * foreground screen means a limit. Otherwise a locked keyguard means no limit and an unlocked one
 * means a limit.
 */
package speedlimit

import android.content.Context
import android.text.TextUtils
import app.context.GlobalContext
import cloud.bralanix.CloudIoLog
import com.cloud.framework.limit.impl.SyncConditionCheckUtils
import com.heytap.cloud.commonbase.utils.ActivityUtils
import com.heytap.cloud.commonbase.utils.AppUtils
import com.heytap.cloud.commonbase.utils.KeyguardUtils
import com.heytap.cloud.commonbase.utils.PowerStateUtils
import com.heytap.cloud.commonbase.utils.TopScreenUtils

class AppSpeedLimitConfig(private val mType: String) : SpeedLimitConfig {
    /**
     * Fixed at 0.5, so when this config applies the controller caps speed at half the observed
     * peak.
     */
    private val mLimitPercent = 0.5
    override fun limitPercent(): Double {
        return mLimitPercent
    }

    override fun getType(): String {
        return mType
    }

    override fun isLimit(): Boolean {
        val context: Context = GlobalContext.getContext()
        if (!PowerStateUtils.isScreenOn(context)) {
            CloudIoLog.info(TAG, "isLimit false isScreenOn not")
            return false
        }
        val topPackage = ActivityUtils.getTopActivityPackage(context)
        // A null or empty package name counts as no limit.
        if (TextUtils.isEmpty(topPackage)) {
            CloudIoLog.info(TAG, "isLimit false topPackage is not top")
            return false
        }
        // A system app in the foreground only triggers a limit when its package is blocked
        val isBlocked: Boolean = AppUtils.isSystemApp(context, topPackage) && !SyncConditionCheckUtils.isBlockedPackage(topPackage)
        if (isBlocked) {
            CloudIoLog.info(TAG, "isLimit false isSystemApp | isInLimitSpeedWhiteList & !SyncConditionCheckUtils.isInLimitSpeedBlackList")
            return false
        }
        // This is checked before the keyguard, so a fullscreen foreground screen limits even while
        // the keyguard is locked.
        if (TopScreenUtils.invokeTopScreenFullscreen(context)) {
            CloudIoLog.info(TAG, "isLimit false getTopScreenIsFull")
            return true
        }
        if (KeyguardUtils.isKeyguardLocked(context)) {
            CloudIoLog.info(TAG, "isLimit false isKeyguardLocked")
            return false
        }
        CloudIoLog.info(TAG, "isLimit true ")
        return true
    }

    override fun toString(): String {
        return super.toString() + " mLimitPercent:" + mLimitPercent
    }

    companion object {
        private val TAG: String = "AppSpeedLimitConfig"
    }
}
