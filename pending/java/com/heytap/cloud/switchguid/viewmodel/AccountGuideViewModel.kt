/*
 * Drives the post-login switch guide. onCreateData reads the caller's package name and a JSON map
 * of switch states from the bundle, then on a worker thread parses the map and posts the groups
 * built by the merge repository to switchDataLiveData. The report methods send analytics events
 * tagged "login" together with that package name. onNextClick either confirms the chosen switches
 * in the background or finishes at once.
 */
package com.heytap.cloud.switchguid.viewmodel

import android.os.Bundle
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.heytap.cloud.ReportMessages
import com.heytap.cloud.cloudswitch.bean.SwitchAction
import com.heytap.cloud.commonbase.utils.GsonUtil
import de.AtlasConstants
import jk.c_2
import logging.Logger
import thread.ThreadUtils
import java.lang.reflect.Type
import java.util.LinkedHashMap

class AccountGuideViewModel : BaseSwitchViewModel("switch_guide_login") {

    private var packageName = ""
    /**
     * This stays null until the background parse has run, and also when no JSON was given.
     * reportPageShow and reportConfirm pass it on as it is.
     */
    private var parsedSwitches: Map<String, Int>? = null

    override fun onCreateData(bundle: Bundle?) {
        packageName = bundle?.getString("key_cloud_switch_package_name").orEmpty()
        val reqSwitchesJson = bundle?.getString("key_cloud_switch_setting")

        ThreadUtils.execute {
            applyIntentSwitches(reqSwitchesJson)
        }
    }

    private fun applyIntentSwitches(reqSwitchesJson: String?) {
        parsedSwitches = parseIntentData(reqSwitchesJson)
        // A non-null parse result always holds find_phone_switch, so only a null result falls back
        // to a map that offers just that switch with state 1.
        val displayData = if (!parsedSwitches.isNullOrEmpty()) {
            getMergeLocalRepository().buildGroups(parsedSwitches!!)
        } else {
            getMergeLocalRepository().buildGroups(mapOf("find_phone_switch" to 1))
        }
        switchDataLiveData.postValue(displayData)
    }

    /**
     * Returns null for empty input or when Gson yields null. Otherwise find_phone_switch is put
     * first with the default-on value, and every other entry follows in input order; any incoming
     * find_phone_switch value is ignored. Example:
     * {"timing_backup_enabled":1,"find_phone_switch":0} gives {find_phone_switch:
     * DEFAULT_SWITCH_ON, timing_backup_enabled: 1}.
     */
    private fun parseIntentData(reqSwitchesJson: String?): Map<String, Int>? {
        Logger.d(TAG, "parseIntentData req = $reqSwitchesJson")
        val mapType: Type = object : TypeToken<LinkedHashMap<String, Int?>>() {}.type
        val cloudSwitches = if (!TextUtils.isEmpty(reqSwitchesJson)) {
            GsonUtil.fromJson<Map<String, Int>>(reqSwitchesJson, mapType)
        } else {
            null
        }
        val parsedSwitches = LinkedHashMap<String, Int>()
        parsedSwitches["find_phone_switch"] = AtlasConstants.DEFAULT_SWITCH_ON
        if (cloudSwitches != null) {
            for ((key, value) in cloudSwitches) {
                if (key != "find_phone_switch") {
                    parsedSwitches[key] = value
                }
            }
            return parsedSwitches
        } else {
            return null
        }
    }

    override fun reportPageShow() {
        c_2.f().l(
            ReportMessages.pageShow(
                operations,
                buildRecommendSwitchNames(parsedSwitches),
                "login",
                packageName
            )
        )
    }

    override fun reportButtonClick(btnText: String) {
        c_2.f().l(
            ReportMessages.buttonClick(btnText, "login", packageName)
        )
    }

    override fun reportConfirm(btnText: String) {
        c_2.f().l(
            ReportMessages.confirm(
                operations,
                buildRecommendSwitchNames(parsedSwitches),
                btnText,
                "login",
                packageName
            )
        )
    }

    override fun reportDialogShow(title: String?) {
        c_2.f().l(ReportMessages.dialogShow(title!!, "login", packageName))
    }

    override fun reportDialogButtonClick(title: String?, btnText: String) {
        c_2.f().l(
            ReportMessages.dialogButtonClick(title!!, btnText, "login", packageName)
        )
    }

    override fun onNextClick() {
        // With no switch on there is nothing to confirm, so success is posted directly. Otherwise
        // the privacy state is updated on the calling thread before the confirm runs on a worker
        // thread.
        if (hasAnySwitchOn()) {
            updatePrivacyState()
            ThreadUtils.execute {
                sendGuideAction()
            }
        } else {
            saveSuccessLiveData.postValue(true)
        }
    }

    private fun sendGuideAction() {
        confirmSwitches(
            TAG,
            SwitchAction.ACCOUNT_GUIDE_ACTION
        )
    }

    companion object {
        private const val TAG = "AccountGuideViewModel"
    }
}
