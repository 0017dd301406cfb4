package com.heytap.cloud.switchguid

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.backup.analytics.SwitchEventParams
import app.peldavan.PeldaVanKeys
import logging.Logger
import appcontext.AppContextProvider
import com.heytap.cloud.privacy.api.CloudPrivacyManager
import com.heytap.cloud.switchguide.repository.PeldaVanGuideHelper
import com.heytap.cloud.switchmodule.bean.SwitchResult
import executor.ExecutorHolder
import guide.PeldaVanSettingUtils
import peldavan.SwitchManager
import peldavan.SwitchResultListener
import track.CloudTrackManagerV3
import xc.feature.FindMyPhoneMgr
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class PeldaVanSettingFragmentViewModel : ViewModel() {

    /** A switch type is its switch id in SwitchManager. */
    private val switchTypes: MutableList<String> = ArrayList<String>()

    init {
        // The eleven backup and sync switches of the modules, by the identities PeldaVanKeys maps.
        for (identity in listOf("cloud_zenvevia", "album", "contact", "note", "record", "calendar",
                "bookmark", "wifi", "codebook", "privatesafe", "atlas")) {
            PeldaVanKeys.getSwitchKey(identity)?.let { switchTypes.add(it) }
        }
    }

    /**
     * Each call returns a new LiveData whose value is posted later from the executor thread.
     */
    fun loadDefaultState(): LiveData<Boolean> {
        val result = MutableLiveData<Boolean>()
        ExecutorHolder.execute {
            result.postValue(FindMyPhoneMgr.getInstance().hasFindPhone(AppContextProvider.currentContext()))
        }
        return result
    }

    fun observeCleared(): LiveData<Unit> {
        val result = MutableLiveData<Unit>()
        ExecutorHolder.execute { result.postValue(null) }
        return result
    }

    fun loadSwitchStates(switchTypeList: List<String>): LiveData<Map<String, Boolean>> {
        val result = MutableLiveData<Map<String, Boolean>>()
        ExecutorHolder.execute {
            // Keeps the caller's order; a repeated type keeps one entry.
            val switchStates: MutableMap<String, Boolean> =
                LinkedHashMap<String, Boolean>()
            for (switchType in switchTypeList) {
                val isOpen: Boolean = SwitchManager.getInstance().isSwitchOpen(switchType)
                switchStates.put(switchType, isOpen)
            }
            result.postValue(switchStates)
        }
        return result
    }

    /**
     * Empty when recommend is false; otherwise each name ends in ";", e.g. "findPhone;" plus
     * "a;b;" gives "findPhone;a;b;".
     */
    private fun buildRecommendNames(recommend: Boolean, hasFindPhone: Boolean, list: List<String>): String {
        var recommendNames = StringBuilder()
        if (recommend) {
            if (hasFindPhone) {
                recommendNames.append("findPhone;")
            }

            for (switchType in list) {
                recommendNames.append(PeldaVanGuideHelper.mapSwitchId(switchType) + ";")
            }
        }
        return recommendNames.toString()
    }

    /**
     * Reads all eleven types from the fixed list, not the caller's list, as "name-state;" with 0
     * as the default state, so the string always has eleven entries.
     */
    private fun buildStateString(): String {
        var stateString = StringBuilder()
        for (switchType in switchTypes) {
            var state: Int = SwitchManager.getInstance().getPeldaVan(switchType)?.state ?: 0
            stateString.append(
                PeldaVanGuideHelper.mapSwitchId(switchType) + "-" + state + ";"
            )
        }
        return stateString.toString()
    }

    /**
     * Reports with the "back" action off the calling thread.
     */
    fun onBackSwitch(
        recommend: Boolean,
        startType: Int,
        hasFindPhone: Boolean,
        switchTypeList: List<String>
    ) {
        ExecutorHolder.execute {
            reportSwitch(
                recommend,
                startType,
                hasFindPhone,
                "back",
                switchTypeList
            )
        }
    }

    fun reportRecommend(
        recommend: Boolean,
        startType: Int,
        hasFindPhone: Boolean,
        mutableTypeList: List<String>
    ) {
        ExecutorHolder.execute {
            val recommendNames = buildRecommendNames(recommend, hasFindPhone, mutableTypeList)
            CloudTrackManagerV3.getInstance().upload2(
                SwitchEventParams.buildSwitchPageEvent(
                    buildStateString(),
                    recommendNames,
                    if (recommend) "1" else "0",
                    startType.toString(),
                    startType.toString()
                )
            )
        }
    }

    /**
     * Runs on the calling thread, so callers run it on the executor.
     */
    private fun reportSwitch(
        recommend: Boolean,
        startType: Int,
        hasFindPhone: Boolean,
        action: String,
        list: List<String>
    ) {
        val recommendNames = buildRecommendNames(recommend, hasFindPhone, list)

        CloudTrackManagerV3.getInstance().upload2(
            SwitchEventParams.buildSwitchPageBtnEvent(
                buildStateString(),
                recommendNames,
                (if (recommend) "1" else "0"),
                startType.toString(),
                startType.toString(),
                action
            )
        )
    }

    fun saveSwitches(
        recommend: Boolean,
        startType: Int,
        hasFindPhone: Boolean,
        findPhoneOpened: Boolean,
        switchStateMap: Map<String, Boolean>
    ) {
        ExecutorHolder.execute {
            if (findPhoneOpened) {
                PeldaVanSettingUtils.setFindPhoneBootOpen(true)
            }
            // Find phone counts as one opened switch towards the "agree" action.
            var openCount = if (findPhoneOpened) 1 else 0
            val hasSwitchOpened = findPhoneOpened || switchStateMap.values.any { it }
            Logger.info(
                TAG,
                "saveSwitch recommend=" + recommend
                        + ", start type=" + startType + ", hasFindPhone=" + hasFindPhone + ", findPhoneOpened = " + findPhoneOpened
                        + ", hasSwitchOpened=" + hasSwitchOpened
            )
            // Opening a switch here is the user's consent: the privacy statement is agreed, and only
            // when at least one switch, find phone included, is opened.
            if (hasSwitchOpened) {
                CloudPrivacyManager.setAgreeCtaStatement(AppContextProvider.currentContext())
            }
            // One count per entry: unchanged entries count down right away and changed ones count
            // down in their callback, so an empty map never waits.
            val latch = CountDownLatch(switchStateMap.size)
            for (entry in switchStateMap.entries) {
                val switchType: String = entry.key
                val selected: Boolean = entry.value
                val name: String = PeldaVanGuideHelper.mapSwitchId(switchType)
                val isOpen: Boolean = SwitchManager.getInstance().isSwitchOpen(switchType)
                Logger.info(
                    TAG,
                    "saveSwitch..." + name + " selected = " + selected + " is opened..." + isOpen
                )
                if (selected != isOpen) {
                    SwitchManager.getInstance().setSwitch(
                        switchType, PeldaVanKeys.resolveSwitchState(selected, switchType), false,
                        SaveSwitchCallback(name, latch),
                    )
                } else {
                    latch.countDown()
                }
                if (selected) {
                    openCount++
                }
            }
            // Wait for the pending switch changes, at most 20 seconds.
            try {
                latch.await(20, TimeUnit.SECONDS)
            } catch (e: Exception) {
                Logger.error(TAG, "saveSwitch error =" + e.message)
            }


            // Runs even if the wait timed out, so the reported states may not yet show every
            // change. With findPhone closed and two entries selected, openCount is 2 and the
            // action is "agree"; with nothing opened it is "next".
            reportSwitch(recommend, startType, hasFindPhone, if (openCount > 0) "agree" else "next",switchStateMap.keys.toList())
        }
    }

    /**
     * Counts down on failure as well as success, so one failed switch does not hold the wait for
     * the full 20 seconds.
     */
    class SaveSwitchCallback(private val name: String, private val latch: CountDownLatch) :
        SwitchResultListener {
        override fun onResult(switchId: String, switchResult: SwitchResult) {
            if (switchResult.isSuccess) {
                Logger.info(TAG, "saveSwitch..." + name + ", on success")
            } else {
                Logger.info(TAG, "saveSwitch..." + name + ", on fail msg =" + switchResult.resultCode)
            }
            latch.countDown()
        }
    }

    override fun onCleared() {
        super.onCleared()
    }

    companion object {
        private const val TAG = "PeldaVanSettingFragmentViewModel"
    }
}
