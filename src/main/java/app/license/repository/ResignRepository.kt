/*
 * Decides whether the user must sign the license again by asking the protocol service at most once
 * per 24 hours and caching the answer in memory and as JSON in the persistent store.
 * checkNeedReqUpdateInfo tries the in-memory copy first. Next it tries a stored copy younger than
 * the interval, then a network request. It falls back to the stored copy when the request fails.
 * The request time and JSON are written only after a successful request, and the version sent is
 * read from the key PrivacyRepository.setLicenseLastVersion writes.
 */
package app.license.repository

import android.content.Context
import androidx.annotation.WorkerThread
import app.context.GlobalContext
import utils.CloudLog
import app.netrequest.RequestExecutor
import app.protocol.ProtocolApi
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.netrequest.comm.CheckSignAgainData
import com.heytap.cloud.netrequest.comm.CheckSignReq
import kv.store.CachedKvStore
import kotlin.math.abs

object ResignRepository {

    private val TAG = "ResignRepository"

    private var cachedSignData: CheckSignAgainData? = null
    /**
     * 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms, which fits in an Int.
     */
    private val updateIntervalMillis = 24 * 60 * 60 * 1000

    /**
     * 重新签署协议
     */
    @WorkerThread
    fun checkNeedReqUpdateInfo(): CheckSignAgainData? {
        CloudLog.debug(TAG, "checkNeedReqUpdateInfo start...")
        // Defaults to -1 when no request has succeeded yet, which puts the difference far above
        // the interval, so the first call goes to the network.
        val lastReqTime = getLastReqTime()
        // abs keeps a stored time later than the clock from giving a negative gap; a stored time
        // one hour ahead gives 3,600,000 ms, under the interval.
        val diffTime = abs(System.currentTimeMillis() - lastReqTime)
        CloudLog.debug(TAG, "checkNeedReqUpdateInfo last req time = $lastReqTime, diffTime=$diffTime")
        val needReqUpdateInfo = diffTime >= updateIntervalMillis
        // Once non-null, the in-memory copy is returned on every later call, before the interval
        // is considered.
        if (cachedSignData != null) {
            return cachedSignData
        }
        // If the last request was 23 hours ago, the gap is 82,800,000 ms, under 86,400,000, so the
        // stored JSON is tried first; a null parse falls through to the network.
        if (!needReqUpdateInfo) {
            val lastSignedAgainData = loadLastUpdateInfo()
            cachedSignData = lastSignedAgainData
            if (lastSignedAgainData != null) {
                return cachedSignData
            }
        }

        cachedSignData =
            requestCheckSignAgain(ResignRepository.getLastLicenseVersion())
        if (cachedSignData != null) {
            CloudLog.debug(TAG, "checkNeedReqUpdateInfo success..need resign=${cachedSignData?.needSign}")
            // Time and JSON are saved only here, so a failed request does not restart the 24-hour
            // window.
            saveLastLicenseReqTime()
            saveLicenseUpdateInfo(GsonUtil.toJson(cachedSignData))
        } else {
            // On failure the stored JSON is used even if older than the interval; it can still be
            // null.
            cachedSignData = loadLastUpdateInfo()
        }
        return cachedSignData
    }

    private fun loadLastUpdateInfo(): CheckSignAgainData? {
        val lastUpdateInfoJson = getCachedUpdateInfo()
        CloudLog.debug(TAG, "checkNeedReqUpdateInfo getLastLicenseUpdateInfo =${lastUpdateInfoJson}")
        return GsonUtil.fromJson(lastUpdateInfoJson, CheckSignAgainData::class.java)
    }

    @WorkerThread
    private fun requestCheckSignAgain(version: String?): CheckSignAgainData? {
        CloudLog.debug(TAG, "checkSignAgain start...version=$version")
        // A null version is sent as an empty string.
        val req = CheckSignReq(version.orEmpty())
        val response = RequestExecutor.execute(RequestExecutor.createDefaultService(ProtocolApi::class.java).checkSign(req))
        CloudLog.debug(TAG,"checkSignAgain response code= ${response.code}")
        // Success with null data is treated like a failed request.
        if (response.isSucceed()) {
            val result = response.data
            if (result != null) {
                return result
            }
        }
        CloudLog.debug(TAG,"checkSignAgain result is null or code is not 200,,, ${response}")
        return null
    }

    private fun saveLastLicenseReqTime() {
            try {
                getPersistCloudKv(GlobalContext.get()).putLong(
                    "key_license_req_update_info_time",
                    System.currentTimeMillis()
                )
            } catch (ex: Exception) {
                CloudLog.e(TAG, "setLastLicenseReqTime error msg:${ex.message}")
            }
    }

    /**
     * 上次请求协议更新信息的时间
     */
    private fun getLastReqTime(): Long {
        return getPersistCloudKv(GlobalContext.get()).getLong("key_license_req_update_info_time", -1L)
    }

    /**
     * 保存协议更新信息
     */
    fun saveLicenseUpdateInfo(updateInfo: String?) {
        // Public, so other code can overwrite the stored JSON; it does not update the request time
        // or the in-memory copy.
        try {
            getPersistCloudKv(GlobalContext.get())
                .putString("key_license_req_update_info", updateInfo)
        } catch (ex: Exception) {
            CloudLog.e(TAG, "setLastLicenseReqTime error msg:${ex.message}")
        }
    }

    /**
     * 缓存的协议更新信息
     */
    private fun getCachedUpdateInfo(): String? {
        // Returns an empty string when nothing was saved, and that string goes straight to
        // GsonUtil.fromJson.
        return getPersistCloudKv(GlobalContext.get()).getString("key_license_req_update_info", "")
    }


    /**
     * 用户新协议最新的协议版本记录
     */
    private fun getLastLicenseVersion(): String {
        return getPersistCloudKv(GlobalContext.get()).getString("key_license_last_version", "")
    }

    private fun getPersistCloudKv(context: Context): CachedKvStore {
        return CachedKvStore.getInstance(context, "com.heytap.cloud_persist_pref")
    }
}
