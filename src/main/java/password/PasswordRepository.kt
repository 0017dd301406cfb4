/*
 * Sends secure-password requests to the server: create, existence check, strength check, update
 * and verify. Each public method first checks connectivity; when offline, it calls onDismiss on
 * the caller's thread and stops, and otherwise it hands the work to ThreadUtils.runOnWorker. The
 * matching private method builds a Gson JsonObject, runs the password and any answer through
 * TrackHelperHolder.encrypt, and executes the SafePasswordApi call through the blocking
 * RequestExecutor.execute. It then logs the response and passes it to onResponse from inside the
 * worker block, so callers get onResponse on whatever thread runs that block. Nothing here
 * retries.
 */
package password

import android.content.Context
import app.callbacks.SafePasswordApi
import utils.CloudLog
import app.netrequest.RequestExecutor
import thread.ThreadUtils
import com.google.gson.JsonObject
import com.heytap.cloud.commonbase.utils.CloudDeviceInfo
import com.heytap.cloud.commonbase.utils.NetworkUtil
import com.heytap.cloud.commonbase.utils.TrackHelperHolder
import password.callback.SecurePasswordCallback
import secure.password.PasswordPreferences

internal object PasswordRepository {
    private fun doCreatePassword(
        callBack: SecurePasswordCallback,
        context: Context,
        password: String,
        qid: String,
        qas: String,
    ) {
        // Only psd and qas are encrypted; qid is sent as given.
        val safePasswordRequest = JsonObject().apply {
            addProperty("psd", TrackHelperHolder.encrypt(password))
            addProperty("qid", qid)
            addProperty("qas", TrackHelperHolder.encrypt(qas))
        }
        val service = RequestExecutor.getCloudDefaultService(SafePasswordApi::class.java)
        // execute blocks until the reply arrives, which is why every private method here is called
        // only inside a runOnWorker block.
        val response = RequestExecutor.execute(service.addPassword(safePasswordRequest))
        CloudLog.info("SecurePasswordRepository", "requestPasswordCreate: $response")
        callBack.onResponse(context, response)
    }

    private fun doCheckPasswordExist(callBack: SecurePasswordCallback, context: Context) {
        val service = RequestExecutor.getCloudDefaultService(SafePasswordApi::class.java)
        val request = JsonObject().apply {
            // The only field is the password version read from PasswordPreferences for this
            // context.
            addProperty("version", PasswordPreferences.getPasswordVersion(context))
        }
        val response = RequestExecutor.execute(service.checkPasswordExists(request))
        CloudLog.info("SecurePasswordRepository", "requestPasswordExist: $response")
        callBack.onResponse(context, response)
    }

    private fun doCheckPasswordStrength(callBack: SecurePasswordCallback, context: Context, password: String) {
        val service = RequestExecutor.getCloudDefaultService(SafePasswordApi::class.java)
        val safePasswordRequest = JsonObject().apply {
            addProperty("psd", TrackHelperHolder.encrypt(password))
        }
        val response = RequestExecutor.execute(service.verifyPasswordRule(safePasswordRequest))
        CloudLog.info("SecurePasswordRepository", "requestPasswordStrength: $response")
        callBack.onResponse(context, response)
    }

    private fun doUpdatePassword(
        callBack: SecurePasswordCallback,
        context: Context,
        password: String,
        qid: String,
        qas: String,
    ) {
        val service = RequestExecutor.getCloudDefaultService(SafePasswordApi::class.java)
        val safePasswordRequest = JsonObject().apply {
            addProperty("psd", TrackHelperHolder.encrypt(password))
            addProperty("qid", qid)
            // Unlike create, update also sends the device market name and the stored password
            // version alongside the encrypted psd and qas.
            addProperty("triggerModel", CloudDeviceInfo.getMarketName())
            addProperty("qas", TrackHelperHolder.encrypt(qas))
            addProperty("version", PasswordPreferences.getPasswordVersion(context))
        }
        val response = RequestExecutor.execute(service.updatePassword(safePasswordRequest))
        CloudLog.info("SecurePasswordRepository", "requestPasswordUpdate: $response")
        callBack.onResponse(context, response)
    }

    private fun doVerifyPassword(callBack: SecurePasswordCallback, context: Context, password: String) {
        val service = RequestExecutor.getCloudDefaultService(SafePasswordApi::class.java)
        // Same body as the strength check; only the API method differs, verifyPassword instead of
        // verifyPasswordRule.
        val safePasswordRequest = JsonObject().apply {
            addProperty("psd", TrackHelperHolder.encrypt(password))
        }
        val response = RequestExecutor.execute(service.verifyPassword(safePasswordRequest))
        CloudLog.info("SecurePasswordRepository", "requestPasswordVerify: $response")
        callBack.onResponse(context, response)
    }

    fun createPassword(
        context: Context,
        password: String,
        qid: String,
        qas: String,
        callBack: SecurePasswordCallback,
    ) {
        // When offline, the callback gets onDismiss, no request is built, and onResponse is not
        // called for this attempt.
        if (!NetworkUtil.isNetworkConnected(context)) {
            callBack.onDismiss(context)
            return
        }

        // The Context is captured by the worker block and passed on to onResponse.
        ThreadUtils.runOnWorker {
            doCreatePassword(callBack, context, password, qid, qas)
        }
    }

    fun checkPasswordExist(context: Context, callBack: SecurePasswordCallback) {
        if (!NetworkUtil.isNetworkConnected(context)) {
            callBack.onDismiss(context)
            return
        }

        ThreadUtils.runOnWorker {
            doCheckPasswordExist(callBack, context)
        }
    }

    fun checkPasswordStrength(context: Context, password: String, callBack: SecurePasswordCallback) {
        if (!NetworkUtil.isNetworkConnected(context)) {
            callBack.onDismiss(context)
            return
        }
        ThreadUtils.runOnWorker {
            doCheckPasswordStrength(callBack, context, password)
        }
    }

    fun updatePassword(
        context: Context,
        password: String,
        qid: String,
        qas: String,
        callBack: SecurePasswordCallback,
    ) {
        if (!NetworkUtil.isNetworkConnected(context)) {
            callBack.onDismiss(context)
            return
        }
        ThreadUtils.runOnWorker {
            doUpdatePassword(callBack, context, password, qid, qas)
        }
    }

    fun verifyPassword(context: Context, password: String, callBack: SecurePasswordCallback) {
        if (!NetworkUtil.isNetworkConnected(context)) {
            callBack.onDismiss(context)
            return
        }
        // As with every entry point, there is no deduplication: two quick calls start two
        // independent requests and two onResponse calls.
        ThreadUtils.runOnWorker {
            doVerifyPassword(callBack, context, password)
        }
    }
}
