/*
 * Clears another app's user data and blocks the calling thread until completion is reported. On
 * OPLUS Android 14 or later it uses OplusActivityManager with the current user id; otherwise it
 * calls a_2.a with the app context. Both callbacks write the success flag into a shared Ref and
 * release a one-count latch, which the method then awaits.
 */
package com.heytap.cloud.pure.util

import android.app.OplusActivityManager
import utils.CloudLog
import app.services.AppContext
import com.oplus.wrapper.os.UserHandle
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

object ThirdAppDataManager {
    private val TAG: String = "ThirdAppDataManager"

    fun getTag(): String {
        return TAG
    }

    fun clearAppUserData(pkg: String): Boolean {
        CloudLog.warn(getTag(), "clearAppUserData")
        // Starts false. Both the clearing call's return value and the callback's success flag are
        // written here, and the method returns whatever value is present after the latch opens.
        val result = Ref.BooleanRef()
        val countDownLatch = CountDownLatch(1)
        try {
            if (BuildVersionUtils.isOplusAndroid14OrAbove()) {
                result.element = OplusActivityManager().clearApplicationUserData(
                    pkg, false,
                    object : OplusActivityManager.IPackageDataObserver {
                        override fun onRemoveCompleted(pkgName: String?, success: Boolean) {
                            CloudLog.warn(
                                getTag(),
                                "onRemoveCompleted pkgName：$pkgName, success：$success"
                            )
                            result.element = success
                            countDownLatch.countDown()
                        }
                    }, UserHandle.myUserId()
                )
            } else {
                result.element = com.oplusx.sysapi.app.a_2.a(
                    AppContext.getContext(), pkg
                ) { pkgName, success ->
                    CloudLog.warn(getTag(), "onRemoveCompleted pkgName：$pkgName, success：$success")
                    result.element = success
                    countDownLatch.countDown()
                }
            }
        } catch (ex: Exception) {
            // On an exception the latch is released here so that await returns. The result keeps
            // its last written value, which is false if nothing was written.
            CloudLog.error(getTag(), "clearAppUserData Exception：$ex")
            countDownLatch.countDown()
        }

        try {
            // Blocks until a callback or the exception path counts down. If the thread is
            // interrupted, the current result is returned as it stands.
            countDownLatch.await()
        } catch (e: InterruptedException) {
            CloudLog.error(getTag(), "countDownLatch ex: " + e.message)
        }

        CloudLog.warn(getTag(), "clearAppUserData result：${result.element}")
        return result.element
    }
}
