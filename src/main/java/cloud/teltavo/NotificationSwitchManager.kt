/*
 * Reads the app's notification permission for each of five channels, combines it with locally
 * stored channel preferences, and uploads an all-on state to the server once.
 * reportSwitchStateIfNeeded is the entry point. Unless the feature check returns true, it moves to
 * a worker, where loadSwitchState builds a SwitchState. If all five combined flags are on and
 * NotificationPrefs has no report mark yet, saveSwitchStates posts them through DalneTiaApi. Only
 * a "success" result sets the mark, so a failed upload is tried again on a later call.
 */
package cloud.teltavo

import android.text.TextUtils
import androidx.annotation.WorkerThread
import app.context.GlobalContext
import utils.CloudLog
import app.netrequest.RequestExecutor
import thread.ThreadUtils
import com.heytap.cloud.commonbase.utils.AppUtils
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import com.heytap.cloud.netrequest.comm.NotificationSwitchBean
import com.heytap.cloud.notification.api.NotificationHelper
import netrequest.api.DalneTiaApi
import retrofit2.Call
import java.util.UUID

private const val TAG = "NotificationSwitchManager"

class NotificationSwitchManager {
    companion object {
        /**
         * Each call passes a fresh random UUID as the first argument, so two uploads of the same
         * list never share it.
         */
        private fun buildSaveSwitchToServerCall(list: MutableList<NotificationSwitchBean>): Call<CloudAppBaseResponse<Void>> {
            val dalneTiaApi: DalneTiaApi = RequestExecutor.getCloudDefaultService(DalneTiaApi::class.java)
            return dalneTiaApi.saveNotificationSwitches(UUID.randomUUID().toString(), list)
        }

        private fun reportPendingSwitchStates() {
            // Once a report has succeeded, this does nothing; if any combined channel flag is off,
            // nothing is sent and no mark is set.
            if (loadSwitchState().allEnabled() && !NotificationPrefs.isReportNotificationEnabled()) {
                // full permission and no report before
                val reportSwitchStates: MutableList<NotificationSwitchBean> = ArrayList()
                reportSwitchStates.add(NotificationSwitchBean("FEATURE_STATUS_NOTIFY", true))
                reportSwitchStates.add(NotificationSwitchBean("FEATURES", true))
                reportSwitchStates.add(NotificationSwitchBean("ASSET_CHANGES", true))
                reportSwitchStates.add(NotificationSwitchBean("RIGHT_AND_BENEFITS", true))
                reportSwitchStates.add(NotificationSwitchBean("EXCLUSIVE_DISCOUNT", true))
                // Blocking network call; it is reached only from the worker block started by
                // reportSwitchStateIfNeeded.
                val result = saveSwitchStates(reportSwitchStates)
                CloudLog.warn(TAG, "batchReportSwitchState result = $result")
                if (TextUtils.equals("success", result)) {
                    NotificationPrefs.enableReportNotification()
                }
            }
        }

        fun reportSwitchStateIfNeeded() {
            // When the feature check returns true, nothing is loaded or sent.
            if (AppUtils.isFeatureEnabled()) {
                CloudLog.warn(TAG, "checkNeedReportSwitchState exp no need report...")
                return
            }
            ThreadUtils.runOnWorker {
                reportPendingSwitchStates()
            }
        }

        @WorkerThread
        fun loadSwitchState(): SwitchState {
            val state = SwitchState()
            // With the app's notifications off, every flag is forced false and the per-channel
            // lookups are skipped.
            if (!NotificationHelper.isNotificationEnabled(GlobalContext.getContext())) {
                // notification switch is closed
                state.isSystemNotificationOff = true
                state.featureStatusSwitch = false
                state.featureStatusChannel = false
                state.featuresSwitch = false
                state.featuresChannel = false
                state.assetChangesSwitch = false
                state.assetChangesChannel = false
                state.rightsSwitch = false
                state.rightsChannel = false
                state.exclusiveDiscountSwitch = false
                state.exclusiveDiscountChannel = false
            } else {
                // Each pair keeps the system channel state in the Switch field and that state
                // ANDed with the stored preference in the Channel field; for example, system on
                // and preference off gives true and false.
                state.featureStatusSwitch = NotificationHelper.isChannelEnabled(GlobalContext.getContext(), "FEATURE_STATUS_NOTIFY")
                state.featureStatusChannel = isChannelEnabled("FEATURE_STATUS_NOTIFY", state.featureStatusSwitch)
                state.featuresSwitch = NotificationHelper.isChannelEnabled(GlobalContext.getContext(), "FEATURES")
                state.featuresChannel = isChannelEnabled("FEATURES", state.featuresSwitch)
                state.assetChangesSwitch = NotificationHelper.isChannelEnabled(GlobalContext.getContext(), "ASSET_CHANGES")
                state.assetChangesChannel = isChannelEnabled("ASSET_CHANGES", state.assetChangesSwitch)
                state.rightsSwitch = NotificationHelper.isChannelEnabled(GlobalContext.getContext(), "RIGHT_AND_BENEFITS")
                state.rightsChannel = isChannelEnabled("RIGHT_AND_BENEFITS", state.rightsSwitch)
                state.exclusiveDiscountSwitch = NotificationHelper.isChannelEnabled(GlobalContext.getContext(), "EXCLUSIVE_DISCOUNT")
                state.exclusiveDiscountChannel = isChannelEnabled("EXCLUSIVE_DISCOUNT", state.exclusiveDiscountSwitch)
            }
            return state
        }

        fun isChannelEnabled(channelId: String, channelSwitch: Boolean): Boolean {
            // Returns false without reading preferences, so a stored preference has no effect
            // while its system channel is off.
            if (!channelSwitch) {
                return channelSwitch
            }
            val channelOpen = NotificationPrefs.isSwitchEnabled(channelId)
            CloudLog.debug(TAG, "channelId is open = $channelOpen")
            return channelOpen
        }

        @WorkerThread
        fun saveSwitchStates(list: MutableList<NotificationSwitchBean>): String {
            val reportResponse = RequestExecutor.execute(buildSaveSwitchToServerCall(list))
            // A 10000 code maps to "success"; any other code gives the server's errmsg, or "" when
            // it is null, and neither counts as success for the caller.
            return if (reportResponse.code == 10000) {
                "success"
            } else {
                reportResponse.errmsg?: ""
            }
        }
    }
}
