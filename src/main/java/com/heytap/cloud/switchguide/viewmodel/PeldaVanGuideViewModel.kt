/*
 * Drives the switch guide home page: parseArguments starts a background fetch of guide switches,
 * merges them with local state and posts the result to switchLiveData, while the track methods
 * upload analytics events tagged "home". Events that carry switch state read the repository's
 * cached switches, so they reflect whatever the last fetch left in that cache. onNextClick either
 * starts the security check on a worker thread or, when no switch is on, posts true to
 * loadingState; onCleared empties the repository cache.
 */
package com.heytap.cloud.switchguide.viewmodel

import track.CloudTrackManagerV3
import android.os.Bundle
import app.backup.analytics.BackupEventParams
import com.heytap.cloud.switchguide.repository.SwitchGuideRepository
import thread.ThreadUtils

/** 开关引导 ViewModel */
class PeldaVanGuideViewModel : BaseSwitchViewModel("switch_guide_homepage") {

    override fun parseArguments(extras: Bundle?) {
        // The network fetch runs off the calling thread; extras are not read.
        ThreadUtils.executeTask { loadSwitchStates() }
    }

    override fun trackShow() {
        CloudTrackManagerV3.getInstance()
            .upload2(
                BackupEventParams.buildSwitchPageEvent(
                    buildStateList(),
                    buildSwitchNames(getGuideSwitches()),
                    "home",
                    ""
                ))
    }

    override fun trackButtonClick(btnText: String) {
        CloudTrackManagerV3.getInstance()
            .upload2(BackupEventParams.buildCombineDialogBtnEvent(btnText, "home", ""))
    }

    override fun trackConfirmClick(btnText: String) {
        CloudTrackManagerV3.getInstance()
            .upload2(
                BackupEventParams.buildSwitchPageBtnEvent(
                    buildStateList(),
                    buildSwitchNames(getGuideSwitches()),
                    btnText,
                    "home",
                    ""
                )
            )
    }

    override fun trackSwitchClick(switchName: String?) {
        // switchName must be non-null here; the !! throws NullPointerException otherwise, and the
        // same holds in trackSwitchButtonClick.
        CloudTrackManagerV3.getInstance()
            .upload2(BackupEventParams.buildRemindDialogEvent(switchName!!, "home", ""))
    }

    override fun trackSwitchButtonClick(switchName: String?, btnText: String) {
        CloudTrackManagerV3.getInstance()
            .upload2(BackupEventParams.buildRemindDialogBtnEvent(switchName!!, btnText, "home", ""))
    }

    override fun onNextClick() {
        if (hasAnySwitchEnabled()) {
            ThreadUtils.executeTask { upgradeSwitchStates() }
        } else {
            loadingState.postValue(true)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The repository keeps its cache outside this ViewModel, so it is emptied here when the
        // page is destroyed.
        SwitchGuideRepository.clearCache()
    }

    private fun getGuideSwitches(): Map<String, Int> {
        // Copies the cached entries into a new LinkedHashMap, so a later clearCache or cache
        // change does not alter the map handed to the event builders; order follows the cached
        // map's iteration order.
        val map = LinkedHashMap<String, Int>()
        val cachedSwitches = SwitchGuideRepository.getCachedSwitches()
        map.putAll(cachedSwitches)
        return map
    }

    private fun loadSwitchStates() {
        val guideSwitches = SwitchGuideRepository.fetchSwitch(requestType)
        // A null or empty result posts nothing, leaving switchLiveData at its previous value.
        if (guideSwitches.isNullOrEmpty()) {
            return
        }
        val wrapper = mergeLocalRepository.buildMergedSwitches(guideSwitches)
        // postValue is used because this runs on a worker thread.
        switchLiveData.postValue(wrapper)
    }

    private fun upgradeSwitchStates() {
        this.checkSecurity("PeldaVanGuideViewModel", true)
    }

    companion object
}
