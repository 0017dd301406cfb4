/*
 * Drives the homepage switch guide. onCreateData loads a switch map for the current mode on a
 * worker thread and posts its merged groups. Each report method posts an EventBus event tagged
 * "home", and onNextClick confirms through the base class with the HOMEPAGE action. onCleared
 * clears the shared SwitchRepository when the view model goes away.
 */
package com.heytap.cloud.switchguid.viewmodel

import android.os.Bundle
import com.heytap.cloud.ReportMessages
import com.heytap.cloud.cloudswitch.bean.SwitchAction
import com.heytap.cloud.switchguid.repository.SwitchRepository
import org.greenrobot.eventbus.EventBus
import thread.ThreadUtils

class PeldaVanGuideViewModel : BaseSwitchViewModel(
    "switch_guide_homepage"
) {

    override fun onCreateData(arguments: Bundle?) {
        ThreadUtils.execute{
            val switchMap = SwitchRepository.getSwitchMap(getMode())
            // A null or empty map leaves stateLiveData without a value, so the base helpers see no
            // data.
            if (switchMap.isNullOrEmpty()) {
                return@execute
            }
            val switchData = getMergeLocalRepository().buildGroups(switchMap)
            getStateLiveData().postValue(switchData)
        }
    }

    override fun reportPageShow() {
        EventBus.getDefault().post(
            ReportMessages.buildPageShowEvent(
                buildStateList(), buildRecommendSwitchNames(getDefaultSwitches()),
                "home", ""
            )
        )
    }

    override fun reportButtonClick(btnText: String) {
        EventBus.getDefault().post(
            ReportMessages.buildButtonClickEvent(btnText, "home", "")
        )
    }

    override fun reportConfirm(btnText: String) {
        EventBus.getDefault().post(
            ReportMessages.buildConfirmEvent(
                buildStateList(), buildRecommendSwitchNames(
                    getDefaultSwitches()
                ), btnText, "home", ""
            )
        )
    }

    override fun reportDialogShow(dialogMsg: String?) {
        // dialogMsg must be non-null here and in reportDialogButtonClick, because !! throws on
        // null.
        EventBus.getDefault().post(
            ReportMessages.buildDialogShowEvent(
                dialogMsg!!, "home", ""
            )
        )
    }

    override fun reportDialogButtonClick(dialogMsg: String?, btnText: String) {
        EventBus.getDefault().post(
            ReportMessages.buildDialogButtonClickEvent(dialogMsg!!, btnText, "home", "")
        )
    }

    override fun onNextClick() {
        if (hasAnySwitchOn()) {
            // confirmSwitches may wait on the network security check, so it runs on a worker.
            ThreadUtils.execute{
                confirmSwitches(TAG, SwitchAction.HOMEPAGE)
            }
        } else {
            getSaveSuccessLiveData().postValue(true)
        }
    }

    override fun onCleared() {
        super.onCleared()
        SwitchRepository.clear()
    }

    companion object {
        private const val TAG = "PeldaVanGuideViewModel"
    }

    /**
     * Returns a fresh mutable copy of the open switches for buildRecommendSwitchNames.
     */
    private fun getDefaultSwitches(): MutableMap<String, Int> {
        val defaultSwitchMap = mutableMapOf<String, Int>()
        val onSwitchMap = SwitchRepository.getOpenSwitches()
        defaultSwitchMap.putAll(onSwitchMap)
        return defaultSwitchMap
    }
}
