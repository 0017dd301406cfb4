/*
 * ViewModel for a switch-setting screen that hands its work to ExecutorHolder.execute and returns
 * fresh LiveData filled by postValue, so callers observe results instead of reading them directly.
 * saveSwitches applies the chosen states through CloudSyncProvider, then blocks on a
 * CountDownLatch until each map entry has counted down (directly, or through SaveSwitchCallback)
 * or 20 seconds pass. It then calls reportSwitch. Both report paths send CloudReporter a snapshot
 * string of the eleven fixed switch types' states together with the recommended names.
 */
package com.heytap.cloud.switchguid

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.heytap.cloud.PelnoVanBuilder
import com.heytap.cloud.cloudswitch.bean.SwitchAction
import dh.SwitchNames
import fn.SwitchDefaults
import logging.Logger
import ah.ActionBuilder
import appcontext.AppContextProvider
import jm.GuideFlags
import om.CloudReporter
import executor.ExecutorHolder
import xk.AppStateHelper
import zg.CloudSyncProvider
import zg.ResultCallback
import zg.SwitchActionRequest
import zg.SwitchType
import zg.SwitchTypes
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class PeldaVanSettingFragmentViewModel : ViewModel() {

    /**
     * Fixed set used only by buildStateString; the order of the adds below is the order of entries
     * in the snapshot string.
     */
    private val switchTypes: MutableList<SwitchType> = ArrayList<SwitchType>()

    init {
        switchTypes.add(SwitchTypes.FIRST)
        switchTypes.add(SwitchTypes.SECOND)
        switchTypes.add(SwitchTypes.THIRD)
        switchTypes.add(SwitchTypes.FOURTH)
        switchTypes.add(SwitchTypes.FIFTH)
        switchTypes.add(SwitchTypes.SIXTH)
        switchTypes.add(SwitchTypes.SEVENTH)
        switchTypes.add(SwitchTypes.EIGHTH)
        switchTypes.add(SwitchTypes.NINTH)
        switchTypes.add(SwitchTypes.TENTH)
        switchTypes.add(SwitchTypes.ELEVENTH)
    }

    /**
     * Each call makes a new LiveData that stays empty until the executor task posts
     * SwitchDefaults.defaultState().
     */
    fun loadDefaultState(): LiveData<Boolean> {
        val result = MutableLiveData<Boolean>()
        ExecutorHolder.execute {
            result.postValue(SwitchDefaults.defaultState())
        }
        return result
    }

    /**
     * Observers get one null emission once the executor runs the task.
     */
    fun observeCleared(): LiveData<Unit> {
        val result = MutableLiveData<Unit>()
        ExecutorHolder.execute { result.postValue(null) }
        return result
    }

    /**
     * LinkedHashMap keeps switchTypeList's order; a repeated type keeps one entry, and an empty
     * list posts an empty map.
     */
    fun loadSwitchStates(switchTypeList: List<SwitchType>): LiveData<Map<SwitchType, Boolean>> {
        val result = MutableLiveData<Map<SwitchType, Boolean>>()
        ExecutorHolder.execute {
            val switchStates: MutableMap<SwitchType, Boolean> =
                LinkedHashMap<SwitchType, Boolean>()
            for (switchType in switchTypeList) {
                val isOpen: Boolean = CloudSyncProvider.instance().isOpen(switchType)
                switchStates.put(switchType, isOpen)
            }
            result.postValue(switchStates)
        }
        return result
    }

    /**
     * Example: recommend true, hasFindPhone true and two types named a and b give
     * "findPhone;a;b;". With recommend false the result is "" whatever the other arguments are.
     */
    private fun buildRecommendNames(recommend: Boolean, hasFindPhone: Boolean, list: List<SwitchType>): String {
        var recommendNames = StringBuilder()
        if (recommend) {
            if (hasFindPhone) {
                recommendNames.append("findPhone;")
            }

            for (switchType in list) {
                recommendNames.append(SwitchNames.mapper.nameOf(switchType.id) + ";")
            }
        }
        return recommendNames.toString()
    }

    /**
     * Builds one "name-state;" entry per type in switchTypes, reading each state with 0 as the
     * third argument, e.g. "a-1;b-0;".
     */
    private fun buildStateString(): String {
        var stateString = StringBuilder()
        for (switchType in switchTypes) {
            var state: Int = CloudSyncProvider.instance()
                .getState(AppContextProvider.currentContext(), switchType.id, 0)
            stateString.append(
                SwitchNames.mapper.nameOf(switchType.id) + "-" + state + ";"
            )
        }
        return stateString.toString()
    }

    /**
     * Reports with action "back" from an executor task, using the caller's list for the
     * recommended names.
     */
    fun onBackSwitch(
        recommend: Boolean,
        startType: Int,
        hasFindPhone: Boolean,
        switchTypeList: List<SwitchType>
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

    /**
     * Same fields as reportSwitch but built with PelnoVanBuilder.recommend and no action;
     * startType is passed twice as a string and recommend as "1" or "0".
     */
    fun reportRecommend(
        recommend: Boolean,
        startType: Int,
        hasFindPhone: Boolean,
        mutableTypeList: MutableList<SwitchType>
    ) {
        ExecutorHolder.execute {
            val recommendNames = buildRecommendNames(recommend, hasFindPhone, mutableTypeList)
            CloudReporter.get().report(
                PelnoVanBuilder.recommend(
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
     * Runs on the caller's thread; onBackSwitch and saveSwitches call it from inside their
     * executor tasks.
     */
    private fun reportSwitch(
        recommend: Boolean,
        startType: Int,
        hasFindPhone: Boolean,
        action: String,
        list: List<SwitchType>
    ) {
        val recommendNames = buildRecommendNames(recommend, hasFindPhone, list)

        CloudReporter.get().report(
            PelnoVanBuilder.pelviRio(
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
        switchStateMap: Map<SwitchType, Boolean>
    ) {
        ExecutorHolder.execute {
            if (findPhoneOpened) {
                // Only ever set to true here, never cleared.
                GuideFlags.store.flag = true
            }
            // Find-phone counts as one opened switch, so it alone is enough for an "agree" report.
            var openCount = if (findPhoneOpened) 1 else 0
            val hasSwitchOpened = findPhoneOpened || switchStateMap.values.any { it }
            Logger.info(
                TAG,
                "saveSwitch recommend=" + recommend
                        + ", start type=" + startType + ", hasFindPhone=" + hasFindPhone + ", findPhoneOpened = " + findPhoneOpened
                        + ", hasSwitchOpened=" + hasSwitchOpened
            )
            // Resets and then marks the saved state only when at least one switch, find-phone
            // included, ends up on.
            if (hasSwitchOpened) {
                AppStateHelper.resetState(AppContextProvider.currentContext())
                AppStateHelper.markSaved(AppContextProvider.currentContext())
            }
            // One count per entry: unchanged entries count down in the loop, changed ones through
            // SaveSwitchCallback. An empty map makes a zero latch, so await returns at once.
            val latch = CountDownLatch(switchStateMap.size)
            // A single request, starting with BOOT_PAGE_ACTION, is shared by every setSwitch call
            // in this loop.
            val request: SwitchActionRequest = ActionBuilder()
            request.add(SwitchAction.BOOT_PAGE_ACTION)
            for (entry in switchStateMap.entries) {
                val switchType: SwitchType = entry.key
                val selected: Boolean = entry.value
                val name: String = SwitchNames.mapper.nameOf(switchType.id)
                val isOpen: Boolean = CloudSyncProvider.instance().isOpen(switchType)
                Logger.info(
                    TAG,
                    "saveSwitch..." + name + " selected = " + selected + " is opened..." + isOpen
                )
                // Only switches whose chosen state differs from the current one are changed.
                if (selected != isOpen) {
                    CloudSyncProvider.instance().setSwitch(
                        AppContextProvider.currentContext(),
                        switchType, selected, request, SaveSwitchCallback(name, latch), false,
                    )
                } else {
                    latch.countDown()
                }
                // Counts selected switches whether or not they changed. Example: findPhoneOpened
                // false and {A=true, B=false} give 1, so "agree"; all false gives 0, so "next".
                if (selected) {
                    openCount++
                }
            }
            // Wait for the pending switch changes, at most 20 seconds.
            try {
                // The boolean result is ignored, so reporting goes ahead after a timeout even if
                // some callbacks never arrived.
                latch.await(20, TimeUnit.SECONDS)
            } catch (e: Exception) {
                Logger.error(TAG, "saveSwitch error =" + e.message)
            }


            // The recommended names come from the map's keys, in the map's iteration order.
            reportSwitch(recommend, startType, hasFindPhone, if (openCount > 0) "agree" else "next",switchStateMap.keys.toList())
        }
    }

    /**
     * Counts down exactly once on either outcome, so a failed switch releases the waiting task as
     * a success would.
     */
    class SaveSwitchCallback(private val name: String, private val latch: CountDownLatch) :
        ResultCallback {
        override fun onFail(msg: String) {
            Logger.info(TAG, "saveSwitch..." + name + ", on fail msg =" + msg)
            latch.countDown()
        }

        override fun onSuccess() {
            Logger.info(TAG, "saveSwitch..." + name + ", on success")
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
