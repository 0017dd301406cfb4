/*
 * Reads the app's own manifest meta-data for the verification settings and, only when all four
 * values are present, starts an account verification through AcVerifyAgent for the given user
 * token. Every configuration failure is reported to the caller's VerifyCallback with code -2, and
 * any exception raised while starting the verification is reported with code -4. On those paths
 * the caller always gets a result and never an exception.
 */
package com.oplus.pay.opensdk.galvoza.util

import android.app.Activity
import android.content.pm.PackageManager
import com.oplus.pay.opensdk.statistic.helper.PayLogger
import com.platform.usercenter.sdk.verifysystembasic.AcVerifyAgent
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyParam

object AccountVerifyHelper {

    /**
     * verifyAccount sends the -2 and -4 codes to this callback directly; the same callback is also
     * handed to startVerification wrapped in a VerifyCallbackAdapter.
     */
    interface VerifyCallback {
        fun onVerifyResult(code: Int, message: String)
    }

    /**
     * Only called from verifyAccount, after its checks have made every configuration argument
     * non-empty.
     */
    private fun startVerification(
        userToken: String, bizK: String, bizS: String,
        businessId: String, appId: String,
        verifyCallback: VerifyCallback, activity: Activity
    ) {
        AcVerifyAgent.startVerifyForResult(
            activity,
            VerifyParam.Builder()
                .userToken(userToken)
                .bizk(bizK)
                .bizs(bizS)
                .businessId(businessId)
                .userToken(userToken)
                .appId(appId)
                .operateType("VERIFY_TYPE")
                .create(),
            VerifyCallbackAdapter(verifyCallback)
        )
    }

    fun verifyAccount(activity: Activity, userToken: String, verifyCallback: VerifyCallback) {
        val info = try {
            // The GET_META_DATA flag is needed, otherwise the returned ApplicationInfo carries no
            // metaData bundle.
            activity.packageManager.getApplicationInfo(
                activity.packageName, PackageManager.GET_META_DATA
            )
        } catch (e: PackageManager.NameNotFoundException) {
            AccountManager.log("Cannot get application info.")
            verifyCallback.onVerifyResult(-2, "sdk ini failed")
            return
        }
        val metaData = info.metaData
        if (metaData == null) {
            AccountManager.log("The <meta-data> block was not found in AndroidManifest.xml.")
            verifyCallback.onVerifyResult(-2, "sdk ini failed")
            return
        }
        val bizK = metaData.getString("com.oplus.pay.opensdk.galvoza.BIZ_K")
        val bizS = metaData.getString("com.oplus.pay.opensdk.galvoza.BIZ_S")
        val businessId = metaData.getString("com.oplus.pay.opensdk.galvoza.BUSINESS_ID")
        // appId is empty when the key is absent or not an int.
        val appId = (metaData.get("com.oplus.pay.opensdk.galvoza.APP_ID") as? Int)?.toString().orEmpty()
        // All four checks share one log line and code -2, so the callback cannot tell which key is
        // missing; for example, a manifest with BIZ_K and BIZ_S but no BUSINESS_ID stops here.
        if (bizK.isNullOrEmpty() || bizS.isNullOrEmpty() || businessId.isNullOrEmpty() || appId.isEmpty()) {
            AccountManager.log("(BIZ_K, BIZ_S, BUSINESS_ID, APP_ID) not configured")
            verifyCallback.onVerifyResult(-2, "sdk ini failed")
            return
        }
        try {
            startVerification(userToken, bizK, bizS, businessId, appId, verifyCallback, activity)
        } catch (e: Exception) {
            PayLogger.log("AccountVerifyHelper ${e.message}")
            // An exception thrown while the request is built or started becomes code -4, with the
            // exception's class name and its message, or an empty string when the message is null.
            verifyCallback.onVerifyResult(-4,"Exception type: ${e::class.java.simpleName}" + " message:${e.message ?: ""} ")
        }
    }
}
