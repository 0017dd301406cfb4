/*
 * Keeps the license and network-statement consent flags and the last license version in a
 * persistent key-value store, and calls the protocol service to fetch a withdraw notice and report
 * agreement operations. Every method reopens the same named store through getPersistCloudKv, so
 * ResignRepository reads the version key written here. Both network calls block, so they must run
 * off the main thread, and they return null when the response is not successful.
 */
package app.license.repository

import android.content.Context
import androidx.annotation.WorkerThread
import app.context.GlobalContext
import utils.CloudLog
import app.netrequest.RequestExecutor
import app.protocol.ProtocolApi
import com.heytap.cloud.netrequest.comm.Notice
import com.heytap.cloud.netrequest.comm.OperateResult
import com.heytap.cloud.netrequest.comm.UserAgreementNoticeReq
import com.heytap.cloud.netrequest.comm.UserAgreementOperateReq
import kv.store.CachedKvStore

object PrivacyRepository {

    private val TAG = "PrivacyRepository"

    private fun getPersistCloudKv(context: Context): CachedKvStore {
        return CachedKvStore.getInstance(context, "com.heytap.cloud_persist_pref")
    }

    /**
     * Clears both the license and network statement flags; store exceptions are logged, not
     * rethrown.
     */
    fun setDisagreeUserLicenseAgreement(context: Context) {
        try {
            getPersistCloudKv(context).putBoolean("key_show_license", false)
            getPersistCloudKv(context).putBoolean("key_show_network_connect_statement", false)
        } catch (ex: Exception) {
            CloudLog.e(TAG, "setDisagreeUserLicenseAgreement msg:${ex.message}")
        }
    }

    /**
     * Unlike the other setters here, any exception from the store reaches the caller.
     */
    fun setLicenseShown(context: Context, isShown: Boolean) {
        getPersistCloudKv(context)
            .putBoolean("key_show_license", isShown)
    }

    /**
     * Returns false when the key has never been written.
     */
    fun isLicenseShown(context: Context): Boolean {
        return getPersistCloudKv(context)
            .getBoolean("key_show_license", false)
    }

    fun isNetworkConnectStatementShown(context: Context): Boolean {
        return getPersistCloudKv(context)
            .getBoolean("key_show_network_connect_statement", false)
    }

    /**
     * Writes the same key isNetworkConnectStatementShown reads, so agreeing marks the statement as
     * shown.
     */
    fun setNetworkConnectAgreed(context: Context, isAgreed: Boolean) {
        try {
            getPersistCloudKv(context).putBoolean("key_show_network_connect_statement", isAgreed)
        } catch (ex: Exception) {
            CloudLog.e(TAG, "setAgreeNetworkConnect msg:${ex.message}")
        }
    }

    /**
     * 用户新协议最新的协议版本记录
     */
    fun getLastLicenseVersion(): String {
        return getPersistCloudKv(GlobalContext.get())
            .getString("key_license_last_version", "")
    }

    /**
     * 保存协议的版本
     */
    fun setLicenseLastVersion(version: String?) {
        try {
            // A null version is stored as an empty string, matching the default
            // getLastLicenseVersion returns when nothing is saved.
            getPersistCloudKv(GlobalContext.get()).putString("key_license_last_version", version ?: "")
        } catch (ex: Exception) {
            CloudLog.e(TAG, "setLicenseLastVersion error msg:${ex.message}")
        }
    }

    @WorkerThread
    fun getWithdrawDialogInfo(): Notice? {
        CloudLog.debug(TAG, "reqWithdrawDialogInfo...")
        val req = UserAgreementNoticeReq(1)
        // Blocks on the request; a non-success response yields null.
        val response = RequestExecutor.execute(RequestExecutor.createDefaultService(ProtocolApi::class.java).getNotice(req))
        CloudLog.debug(TAG,"getWithdrawDialogInfo...res code = ${response.code}" +
                "error message:" + response.errmsg)
        return if (response.isSucceed()) {
            return response.data
        } else {
            null
        }
    }

    @WorkerThread
    fun reportUserAgreementOperate(operateType: String, operateData: String?): OperateResult? {
        val req = UserAgreementOperateReq(operateType, operateData)
        val response = RequestExecutor.execute(RequestExecutor.createDefaultService(ProtocolApi::class.java).operate(req))
        // A successful response may still carry null data, which is returned as is.
        return if (response.isSucceed()) {
            return response.data
        } else {
            CloudLog.debug(TAG,"reportUserAgreementOperate is fail code = ${response.code}" +
                    "error message:${response.errmsg}")
            null
        }
    }

}
