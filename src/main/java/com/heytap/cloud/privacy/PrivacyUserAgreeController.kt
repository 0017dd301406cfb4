/*
 * Records that the user agreed to the privacy terms and then reports the agreement to the server.
 * The two local flags are written on the calling thread. The caller's callback, the login and
 * region checks, and the network report run later on a worker thread. When the report succeeds,
 * the returned protocol version is stored.
 */
package com.heytap.cloud.privacy

import account.manager.CloudAccountManager
import android.content.Context
import android.text.TextUtils
import app.license.repository.PrivacyRepository
import app.notice.NoticeHelper
import com.heytap.cloud.netrequest.cloudconfig.CloudPRDConfigManager
import com.heytap.cloud.netrequest.comm.OperateResult
import thread.ThreadUtils
import utils.CloudLog

/**
 * Handles what happens after the user agrees to the privacy terms.
 */
class PrivacyUserAgreeController {
    private val agreementStore = PrivacyRepository

    fun agreeToPrivacy(context: Context, afterAgreeCallback: () -> Unit) {
        // Both flags are written before the worker task is queued, so they stay set even if the
        // report is skipped or fails.
        agreementStore.setLicenseShown(context, true)
        agreementStore.setNetworkConnectAgreed(context, true)
        ThreadUtils.runOnWorkerThread {
            // Runs on the worker thread before the checks below, so the callback fires even when
            // no report is sent.
            afterAgreeCallback.invoke()
            val isLogin = CloudAccountManager.getInstance().isLogin2
            val ssoId = CloudAccountManager.getInstance().ssoId
            // The report is sent only for a logged-in account with a non-empty ssoId in the CN
            // region. Failing any one of these logs a warning and ends the task.
            if (!isLogin || TextUtils.isEmpty(ssoId) || !CloudPRDConfigManager.getInstance().isCnRegion) {
                CloudLog.warn(
                    TAG,
                    "onUserAgreePrivacy, is not login or ssoid is empty or is exp, isLogin = $isLogin, ssoid length =${ssoId.length}, isCnRoutingRegion = ${CloudPRDConfigManager.getInstance().isCnRegion}"
                )
                return@runOnWorkerThread
            }
            val result: OperateResult? = agreementStore.reportUserAgreementOperate("AGREE", "")
            CloudLog.debug(TAG, "onUserAgreePrivacy , result = $result")
            // A null or unsuccessful result leaves the stored license version as it was.
            if (result != null && NoticeHelper.isSuccess(result)) {
                agreementStore.setLicenseLastVersion(result.protocolVersion)
            }
        }
    }

    companion object {
        private const val TAG = "PrivacyUserAgreeController"
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PrivacyUserAgreeController()
        }

        fun getInstance(): PrivacyUserAgreeController = instanceLazy.value
    }

}
