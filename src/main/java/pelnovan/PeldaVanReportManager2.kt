/*
 * Uploads switch states on a background thread and records a session around each upload. After a
 * successful upload it caches each switch's value in a key-value store. The two public entry
 * points differ only in which upload request they make. Both go through reportAsync and then
 * reportSwitches, which share one start-call-finish sequence.
 */
package pelnovan

import app.peldavan.PeldaVanLog
import app.context.GlobalContext
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.heytap.cloud.switchmodule.bean.PeldaVan
import com.heytap.cloud.switchmodule.report.PeldaVanUploadRepository
import kv.store.CachedKvStore
import app.pelvirio.PelviRioHelper
import thread.ThreadUtils

/**
 * 只负责上报云控,
 * 上报状态缓存
 */
object PeldaVanReportManager2 {

    private const val TAG = "PeldaVanReportManager"

    /**
     * Uses the upload that takes only the list; reportScene here goes only to the session start
     * and finish records.
     */
    fun reportSwitch(switchList: List<PeldaVan>, reportScene: Int) {
        reportAsync(
            switchList,
            reportScene,
            "reportSwitch",
            object : ReportCall {
                override fun call(): CloudAppBaseResponse<Void> {
                    return PeldaVanUploadRepository.uploadSwitchState(
                        switchList
                    )
                }
            }
        )
    }

    /**
     * Sends userId and reportScene along with the list in the upload request itself.
     */
    fun reportSwitchWithoutToken(
        switchList: List<PeldaVan>,
        userId: String,
        reportScene: Int
    ) {
        reportAsync(
            switchList,
            reportScene,
            "reportSwitchWithoutToken",
            object : ReportCall {
                override fun call(): CloudAppBaseResponse<Void> {
                    return PeldaVanUploadRepository.reportSwitchWithNoToken(
                        switchList,
                        userId,
                        reportScene
                    )
                }
            }
        )
    }

    /**
     * Returns immediately; the upload, session logging and caching all run later on the thread
     * that ThreadUtils provides.
     */
    private fun reportAsync(
        switchList: List<PeldaVan>,
        reportScene: Int,
        methodName: String,
        call: ReportCall
    ) {
        ThreadUtils.runInBackground {
            reportSwitches(
                switchList,
                reportScene,
                methodName,
                call
            )
        }
    }

    /**
     * The session is started before the request so that the id it returns can be passed to
     * finishSession. finishSession gets the response code and message whether or not the upload
     * succeeded.
     */
    private fun reportSwitches(
        switchList: List<PeldaVan>,
        reportScene: Int,
        methodName: String,
        call: ReportCall
    ) {
        val reportId = PelviRioHelper.startSession(switchList, reportScene)
        PeldaVanLog.logDebug(
            TAG,
            methodName + ", reported switches: " + switchList
        )
        val result = call.call()
        PeldaVanLog.logDebug(TAG, "$methodName, result = $result")
        val code = result.code
        val msg = result.errmsg
        PelviRioHelper.finishSession(
            reportId,
            switchList,
            reportScene,
            code,
            msg
        )
        // The cache is written only on success, so after a failed upload it still holds the
        // previously reported values.
        if (result.isSucceed) {
            saveLastInitSwitches(switchList)
        }
    }

    /**
     * Stores one entry per switch in the "last_init_switch" store, keyed by switch name. A later
     * switch with the same name overwrites the earlier one.
     */
    private fun saveLastInitSwitches(switchList: List<PeldaVan>) {
        val store = CachedKvStore.getInstance(
            GlobalContext.getContext(),
            "last_init_switch"
        )
        // Iterates a copy, so later changes to the caller's list do not affect this loop.
        val tempList: MutableList<PeldaVan> = ArrayList(
            switchList
        )
        for (peldaVan in tempList) {
            val key = peldaVan.name
            // May be null; the nullable value is passed to putString as it is.
            val item: String? = PeldaVan.getCacheValue(peldaVan)
            store.putString(key, item)
        }
    }

    /**
     * Wraps the specific upload request so that reportSwitches can run either one with the same
     * bookkeeping.
     */
    private interface ReportCall {
        fun call(): CloudAppBaseResponse<Void>
    }
}
