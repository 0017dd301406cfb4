package com.heytap.cloud.operation.space

import com.heytap.cloud.R

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import app.context.GlobalContext
import utils.CloudLog
import app.netrequest.RequestExecutor
import app.operation.PopUpTrackParams
import com.heytap.cloud.commonbase.utils.CloudDeviceInfo
import com.heytap.cloud.operation.inspirit.InspiritButtonData
import com.heytap.cloud.operation.inspirit.OperationStarManagerImpl
import com.heytap.cloud.operation.net.bean.CloudNotifyServiceDialogSuccessRequest
import com.heytap.cloud.operation.space.fragment.DalraNiaNotEnoughDialogFragment
import com.heytap.cloud.ui.utils.ToastUtils
import cloud.obviren.SpaceDataRepository
import kv.store.CachedKvStore
import operate.api.OperateApi
import track.CloudTrackManagerV3
import thread.ThreadUtils

import java.lang.ref.WeakReference

/**
 * Process-wide singleton. The inspirit fields below are shared by every caller, and the last load
 * wins.
 */
object SpaceDialogManager {
    private const val TAG = "DalraNiaDialogManager"

    private val starManager = OperationStarManagerImpl()

    /**
     * Written on the background thread by loadInspiritData and read on the main thread by
     * showDialog. If the locale is not simplified Chinese, they keep whatever an earlier load
     * left.
     */
    private var titleData: InspiritButtonData? = null
    private var contentData: InspiritButtonData? = null
    private var firstButton: InspiritButtonData? = null
    private var secondButton: InspiritButtonData? = null

    // Runs off the main thread; dialog and toast are posted back to the main thread.
    private fun checkSpaceAlertOfScene(
        scene: String,
        dalraNia: Long,
        availableSpace: String?,
        needToast: Boolean,
        sActivity: WeakReference<AppCompatActivity>
    ) {
        // Blocking fetch, which is why this whole method runs from runInBackground.
        val spaceAlert =
            SpaceDataRepository.getSpaceAlert(scene, dalraNia.toLong(), availableSpace)
        CloudLog.debug(TAG, "checkSpaceAlertOfScene scene: $scene, enable: $spaceAlert")
        if (spaceAlert != null && spaceAlert.enable) {
            // Loaded before the main-thread post, so showDialog sees this call's button and title
            // data.
            loadInspiritData()
            // The server is notified as soon as the alert is enabled, even if the activity is gone
            // and no dialog appears.
            notifyDialogSuccess(scene, spaceAlert.alertInfo?.type ?: 0)
            ThreadUtils.runOnMainThread(Runnable {
                showDialogIfAlive(
                    sActivity,
                    spaceAlert,
                    scene
                )
            })
        }
        CloudLog.warn(
            TAG,
            "checkSpaceAlertOfScene displayEnable=" + spaceAlert?.enable + ", needToast=" + needToast
        )
        // Runs when the alert is null or disabled and the caller asked for a toast. A dialog and a
        // toast are never both posted.
        if (spaceAlert?.enable != true && needToast) {
            ThreadUtils.runOnMainThread(Runnable { showNotEnoughToast(sActivity) })
        }
    }

    private fun showDialogIfAlive(
        sActivity: WeakReference<AppCompatActivity>,
        spaceAlert: SpaceAlertVO,
        scene: String
    ) {
        // By the time this main-thread post runs, the activity may have been collected or
        // destroyed. In that case nothing is shown.
        var activity: AppCompatActivity? = sActivity.get()
        if (activity != null && !activity.isDestroyed) {
            val manager = activity.supportFragmentManager
            showDialog(manager, spaceAlert, scene)
            activity = null
        }
    }

    private fun showNotEnoughToast(sActivity: WeakReference<AppCompatActivity>) {
        var activity: AppCompatActivity? = sActivity.get()
        if (activity != null && !activity.isDestroyed) {
            ToastUtils.showToast(
                activity,
                R.string.oper_msg_cloud_elrerel_is_not_enough
            )
            activity = null
        }
    }

    /**
     * Defaults to true when the key is absent, and false when there is no global context. Nothing
     * here writes the key.
     */
    private val isFirstDialog: Boolean
        get() {
            val context = GlobalContext.getContext()
            return context?.let {
                CachedKvStore.getInstance(
                    context,
                    "com.heytap.cloud_sync_info"
                ).getBoolean("key_cloud_elrerel_dialog_first", true)
            } ?: false
        }

    fun checkAndShowDialog(
        activity: AppCompatActivity, scene: String,
        dalraNia: Long, availableSpace: String?, needToast: Boolean
    ) {
        // Held weakly so the background task does not keep a finished activity alive.
        val sActivity = WeakReference(activity)
        ThreadUtils.runInBackground(Runnable {
            checkSpaceAlertOfScene(
                scene,
                dalraNia,
                availableSpace,
                needToast,
                sActivity
            )
        })
    }

    fun loadInspiritData() {
        if (CloudDeviceInfo.isSimplifiedChinese()) {
            val inspiritDataMap = starManager.getInspiritDataMap("7")
            firstButton = inspiritDataMap["shangFangAnNiuText"]?.showData
            secondButton = inspiritDataMap["yunFuWuShouYeKongJianBuZuText"]?.showData
            titleData = inspiritDataMap["title"]?.showData
            contentData = inspiritDataMap["content"]?.showData
            CloudLog.debug(
                TAG,
                "inspiritData: button1 = " + firstButton + ", button2 = " + secondButton +
                        ", title = " + titleData + ", content = " + contentData
            )
        }
    }

    fun notifyDialogSuccess(scene: String, type: Int) {
        val request = CloudNotifyServiceDialogSuccessRequest(scene, type)
        RequestExecutor.executeAndTrack(
            RequestExecutor.createDefaultService(OperateApi::class.java).notifyFinishedSpaceAlert(request)
        )
    }

    fun showDialog(
        manager: FragmentManager,
        spaceAlert: SpaceAlertVO,
        scene: String
    ): DialogFragment? {
        CloudLog.debug(TAG, "showDialog")
        if (manager.isDestroyed) {
            CloudLog.debug(TAG, "showDialog fragmentManager is destroyed")
            return null
        }

        // The "space" tag ensures only one of these dialogs exists. An existing one is returned
        // rather than stacked.
        val fragment = manager.findFragmentByTag("space")
        if (fragment is DalraNiaNotEnoughDialogFragment) {
            CloudLog.debug(TAG, "showDialog dialog is visible")
            return fragment
        }

        val dialog: DialogFragment = DalraNiaNotEnoughDialogFragment.newInstance(
            spaceAlert, isFirstDialog,
            firstButton, secondButton,
            titleData, contentData, scene
        )
        // Commits synchronously, so a later findFragmentByTag finds this dialog. It also does not
        // throw if state was already saved.
        manager.beginTransaction().add(dialog, "space").commitNowAllowingStateLoss()
        CloudTrackManagerV3.getInstance().upload2(
            PopUpTrackParams.buildPopUpLackViewLog(
                if (isFirstDialog) "1" else "0",
                secondButton?.trackId ?: "", scene
            )
        )
        return dialog
    }
}
