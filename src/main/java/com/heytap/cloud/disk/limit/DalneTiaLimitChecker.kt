/*
 * Decides, off the main thread, whether the AldaTor I/O speed limiter should be on.
 * checkLimitAsync posts refreshLimitState to a worker thread. refreshLimitState drops any call
 * made within 10 seconds of the last evaluation, and otherwise stamps lastCheckTime before running
 * isLimit. The boolean from isLimit then picks setIOSpeedLimiter2 or cancelIOSpeedLimiter2, so
 * each evaluation ends in exactly one of them.
 */
package com.heytap.cloud.disk.limit

import android.text.TextUtils
import app.context.GlobalContext
import utils.CloudLog
import thread.ThreadUtils
import com.heytap.cloud.ck.api.AldaTorManager
import com.heytap.cloud.commonbase.utils.ActivityUtils
import com.heytap.cloud.commonbase.utils.AppUtils
import com.heytap.cloud.commonbase.utils.KeyguardUtils
import com.heytap.cloud.commonbase.utils.PowerStateUtils
import com.heytap.cloud.commonbase.utils.TopScreenUtils
import java.util.concurrent.atomic.AtomicLong

/**
 * Sets or cancels the AldaTor I/O speed limiter from screen state and the foreground app, at most
 * once every 10 seconds.
 */
object DalneTiaLimitChecker {
    private const val TAG = "AldaTorLimitManager"

    /**
     * Entries are matched as case-insensitive substrings of the top package. Any system app whose
     * package contains an entry is treated as a normal app and can be limited.
     */
    private val limitSpeedWhiteList = arrayOf("com.heytap.browser")

    /**
     * Starting at 0 makes the first call evaluate, because the elapsed time is then the whole
     * epoch time.
     */
    private var lastCheckTime = AtomicLong(0)

    private fun refreshLimitState() {
        val currTime = System.currentTimeMillis()
        // For example, with the last check at 1000 ms, a call at 9000 ms gives 8000, which is
        // under 10000, so it returns. A call at 11000 ms gives 10000, which is not under 10000, so
        // it evaluates.
        if ((currTime - lastCheckTime.get()) < 10 * 1000) {
            return
        }
        // The timestamp is stored before isLimit runs, so an evaluation that throws still uses up
        // the 10-second window.
        lastCheckTime.set(currTime)
        if (isLimit()) {
            AldaTorManager.getInstance().setIOSpeedLimiter2()
        } else {
            AldaTorManager.getInstance().cancelIOSpeedLimiter2()
        }
    }

    private fun isInWhiteList(packageName: String): Boolean {
        // An empty or null-like package is never whitelisted.
        if (!TextUtils.isEmpty(packageName)) {
            for (limitPkgName in limitSpeedWhiteList) {
                if (packageName.contains(limitPkgName, ignoreCase = true)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 获取限流结果
     *
     * @return true 需要限流
     */
    private fun isLimit(): Boolean {
        val context = GlobalContext.getContext()
        // With the screen off, there is never a limit.
        if (!PowerStateUtils.isScreenOn(context)) {
            CloudLog.debug(TAG, "isLimit false isScreenOn not")
            return false
        } else {
            val topPackage = ActivityUtils.getTopActivityPackage(context)
            // If no foreground package can be found, the limiter is cancelled.
            if (TextUtils.isEmpty(topPackage)) {
                CloudLog.debug(TAG, "isLimit false topPackage is not top")
                return false
            }
            // Non-whitelisted system apps in the foreground are exempt; whitelisted ones fall
            // through to the remaining checks.
            if (AppUtils.isSystemApp(context, topPackage) &&
                !isInWhiteList(topPackage)
            ) {
                CloudLog.debug(
                    TAG,

                    "isLimit false isSystemApp | isInLimitSpeedWhiteList & !SyncConditionCheckUtils.isInLimitSpeedBlackList"
                )
                return false
            }
            // Fullscreen is checked before the keyguard, so a fullscreen top app means a limit
            // even if the keyguard reports locked.
            if (TopScreenUtils.invokeTopScreenFullscreen(context)) {
                CloudLog.debug(TAG, "isLimit false getTopScreenIsFull")
                return true
            } else if (KeyguardUtils.isKeyguardLocked(context)) {
                CloudLog.debug(TAG, "isLimit false isKeyguardLocked")
                return false
            }
        }

        // Reached only with the screen on, a non-exempt top app, no fullscreen and an unlocked
        // keyguard.
        CloudLog.debug(TAG, "isLimit true ")
        return true
    }

    fun checkLimitAsync() {
        ThreadUtils.runOnWorkThread {
            refreshLimitState()
        }
    }
}
