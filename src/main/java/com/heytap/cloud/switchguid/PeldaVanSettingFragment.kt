/*
 * Shows the cloud switch guide's preference screen, where the user picks which data types to back
 * up or sync, and hands the choices to PeldaVanSettingFragmentViewModel for loading, reporting and
 * saving. onCreatePreferences inflates the screen and gathers the switches into two lists, then
 * setDefaultPreference fills in the first states: all on when the model is supported, otherwise
 * the stored states loaded through the view model. A master sync switch and the group of sub
 * switches are kept in step: toggling the master sets every sub switch, and updateSwitchSummary
 * turns the master on when any sub switch is checked and off when none is. The host gets
 * description text and an any-switch-on flag through DescInterface, and calls saveSwitch or
 * notifyBackSwitch to finish. Links in the agreement text open only after a privacy and network
 * check.
 */
package com.heytap.cloud.switchguid

import com.heytap.cloud.R

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.preference.TwoStatePreference
import com.garberex.appcompat.preference.COUISwitchPreference
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper
import com.heytap.cloud.ui.preference.CloudPreferenceFragment
import com.heytap.cloud.switchguid.CloudSpannablePreference
import com.heytap.cloud.privacy.PrivacyAgreementTexts
import com.heytap.cloud.privacy.api.CloudPrivacyManager
import com.heytap.cloud.privacyapi.PrivacyHelper
import com.heytap.cloud.ui.utils.ToastUtils
import guide.PeldaVanSettingUtils
import utils.LinkOpener
import logging.Logger
import com.heytap.cloud.commonbase.utils.NetworkUtils
import zg.SwitchType
import zg.SwitchTypes

class PeldaVanSettingFragment :  CloudPreferenceFragment(), Preference.OnPreferenceChangeListener {

    private var findPhone: COUISwitchPreference? = null

    private var autoBackup: COUISwitchPreference? = null


    private var cloudSync: COUISwitchPreference? = null

    private var gallery: COUISwitchPreference? = null

    private var contact: COUISwitchPreference? = null

    private var note: COUISwitchPreference? = null

    private var record: COUISwitchPreference? = null

    private var calendar: COUISwitchPreference? = null

    private var bookmark: COUISwitchPreference? = null

    private var wifi: COUISwitchPreference? = null

    /**
     * Its expand state drives the visibility of every sub switch, and its summary shows how many
     * sub switches are checked.
     */
    private var expandPreference: CloudExpandPreference? = null

    private var botUserAgreement: CloudSpannablePreference? = null

    /**
     * Holds autoBackup and findPhone, then every sub switch once onCreatePreferences appends them;
     * the master cloudSync switch is never in either list, so saving and the any-checked count
     * skip it.
     */
    private val switchPreferences = ArrayList<TwoStatePreference>()
    /**
     * The per-data-type switches that the master switch and the expand preference act on as a
     * group.
     */
    private val subSwitchPreferences = ArrayList<TwoStatePreference>()

    /**
     * Maps preference keys to the switch types that are loaded and saved. key_cloud_dalvetec and
     * key_find_phone have no entry, so saveSwitch() skips them and findSwitchPreference() never
     * returns them.
     */
    private val switchTypeMap: MutableMap<String, SwitchType> = mutableMapOf()

    /**
     * These keys must match the ones looked up in onCreatePreferences, or findSwitchPreference and
     * saveSwitch lose that switch.
     */
    init {
        switchTypeMap["key_cloud_auto_backup"] = SwitchTypes.AUTO_BACKUP
        switchTypeMap["key_cloud_switch_gallery"] = SwitchTypes.GALLERY
        switchTypeMap["key_cloud_switch_contact"] = SwitchTypes.CONTACT
        switchTypeMap["key_cloud_switch_note"] = SwitchTypes.NOTE
        switchTypeMap["key_cloud_switch_record"] = SwitchTypes.RECORD
        switchTypeMap["key_cloud_switch_calendar"] = SwitchTypes.CALENDAR
        switchTypeMap["key_cloud_switch_bookmark"] = SwitchTypes.BOOKMARK
        switchTypeMap["key_cloud_switch_wifi"] = SwitchTypes.WIFI
    }

    private var viewModel: PeldaVanSettingFragmentViewModel? = null

    /**
     * Stays 0 until onCreatePreferences reads the argument, and becomes -1 when the argument
     * "start_type" is absent.
     */
    private var startType = 0

    /**
     * True when the device model is supported; then every switch starts on instead of taking
     * stored states, and this flag is passed with each report and save.
     */
    private var recommend = false

    private var descInterface: DescInterface? = null

    /**
     * Lets the host react to state changes; calls made before setDescInterface are dropped, since
     * every call site uses a safe call.
     */
    interface DescInterface {
        fun onRecommendTextChanged(@StringRes resId: Int)

        fun onSwitchesChanged(anyChecked: Boolean)
    }

    /**
     * Each preference is looked up with a null-safe apply, so a key missing from the XML leaves
     * its field null and keeps it out of both lists. setDefaultPreference runs last because it
     * needs the view model and the full lists.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.cloud_switch_guid_setting, rootKey)
        arguments?.apply {
            startType = getInt("start_type", -1)
        }
        Logger.i(TAG, "onCreatePreferences mStartType=$startType")
        viewModel = ViewModelProvider(this)[PeldaVanSettingFragmentViewModel::class.java]
        autoBackup = findPreference("key_cloud_auto_backup")
        autoBackup?.apply {
            setOnPreferenceChangeListener(this@PeldaVanSettingFragment)
            switchPreferences.add(this)
        }

        // The master switch gets the listener but joins no list, so it is handled only by its key
        // in onPreferenceChange.
        cloudSync = findPreference("key_cloud_dalvetec")
        cloudSync?.apply {
            onPreferenceChangeListener = this@PeldaVanSettingFragment
        }

        findPhone = findPreference("key_find_phone")
        findPhone?.apply {
            setOnPreferenceChangeListener(this@PeldaVanSettingFragment)
            switchPreferences.add(this)
        }

        gallery = findPreference("key_cloud_switch_gallery")
        gallery?.apply {
            subSwitchPreferences.add(this)
            onPreferenceChangeListener = this@PeldaVanSettingFragment
        }
        contact = findPreference("key_cloud_switch_contact")
        contact?.apply {
            subSwitchPreferences.add(this)
            onPreferenceChangeListener = this@PeldaVanSettingFragment
        }
        note = findPreference("key_cloud_switch_note")
        note?.apply {
            subSwitchPreferences.add(this)
            onPreferenceChangeListener = this@PeldaVanSettingFragment
        }
        record = findPreference("key_cloud_switch_record")
        record?.apply {
            subSwitchPreferences.add(this)
            onPreferenceChangeListener = this@PeldaVanSettingFragment
        }
        calendar = findPreference("key_cloud_switch_calendar")
        calendar?.apply {
            subSwitchPreferences.add(this)
            onPreferenceChangeListener = this@PeldaVanSettingFragment
        }
        bookmark = findPreference("key_cloud_switch_bookmark")
        bookmark?.apply {
            subSwitchPreferences.add(this)
            onPreferenceChangeListener = this@PeldaVanSettingFragment
        }
        wifi = findPreference("key_cloud_switch_wifi")
        wifi?.apply {
            subSwitchPreferences.add(this)
            onPreferenceChangeListener = this@PeldaVanSettingFragment
        }
        expandPreference = findPreference("key_already_opened")
        expandPreference?.apply {
            setExpandListener(object : CloudExpandPreference.OnExpandListener {
                override fun onExpandChanged(on: Boolean) {
                    subSwitchPreferences.forEach {
                        it.isVisible = on
                    }
                }
            })
        }
        botUserAgreement = findPreference("key_cloud_switch_bot_user_agreement")

        // From here switchPreferences holds autoBackup, findPhone and the seven sub switches,
        // which is what findSwitchPreference and saveSwitch search.
        switchPreferences.addAll(subSwitchPreferences)
        setDefaultPreference()
    }

    /**
     * Setting isChecked in code does not call onPreferenceChange, so this bulk change does not
     * re-enter the listener.
     */
    private fun setSubSwitchesChecked(checked: Boolean) {
        subSwitchPreferences.forEach {
            it.isChecked = checked
        }
        cloudSync?.isChecked = checked
    }

    private fun reportRecommendState() {
        // Find phone counts as selected only on the recommend path and only if the server-side
        // default left it visible.
        val findPhoneSelected = recommend && findPhone?.isVisible == true
        viewModel?.reportRecommend(recommend, startType, findPhoneSelected, switchTypeMap.values.toMutableList())
    }

    /**
     * The outer observer runs when the view model delivers whether find phone is available; the
     * recommend flag picks between forcing all switches on and restoring stored states.
     */
    private fun setDefaultPreference() {
        recommend = PeldaVanSettingUtils.isModelSupported()
        Logger.i(TAG, "setDefaultPreference recommend = $recommend, start type =$startType")
        viewModel?.loadDefaultState()?.observe(this) { hasFindPhone ->
            Logger.i(TAG, "setDefaultPreference has find phone = $hasFindPhone")
            // Without find phone the switch is both hidden and unchecked, so the isVisible checks
            // in saveSwitch and reportRecommendState treat it as unselected.
            if (!hasFindPhone) {
                findPhone?.isVisible = false
                findPhone?.isChecked = false
            }
            if (botUserAgreement != null) {
                setUserAgreementContent(hasFindPhone)
            }
            if (recommend) {
                autoBackup?.isChecked = true
                cloudSync?.isChecked = true
                setSubSwitchesChecked(true)
                descInterface?.onRecommendTextChanged(R.string.cloud_switch_deny_desc)
                updateSwitchSummary()
            } else {
                // Each returned entry is mapped back to its preference; an entry whose type has no
                // matching preference is skipped.
                viewModel?.loadSwitchStates(switchTypeMap.values.toList())?.observe(this){ switches ->
                    var enableSubSync = false
                    switches?.forEach { entry : Map.Entry<SwitchType, Boolean> ->
                        val enable = entry.value
                        if (enable) {
                            enableSubSync = true
                        }
                        findSwitchPreference(entry.key)?.isChecked = enable
                    }
                    // The recommend text is shown when at least one stored switch is on; with all
                    // off, or an empty or null result, the deny text is shown.
                    descInterface?.onRecommendTextChanged(if (enableSubSync)  R.string.cloud_switch_recommend else R.string.cloud_switch_deny_desc)
                    updateSwitchSummary()
                }
            }
            reportRecommendState()
        }
    }

    /**
     * showTextList holds the clickable substrings and allTextList the pieces of the full text.
     * With find phone, the pieces are the agreement paragraph, a newline and the warning, which
     * embeds the third clickable text.
     */
    private fun setUserAgreementContent(hasFindPhone: Boolean) {
        val showTextList = ArrayList<String>()
        val allTextList = ArrayList<String>()
        val agreementText = getString(R.string.cloud_user_agreement)
        val privacyText = getString(R.string.cloud_privacy)
        showTextList.add(agreementText)
        showTextList.add(privacyText)

        allTextList.add(PrivacyAgreementTexts.getAgreementText(activity as Context, agreementText, privacyText))
        if (hasFindPhone) {
            val findPhoneClickText = getString(R.string.cloud_boot_guide_find_privacy)
            showTextList.add(findPhoneClickText)
            allTextList.add("\n")
            allTextList.add(getString(R.string.cloud_switch_find_phone_warning, findPhoneClickText))
        }
        val agreementSpan = object : CloudSpannablePreference.OnTextClickListener {
            // The clicked substring is matched by string equality against the three texts, so two
            // equal texts would always open the first matching page.
            override fun onClick(clickText: String, index: Int) {
                Logger.d(TAG, "setUserAgreementContent onClick text = $clickText, index = $index")
                if (clickText == agreementText) {
                    showNetworkConnectDialog(activity!!) {
                        CloudPrivacyManager.openAgreementPage(activity!!)
                    }
                } else if (clickText == privacyText) {
                    showNetworkConnectDialog(activity!!) {
                        CloudPrivacyManager.openPolicyPage(activity!!)
                    }
                } else if (clickText == getString(R.string.cloud_boot_guide_find_privacy)) {
                    showNetworkConnectDialog(activity!!) {
                        LinkOpener.openFindPhonePrivacy(activity!!)
                    }
                }
            }
        }
        // Joins the pieces in order with no separator beyond the explicit newline.
        val showText = allTextList.fold("") { text, part ->
            text + part
        }
        botUserAgreement?.setCloudContent(showText, showTextList, agreementSpan)
    }

    /**
     * When network use is not yet allowed, a dialog asks first: the negative button only closes
     * it, and the positive button records agreement and then checks the network. Otherwise the
     * network check runs at once.
     */
    private fun showNetworkConnectDialog(activity: Activity, jump: () -> Unit) {
        Logger.d(TAG,"showNetworkConnectDialog start")
        if (!PrivacyHelper.isNetworkAllowed()) {
            CloudCommonDialogHelper.createDialogBuilder(activity).setDefaultClicks(true).setTitle(
                activity.getString(R.string.network_not_available)
            ).setNegativeButton(
                activity.getString(R.string.dont_connect)
            ) { dialog: DialogInterface?, which: Int ->
                dismissDialog(
                    dialog,
                    which
                )
            }.setPositiveButton(
                activity.getString(R.string.connect_now)
            ) { dialog: DialogInterface?, which: Int ->
                confirmNetworkJump(
                    activity,
                    this,
                    jump,
                    dialog,
                    which
                )
            }.show()
        } else {
            jumpAfterNetworkCheck(jump)
        }
    }

    private fun dismissDialog(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }

    private fun confirmNetworkJump(
        activity: Activity, fragment: PeldaVanSettingFragment,
        jump: () -> Unit, dialog: DialogInterface?, which: Int
    ) {
        // Agreement is recorded before the dialog closes and before the network check, so it is
        // stored even when the network later turns out to be unavailable.
        CloudPrivacyManager.setAgreed(activity, true)
        dialog?.dismiss()
        fragment.jumpAfterNetworkCheck(jump)
    }

    /**
     * Does nothing once the fragment is detached and activity is null; the hosting activity is
     * cast to LifecycleOwner for the check.
     */
    private fun jumpAfterNetworkCheck(jump: () -> Unit) {
        activity?.apply {
            NetworkUtils.checkNetworkAvailable(
                applicationContext,
                activity as LifecycleOwner
            ) { avalible: Boolean? ->
                onNetworkChecked(
                    jump,
                    this@PeldaVanSettingFragment,
                    avalible
                )
            }
        }
    }

    private fun onNetworkChecked(
        jump: () -> Unit,
        fragment: PeldaVanSettingFragment,
        available: Boolean?
    ) {
        // A null result is handled like false: no jump, only the no-network toast.
        if (available == true) {
            jump.invoke()
        } else {
            ToastUtils.showToast(
                fragment.activity,
                R.string.cloud_no_network_tip
            )
        }
    }

    /**
     * Reverse lookup: finds the key mapped to the type, then the switch with that key in
     * switchPreferences. It returns null for an unmapped type or a key whose preference was not
     * found.
     */
    private fun findSwitchPreference(switchType: SwitchType) : TwoStatePreference? {
        switchTypeMap.forEach {
            if (it.value == switchType) {
                switchPreferences.forEach { switchPreference ->
                    if (switchPreference.key == it.key) {
                        return switchPreference
                    }
                }
            }
        }
        return null
    }

    /**
     * For example, with 3 of 7 sub switches checked the summary uses quantity 3 and the master
     * turns on. With all subs off but autoBackup on, the master turns off while onSwitchesChanged
     * still gets true, because that count includes autoBackup and findPhone.
     */
    private fun updateSwitchSummary() {
        val count = subSwitchPreferences.count { preference -> preference.isChecked }
        expandPreference?.summary = activity?.resources?.getQuantityString(R.plurals.already_opened, count, count)
        cloudSync?.isChecked = count > 0
        descInterface?.onSwitchesChanged(switchPreferences.count { preference -> preference.isChecked } > 0)
    }

    /**
     * Returning true lets every change be applied. The master switch pushes its new value to all
     * sub switches.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        Logger.i(TAG, "onPreferenceChange, key=${preference.key}, new value=$newValue")
        if ("key_cloud_dalvetec" == preference.key) {
            if (newValue != null) {
                setSubSwitchesChecked(newValue as Boolean)
            }
        }
        // The summary is refreshed from the observer rather than here, since during this callback
        // the changed preference still reports its old isChecked.
        viewModel?.observeCleared()?.observe(this) {
            updateSwitchSummary()
        }
        return true
    }

    fun notifyBackSwitch() {
        viewModel?.onBackSwitch(recommend, startType, findPhone?.isVisible == true, switchTypeMap.values.toList())
    }

    /**
     * Only switches with a map entry are saved into the map; find phone is sent as separate flags,
     * counted as selected only if it is visible and checked. The two utility calls at the end run
     * after every save, whatever was chosen.
     */
    fun saveSwitch() {
        val switches = mutableMapOf<SwitchType, Boolean>()
        switchPreferences.forEach {
            Logger.i(TAG, "saveSwitch...${it.key}, ${it.isChecked}")
            switchTypeMap[it.key]?.let { type ->
                switches[type] = it.isChecked
            }
        }
        val findDevice = findPhone?.isVisible == true
        val findDeviceSelect = if (findDevice) findPhone!!.isChecked else false
        viewModel?.saveSwitches(
            recommend,
            startType,
            findDevice,
            findDeviceSelect,
            switches
        )
        PeldaVanSettingUtils.setFindPhoneEnabled(true)
        PeldaVanSettingUtils.clearModelWhitelist()
    }

    fun setDescInterface(descInterface: DescInterface) {
        this.descInterface = descInterface
    }

    companion object {
        private const val TAG = "SwitchGuidFragment"
    }
}
