/*
 * Runs the account SDK's base provider initialisation, logging before and after it. Android
 * creates ContentProviders during app startup, before Application.onCreate.
 */
package com.heytap.cloud.account

import android.util.Log
import com.platform.usercenter.account.ams.provider.AcAccountBaseSdkInitProvider

/**
 * 单独的ContentProvider用于初始化UC SDK项目
 */
class CloudUCAccountSDKInitProvider : AcAccountBaseSdkInitProvider() {

    companion object {
        private const val TAG = "CloudUCAccountSDKInitProvider"
    }

    override fun onCreate(): Boolean {
        Log.i(TAG, "onCreate.")
        val onCreate: Boolean = super.onCreate()
        Log.i(TAG, "onCreate end.")
        // Returns the parent's result unchanged, so this subclass adds only the logging.
        return onCreate
    }
}
