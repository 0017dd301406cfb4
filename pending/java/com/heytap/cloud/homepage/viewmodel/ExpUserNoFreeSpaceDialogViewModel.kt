/*
 * Fetches an operation tip from TipRepository in the background for exp-environment users, exposes
 * it as LiveData, and shows it as a non-cancelable two-button dialog. Each button dismisses the
 * dialog, posts an EventBus click message and reports the click. Showing the dialog posts a shown
 * message. The dialogShowing flag links the halves: show sets it, either button clears it, and
 * while it is set loadTipData skips fetching.
 */
package com.heytap.cloud.homepage.viewmodel

import android.content.DialogInterface
import androidx.annotation.MainThread
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cloud.base.commonsdk.syncmanager.RuntimeEnvironment
import com.heytap.cloud.contract.ICleanUnActivateUser.ReduceCostsTip
import com.heytap.cloud.contract.ICleanUnActivateUser.ReduceCostsTipEntity
import com.heytap.cloud.contract.TipBiz
import com.heytap.cloud.contract.TipPage
import com.heytap.cloud.contract.TipTag
import com.heytap.cloud.contract.TipType
import com.heytap.cloud.contract.request.PopupsReq
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper
import executor.AsyncTaskRunner
import org.greenrobot.eventbus.EventBus
import lh.EventMessages
import h4.AppLogger
import ii.TipRepository
import t3.DialogUtils
import com.cloud.base.commonsdk.baseutils.JsonUtils

class ExpUserNoFreeSpaceDialogViewModel : ViewModel() {
    /**
     * True from show until a button is clicked; the dialog cannot be cancelled, so only the button
     * handlers clear it.
     */
    private var dialogShowing = false

    /**
     * Returns a fresh LiveData on every call, and it gets a value only when a displayable tip is
     * fetched; otherwise observers never receive anything.
     */
    fun loadTipData(): LiveData<ReduceCostsTipEntity> {
        val tipEntityLiveData: MutableLiveData<ReduceCostsTipEntity> = MutableLiveData()
        if (RuntimeEnvironment.sIsExp && !dialogShowing) {
            AsyncTaskRunner.runInBackground {
                val noFreeSpaceTip = fetchNoFreeSpaceTip()
                if (noFreeSpaceTip != null && noFreeSpaceTip.displayable) {
                    // postValue is used because this runs on a background thread.
                    tipEntityLiveData.postValue(noFreeSpaceTip)
                }
            }
        }
        return tipEntityLiveData
    }

    @MainThread
    fun showNoFreeSpaceDialog(
        activity: AppCompatActivity,
        tipEntity: ReduceCostsTipEntity,
        entrance: String
    ) {
        AppLogger.log("ExpUserNoFreeSpaceDialogViewModel","showNoFreeSpaceDialog entity：${JsonUtils.toJson(tipEntity)}")
        CloudCommonDialogHelper
            .d(activity)
            .setTitle(tipEntity.title)
            .setMessage(tipEntity.text)
            .setPositiveButton(tipEntity.actionButton) { dialog, _ ->
                dialog.dismiss()
                this.onPositiveClicked(activity, tipEntity, entrance)
                dialogShowing = false
            }
            .setNegativeButton(tipEntity.okButton) { dialog, _ ->
                dialog.dismiss()
                // The negative button also finishes the hosting activity; its click message uses
                // code "1", while the positive button uses "2".
                activity.finish()
                EventBus.getDefault().post(EventMessages.dialogClicked(entrance, "1", buildTipTag(tipEntity.tag)))
                reportClickAsync(buildTipTag(tipEntity.tag), tipEntity.okButton)
                dialogShowing = false
            }
            .setCancelable(false)
            .show()
        dialogShowing = true
        EventBus.getDefault().post(EventMessages.dialogShown(entrance, buildTipTag(tipEntity.tag)))
    }

    private fun onPositiveClicked(
        activity: AppCompatActivity,
        tipEntity: ReduceCostsTipEntity,
        entrance: String
    ) {
        DialogUtils.startPage(activity)
        EventBus.getDefault().post(EventMessages.dialogClicked(entrance, "2", buildTipTag(tipEntity.tag)))
        reportClickAsync(buildTipTag(tipEntity.tag), tipEntity.actionButton)
    }

    private fun buildTipTag(tag: String): String {
        // Joins the biz value, page value and tag with '#': tag "t" gives "<biz>#<page>#t". The
        // same string goes to EventBus and to the click report.
        return "" + TipBiz.INTER_ADJUST.value + "#" + TipPage.OPERATION.value + "#" + tag
    }

    private fun reportClickAsync(tipTag: String, btnText: String) {
        // Keeps the report off the main thread, where the dialog button handlers that call this
        // run.
        AsyncTaskRunner.runReportTask { reportClick(tipTag, btnText) }
    }

    /**
     * Runs inside the background task in loadTipData. It returns null when the request fails or
     * needShow() is false; otherwise it returns whatever findTipByTag gives for the
     * ADJUSTED_OP_DIALOG tag.
     */
    private fun fetchNoFreeSpaceTip(): ReduceCostsTipEntity? {
        val tipsReq = PopupsReq(TipBiz.INTER_ADJUST.value, TipPage.OPERATION.value)
        val repository = TipRepository()
        val noFreeSpaceDialogTips = repository.requestTips(tipsReq)
        AppLogger.log(TAG, "getNoFreeSpaceDialogTips response：" + JsonUtils.toJson(noFreeSpaceDialogTips))
        if (noFreeSpaceDialogTips.isSuccess && noFreeSpaceDialogTips.needShow()) {
            return noFreeSpaceDialogTips.findTipByTag(TipTag.ADJUSTED_OP_DIALOG.value)
        }
        return null
    }

    companion object {
        private const val TAG = "ExpUserNoFreeSpaceDialogViewModel"

        /**
         * The report carries type, tag, biz, page and the clicked button's text; biz and page
         * match the fetch request.
         */
        private fun reportClick(tipTag: String, btnText: String) {
            val reportParams: MutableMap<String, String> = HashMap()
            reportParams["type"] = TipType.DIALOG.value
            reportParams["tag"] = tipTag
            reportParams["biz"] = TipBiz.INTER_ADJUST.value
            reportParams["page"] = TipPage.OPERATION.value
            reportParams["button"] = btnText
            val repository = TipRepository()
            repository.reportTipClick(reportParams)
        }
    }
}
