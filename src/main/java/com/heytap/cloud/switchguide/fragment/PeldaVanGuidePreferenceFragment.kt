/*
 * Builds a switch guide screen as a preference list from the view model's switch data, in up to
 * three groups (find phone, backup, sync) plus an agreement preference at the end. Each value of
 * switchLiveData rebuilds the whole screen: initPreference, then the add methods for each group,
 * then updateGroupVisibility and updateBottomButton. Toggles go through onPreferenceChange, or
 * through the menu listener for sync items that support backup. They write to the view model, keep
 * checkedCount equal to the number of open sync items, and route closing through a confirmation
 * dialog. Opening backup first checks the storage and installed-apps capabilities and asks for
 * them through the backup provider. The outer page calls onConfirmClick and gets the button state
 * back through ContentListener, via the footer controller.
 */
package com.heytap.cloud.switchguide.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import androidx.preference.TwoStatePreference
import com.garberex.appcompat.preference.COUIMenuPreference
import com.garberex.appcompat.preference.COUIPreferenceCategory
import com.garberex.appcompat.preference.COUISwitchPreference
import com.heytap.cloud.R
import com.heytap.cloud.commonbase.utils.BootGuideUtil
import com.heytap.cloud.commonbase.utils.NetworkUtil
import com.heytap.cloud.permission.capability.StorageAndInstalledAppsCapabilities
import com.heytap.cloud.privacy.api.CloudPrivacyManager
import com.heytap.cloud.router.service.backup.BackupProvider
import com.heytap.cloud.switchguide.bean.SwitchID
import com.heytap.cloud.switchguide.preference.PeldaVanGuideExpandPreference
import com.heytap.cloud.switchguide.preference.PeldaVanGuideSpannablePreference
import com.heytap.cloud.switchguide.viewmodel.BaseSwitchViewModel
import com.heytap.cloud.switchguide.viewmodel.SwitchViewModelFactory
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper
import com.heytap.cloud.ui.preference.CloudPreferenceFragment
import com.heytap.cloud.ui.utils.NumberFormatUtils
import com.heytap.cloud.ui.utils.ToastUtils
import com.cloud.base.commonsdk.baseutils.DensityUtils
import app.context.GlobalContext
import telrorel.SwitchGuideUi
import telrorel.SwitchGuideUiFactory
import utils.CloudLog
import app.cloud.permission.CloudPermissionManager
import route.helper.RouteHelper
import cloud.fendarel.CloudRouter
import app.settings.SwitchStateConstants
import cloud.dalvetec.switches.SwitchBean
import cloud.dalvetec.switches.SwitchWrapperBean
import cloud.dalvetec.switches.isAboveSortThreshold

/**
 * 开关引导页的 Preference 容器。
 * 根据开关数据构建查找手机、备份、同步三组 Preference，并处理各开关之间的联动。
 */
class PeldaVanGuidePreferenceFragment : CloudPreferenceFragment() {
    /**
     * Scoped to the activity, so the same view model instance is shared with anything else in that
     * activity and outlives screen rebuilds; the factory gets the fragment arguments and the
     * activity.
     */
    private val viewModelLazy by lazy {
        ViewModelProvider(
            requireActivity(),
            SwitchViewModelFactory(arguments, activity)
        )[BaseSwitchViewModel::class.java]
    }

    private val viewModel get() = viewModelLazy

    private var backupCategory: COUIPreferenceCategory? = null
    private var syncCategory: COUIPreferenceCategory? = null
    private var expandPreference: PeldaVanGuideExpandPreference? = null
    private var backupSwitch: COUISwitchPreference? = null
    private var syncSwitch: COUISwitchPreference? = null
    private var findPhoneSwitch: COUISwitchPreference? = null
    private var newWxSwitch: COUISwitchPreference? = null
    private var agreementPreference: PeldaVanGuideSpannablePreference? = null

    /**
     * Number of sync items currently open; set from the data in addSyncPreferences, moved by one
     * in setSwitchChecked and the menu listener, and set to all or none by setSyncChecked and
     * closeAllSyncPreferences. It drives the summary text, the sync master switch and the "closing
     * the last item" confirmation when it equals 1.
     */
    private var checkedCount = 0
    /**
     * Group label for the tracking calls; callers set it just before showCloseDialog, and the
     * dialog's button callbacks read it when they fire.
     */
    private var switchType: String? = null

    /**
     * These three lists are cleared on each rebuild, and whether each one is empty decides in
     * updateGroupVisibility which groups and agreement parts stay visible.
     */
    private val syncPreferences = mutableListOf<Preference>()
    private val backupPreferences = mutableListOf<TwoStatePreference>()
    private val findPhonePreferences = mutableListOf<TwoStatePreference>()

    /**
     * 页面内容变化监听，底部按钮状态通过它回传给外层页面
     */
    private var contentListener: ContentListener? = null

    /**
     * Created in onViewCreated from the arguments; before that every call through it is skipped by
     * the safe calls.
     */
    private var footerController: SwitchGuideUi? = null

    /**
     * 通用开关变化监听
     */
    private val changeListener: Preference.OnPreferenceChangeListener =
        Preference.OnPreferenceChangeListener { preference: Preference, newValue: Any ->
            onPreferenceChange(preference, newValue)
        }

    private fun updateAgreementState() {
        agreementPreference?.refreshPrivacy()
    }

    private fun attachAgreement() {
        footerController?.updatePreference(agreementPreference)
    }

    /**
     * 设置查找手机协议文案及点击回调
     */
    private fun setFindPhoneAgreementContent() {
        val agreementText = getString(R.string.cloud_boot_guide_find_privacy)
        // Uses the formatted title from the footer controller as the full text and falls back to
        // an empty string when there is no controller yet.
        val baseAgreementText = footerController?.formatTitle(agreementText) ?: ""

        val clickListener = object : PeldaVanGuideSpannablePreference.LinkClickListener {
            override fun onLinkClicked(clickText: String, spanType: Int) {
                CloudLog.debug(TAG, "setFindPhoneAgreementContent onClick text = $clickText")
                // Only the link whose text equals the find-phone privacy string reacts; clicks on
                // any other link are only logged.
                if (clickText == getString(R.string.cloud_boot_guide_find_privacy)) {
                    // The jump below runs only after privacy agreement is in place and the network
                    // reports connected.
                    showNetworkConnectDialog(activity!!) {
                        // When non-null contract data arrives for the view lifecycle, its URL and
                        // title are opened as a web page.
                        viewModel.getPhoneAgreementLiveData(null).observe(
                            viewLifecycleOwner,
                            Observer<BaseSwitchViewModel.ContractUrlData?> { urlData ->
                                urlData?.let {
                                    CloudLog.debug(TAG, "contractUrl loaded, jumping to webview: type=${it.contractType}")
                                    RouteHelper.openWebPageWithFlags(requireContext(), it.url, it.title, true, false, null)
                                }
                            }
                        )
                    }
                }
            }
        }

        agreementPreference?.setAgreement(
            baseAgreementText,
            agreementText,
            clickListener
        )
    }

    /**
     * 绑定支持备份的同步项菜单的选择逻辑
     */
    private fun bindMenuPreference(
        menu: COUIMenuPreference,
        menuItemMap: LinkedHashMap<String, Int>,
        switch: SwitchBean
    ) {
        // Maps the chosen entry text to a switch state through menuItemMap; a key missing from the
        // map changes nothing and is still accepted by the final true.
        menu.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener setOnPreferenceChangeListener@ { preference: Preference, o: Any ->
                val newSelectKey = o.toString()
                val openStatus = menuItemMap[newSelectKey]
                if (openStatus != null) {
                    // Any state above stateClose counts as open, so the Wi-Fi option and the
                    // backup network option both count.
                    if (openStatus > SwitchStateConstants.stateClose) {
                        (preference as COUIMenuPreference).setAssignment(o.toString())

                        // The count is raised only when the menu currently shows the close
                        // option. An item that is already open is already included in the count.
                        if (menuItemMap[menu.value] == SwitchStateConstants.stateClose) {
                            checkedCount++
                        }
                        // Stores the exact open state chosen, not just a boolean, and turns the
                        // sync master switch on because at least one item is now open.
                        viewModel.updateSwitchState(menu.key, openStatus)
                        syncSwitch?.isChecked = true
                    } else {
                        // 关闭最后一个已开启的同步项时弹框确认
                        if (checkedCount == 1) {
                            // Set before the dialog so its close and cancel events are tracked as
                            // sync.
                            switchType = "sync"
                            showCloseDialog(
                                preference.getKey(),
                                getString(R.string.close_sync_dialog_title),
                                getString(R.string.close_sync_dialog_description)
                            )
                            // Returning false keeps the menu on its current option; if the user
                            // confirms, the dialog's else branch closes every sync item, since
                            // this key matches none of the named cases.
                            return@setOnPreferenceChangeListener false
                        } else {
                            (preference as COUIMenuPreference).setAssignment(newSelectKey)
                            // Closing a menu item that is not the last open one is stored as a
                            // plain false, and the count drops by one, for example from 3 to 2.
                            viewModel.updateSwitch(menu.key, false)
                            checkedCount--
                        }
                    }
                    updateSelectedSummary()
                    updateBottomButton()
                }
                // Returning true lets the menu keep the newly selected value.
                true
            }
    }

    /**
     * 同步子项统一增加左侧缩进
     */
    private fun applyHolderPadding(context: Context, holder: PreferenceViewHolder) {
        // Indents sync items by 48 dp at the start and keeps the other three paddings; it runs on
        // every bind so recycled item views get the indent again.
        val start = DensityUtils.dpToPx(context, 48)
        val top = holder.itemView.paddingTop
        val right = holder.itemView.paddingRight
        val bottom = holder.itemView.paddingBottom
        holder.itemView.setPadding(start, top, right, bottom)
    }

    /**
     * 设置同步子项开关并更新已开启计数
     */
    private fun setSwitchChecked(targetSwitch: COUISwitchPreference, isChecked: Boolean) {
        targetSwitch.isChecked = isChecked
        // Moves the count by exactly one per call, so callers must pass only a real change of
        // state; for example, unchecking with a count of 2 leaves 1.
        checkedCount = if (isChecked) checkedCount + 1 else checkedCount - 1
        updateSelectedSummary()

        // The master switch follows whether any sync item is still open.
        if (checkedCount > 0) {
            syncSwitch?.isChecked = true
        } else {
            syncSwitch?.isChecked = false
        }
    }

    /**
     * 关闭开关前的确认弹框
     */
    private fun showCloseDialog(targetKey: String, dialogTitle: String, message: String) {
        // Not cancelable, so the dialog closes only through one of its two buttons, and each
        // button records a tracking event.
        val dialogBuilder = CloudCommonDialogHelper.createDialogBuilder(requireContext())
            .setHideNavigationBar(BootGuideUtil.checker.isNewOsNotProvisioned(requireContext()))
            .setCancelable(false)
            .setTitle(dialogTitle)
            .setMessage(message)

        dialogBuilder.setNeutralButton(R.string.close_dialog_confirm_button) { dialog, _ ->
            // 确认关闭，同步更新对应开关状态
            when (targetKey) {
                "key_switch_sync" -> {
                    // Confirming the master switch close turns off every sync item and sets the
                    // count to 0.
                    setSyncChecked(false)
                }

                "timing_backup_enabled" -> {
                    // Confirming the timing backup close turns off every backup switch, including
                    // the WeChat one.
                    setTimingBackupChecked(false)
                }

                SwitchID.FIND_PHONE_ID.value -> {
                    findPhoneSwitch?.isChecked = false
                }

                else -> {
                    // Reached for a single sync item (switch or menu) that was the last open one;
                    // closing it closes the whole sync group and clears the count.
                    closeAllSyncPreferences()
                }
            }

            // Stores false for the key that was confirmed, in every branch, then refreshes the
            // bottom button.
            viewModel.updateSwitch(targetKey, false)
            updateBottomButton()
            // Uses switchType as set by the caller just before the dialog was opened.
            viewModel.trackSwitchButtonClick(switchType, "close")

            dialog.dismiss()
        }

        dialogBuilder.setNegativeButton(2131821118) { dialog, _ ->
            viewModel.trackSwitchButtonClick(switchType, "cancel")
            dialog.dismiss()
        }

        dialogBuilder.show()
        // Records that the dialog was shown, separately from which button is later pressed.
        viewModel.trackSwitchClick(switchType)
    }

    /**
     * Keeps the timing backup and WeChat backup switches together: both preferences and both
     * stored values get the same state. The permission pass and deny callbacks use this.
     */
    private fun setBackupEnabled(enabled: Boolean) {
        backupSwitch?.isChecked = enabled
        newWxSwitch?.isChecked = enabled
        viewModel.updateSwitch("timing_backup_enabled", enabled)
        viewModel.updateSwitch(SwitchID.NEW_WX_ID.value, enabled)
        updateBottomButton()
    }

    /**
     * 更新展开项上的已开启数量摘要
     */
    private fun updateSelectedSummary() {
        // For example, 2 of 5 items open gives "2" and "5" as arguments, with checkedCount (2)
        // choosing the plural form; the total here is the number of built sync items.
        val selectedCount = NumberFormatUtils.formatNumber(checkedCount.toDouble())
        val totalCount = NumberFormatUtils.formatNumber(syncPreferences.size.toDouble())

        expandPreference?.summary =
            activity?.resources?.getQuantityString(R.plurals.cloud_switch_open_count, checkedCount, selectedCount, totalCount)
    }

    /**
     * @return true 是展开，false 是折叠
     */
    private fun addExpandPreference(sortThreshold: Int): Boolean {
        // Chooses the initial expanded state from the open count: with 0 open it is collapsed and
        // the master switch is off; with fewer than sortThreshold open it is expanded and the
        // master switch is on; otherwise it is collapsed. For example, with a threshold of 5, 3
        // open items give expanded, and 5 give collapsed.
        val isExpanded: Boolean
        if (checkedCount == 0) {
            isExpanded = false
            syncSwitch?.isChecked = false
        } else if (checkedCount > 0 && checkedCount < sortThreshold) {
            isExpanded = true
            syncSwitch?.isChecked = true

        } else {
            isExpanded = false
            // At exactly the threshold, which addSyncPreferences passes as the list size, meaning
            // all items are open, the master switch is turned on.
            if (checkedCount == sortThreshold) {
                syncSwitch?.isChecked = true
            }
        }
        expandPreference = PeldaVanGuideExpandPreference(requireContext(), null).apply {
            setExpandedState(isExpanded)
            title = getString(R.string.cloud_switch_can_open_item)
            key = "key_switch_can_open"

            layoutResource = R.layout.device_manager_expand_preference_3
            widgetLayoutResource = com.heytap.cloud.R.layout.preference_expand_item_3
            setListener(object : PeldaVanGuideExpandPreference.ExpandListener {
                override fun onExpandChanged(expand: Boolean) {
                    // Shows or hides every sync item together when the expand state changes.
                    syncPreferences.forEach { it.isVisible = expand }
                }
            })
            val selectedCount = NumberFormatUtils.formatNumber(checkedCount.toDouble())
            // The total comes from sortThreshold here, which matches syncPreferences.size later
            // because addSyncPreferences passes the list size.
            val totalCount = NumberFormatUtils.formatNumber(sortThreshold.toDouble())
            summary =
                activity?.resources?.getQuantityString(R.plurals.cloud_switch_open_count, checkedCount, selectedCount, totalCount)
            // Added right after the master switch, so it sits above the sync items that are added
            // next.
            syncCategory?.addPreference(this)
        }
        return isExpanded
    }

    /**
     * 添加备份分组
     */
    private fun addBackupPreferences(
        backupList: List<SwitchBean>?,
        showFindPhoneList: List<SwitchBean>?
    ) {
        // With no backup data the category is never added, and updateGroupVisibility later hides
        // it because backupPreferences stays empty.
        if (backupList.isNullOrEmpty()) return

        // The category comes from initPreference, which has to run before this method.
        preferenceScreen.addPreference(backupCategory!!)

        backupList.forEachIndexed { index, switch ->
            val pref = COUISwitchPreference(context).apply {
                isPersistent = false
                onPreferenceChangeListener = changeListener
                key = switch.switchKey
                title = switch.switchTitle
                summary = switch.switchDes
                // The initial checked state comes from isAboveSortThreshold on each bean.
                isChecked = switch.isAboveSortThreshold()

                // Keeps a reference to the timing backup switch; confirmation, permission handling
                // and onConfirmClick all read it.
                if (switch.switchKey == "timing_backup_enabled") backupSwitch = this
            }

            // All backup switches are collected so setTimingBackupChecked can change them
            // together.
            backupPreferences += pref
            // 微信备份开关
            if (pref.key == SwitchID.NEW_WX_ID.value) {
                newWxSwitch = pref
            }

            backupCategory?.addPreference(pref)
        }

        // Made visible again in case an earlier rebuild hid it.
        backupCategory?.takeIf { !it.isVisible }?.isVisible = true

        // Margin type 2 is used when no find-phone group sits above the backup group, and 0 when
        // one does.
        if (showFindPhoneList.isNullOrEmpty()) {
            backupCategory?.setTopMarginType(2)
        } else {
            backupCategory?.setTopMarginType(0)
        }
    }

    /**
     * 添加同步分组：同步总开关、展开项及各同步子项
     */
    private fun addSyncPreferences(syncList: List<SwitchBean>?) {
        if (syncList.isNullOrEmpty()) return

        // Adds the category and then the master switch, both created in initPreference.
        preferenceScreen.addPreference(syncCategory!!)
        syncCategory?.addPreference(syncSwitch!!)
        // Counts the open items before the expand preference is built, because addExpandPreference
        // reads checkedCount.
        checkedCount = syncList.count { it.isAboveSortThreshold() }

        // The list size is passed as the threshold; the return value decides whether the items
        // below start visible.
        val isExpand = addExpandPreference(syncList.size)

        syncList.forEachIndexed { index, switch ->
            val preference = if (switch.isSupportBackup) {
                createMenuPreference(switch, isExpand)
            } else {
                object : COUISwitchPreference(context) {
                    override fun onBindViewHolder(holder: PreferenceViewHolder) {
                        super.onBindViewHolder(holder)
                        applyHolderPadding(context, holder)
                    }
                }.apply {
                    isPersistent = false
                    onPreferenceChangeListener = changeListener
                    key = switch.switchKey
                    title = switch.switchTitle
                    summary = switch.switchDes
                    isChecked = switch.isAboveSortThreshold()
                    // Starts hidden unless the group opened expanded; the expand listener changes
                    // this later.
                    isVisible = isExpand
                }
            }
            syncPreferences += preference
            syncCategory?.addPreference(preference)
        }
        syncCategory?.takeIf { !it.isVisible }?.isVisible = true
    }

    /**
     * 未同意隐私协议时先弹框请求同意，再在有网络时执行跳转
     */
    private fun showNetworkConnectDialog(context: Activity, jump: () -> Unit) {
        CloudLog.debug(TAG, "showNetworkConnectDialog start")
        // Without privacy agreement, the positive button records agreement and then continues to
        // the network check; the negative button only dismisses, so the jump never runs.
        if (!CloudPrivacyManager.isAgreed(context)) {
            val dialog: AlertDialog = CloudCommonDialogHelper.createDialogBuilder(context)
                .setHideNavigationBar(BootGuideUtil.checker.isNewOsNotProvisioned(context))
                .setTitle(context.getString(R.string.cloud_home_guide_cloud_not_agreed))
                .setNegativeButton(context.getString(2131821116)) { dialogInterface, _ ->
                    dialogInterface?.dismiss()
                }
                .setPositiveButton(context.getString(R.string.cloud_agree_text)) { dialogInterface, _ ->
                    CloudPrivacyManager.setAgreed(context, true)
                    dialogInterface?.dismiss()
                    jumpWhenNetworkReady(jump)
                }
                .show()
            // The footer style is applied after show, to the dialog that was already created.
            footerController?.applyDialogStyle(dialog)
        } else {
            jumpWhenNetworkReady(jump)
        }
    }

    private fun jumpWhenNetworkReady(jump: () -> Unit) {
        // Watches connectivity for the activity's lifecycle: connected runs the jump, any other
        // value shows the no-network toast.
        activity?.let { currentActivity ->
            NetworkUtil.observeNetworkConnected(currentActivity.applicationContext, activity as LifecycleOwner) { connected ->
                if (connected == true) {
                    jump()
                } else {
                    ToastUtils.showToast(activity, R.string.cloud_no_network_tip)
                }
            }
        }
    }

    /**
     * 重建页面及各分组、同步总开关和底部协议 Preference
     */
    private fun initPreference() {
        // A fresh screen is built on each data change, hidden until onViewCreated's observer
        // finishes filling it.
        preferenceScreen = preferenceManager.createPreferenceScreen(requireContext())
        preferenceScreen.isVisible = false

        // Clears the lists so a rebuild does not keep preferences from an earlier screen.
        syncPreferences.clear()
        backupPreferences.clear()
        findPhonePreferences.clear()

        backupCategory = COUIPreferenceCategory(context, null).apply {
            key = "key_category_back_up"
        }

        syncCategory = COUIPreferenceCategory(context, null).apply {
            key = "key_category_sync"
        }

        syncSwitch = COUISwitchPreference(context).apply {
            key = "key_switch_sync"
            summary = getString(R.string.cloud_dalvetec_switch_des)
            title = getString(R.string.cloud_dalvetec_switch)
        }

        agreementPreference = PeldaVanGuideSpannablePreference(requireContext(), null).apply {
            layoutResource = R.layout.preference_switch_guide_content
            setKey("key_cloud_switch_botttom_agreement")
        }

        // The master switch starts off; addExpandPreference sets it from the open count when there
        // is sync data.
        syncSwitch?.isChecked = false
        syncSwitch?.onPreferenceChangeListener = changeListener
    }

    /**
     * 关闭所有同步子项并清零计数
     */
    private fun closeAllSyncPreferences() {
        // Switch items are unchecked; menu items get the close entry both as the shown assignment
        // and as the stored value.
        syncPreferences.forEach { pref ->
            when (pref) {
                is COUISwitchPreference -> pref.isChecked = false
                is COUIMenuPreference -> {
                    val closeText = getString(R.string.close_dialog_confirm_button)
                    pref.setAssignment(closeText)
                    pref.value = closeText
                }
            }
        }
        syncSwitch?.isChecked = false
        checkedCount = 0
        updateSelectedSummary()
    }

    private fun createMenuPreference(switch: SwitchBean, isExpand: Boolean): COUIMenuPreference {
        // A linked map keeps insertion order, so index 0 is the Wi-Fi option and index 2 is close;
        // the initial selection below depends on this order.
        val connectMap = linkedMapOf(
            getString(R.string.cloud_dealing_type_wifi_network) to SwitchStateConstants.stateOpenOnlyWifi,
            getString(R.string.cloud_dealing_type_backup_network) to SwitchStateConstants.stateBackupOpenOnlyWifi,
            getString(R.string.close_dialog_confirm_button) to SwitchStateConstants.stateClose
        )

        return object : COUIMenuPreference(context) {
            override fun onBindViewHolder(holder: PreferenceViewHolder) {
                super.onBindViewHolder(holder)
                applyHolderPadding(context, holder)
            }
        }.apply {
            isPersistent = false
            key = switch.switchKey
            title = switch.switchTitle
            val menuKeys = connectMap.keys.toTypedArray()
            this.entries = menuKeys
            this.entryValues = menuKeys
            // Open items start on the Wi-Fi option, closed ones on the close option.
            val selectedIndex = if (switch.isAboveSortThreshold()) 0 else 2
            setAssignment(menuKeys[selectedIndex])
            setValueIndex(selectedIndex)
            isVisible = isExpand
            // Menus use bindMenuPreference rather than changeListener, so onPreferenceChange never
            // sees them.
            bindMenuPreference(this, connectMap, switch)
        }
    }

    private fun addFindPhonePreferences(findPhoneList: List<SwitchBean>?) {
        // Without find-phone data, the agreement is hidden and no category is added.
        if (findPhoneList.isNullOrEmpty()) {
            agreementPreference?.setShowAgreement(false)
            return
        }

        val findPhoneCategory = COUIPreferenceCategory(requireContext(), null).apply {
            setTopMarginType(2)
        }

        preferenceScreen.addPreference(findPhoneCategory)

        // Each item overwrites findPhoneSwitch, so only the last bean's preference is added to the
        // category; all of them are recorded in findPhonePreferences.
        findPhoneList.forEachIndexed { index, switch ->
            val pref = COUISwitchPreference(context).apply {
                isPersistent = false
                onPreferenceChangeListener = changeListener
                key = switch.switchKey
                title = switch.switchTitle
                summary = switch.switchDes
                isChecked = switch.isAboveSortThreshold()
            }

            findPhonePreferences += pref
            findPhoneSwitch = pref
        }

        setFindPhoneAgreementContent()

        findPhoneCategory.addPreference(findPhoneSwitch!!)
    }

    /**
     * 开关变化的统一处理，关闭前弹框确认，返回值决定开关是否切换
     */
    private fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        CloudLog.debug(
            TAG,
            "onPreferenceChange, key=${preference.key}, new value=$newValue"
        )
        // Used as the return value: true lets the preference take newValue and also stores it
        // below; false leaves the visible state to the dialog or permission callbacks.
        var isSwitchOpen = false
        // The cast holds because only switch preferences are given changeListener.
        val switchPreference = preference as COUISwitchPreference

        when (switchPreference.key) {
            "key_switch_sync" -> {
                switchType = "sync"
                val isOpen = newValue as Boolean
                // Closing the master switch asks for confirmation first, and the switch stays on
                // until confirm.
                if (!isOpen) {
                    showCloseDialog(
                        switchPreference.key,
                        getString(R.string.close_sync_dialog_title),
                        getString(R.string.close_sync_dialog_description)
                    )
                } else {
                    // Opening the master switch opens every sync item and sets the count to the
                    // full list size.
                    setSyncChecked(isOpen)
                    isSwitchOpen = true
                }
            }

            // 微信备份开关打开前需要检查权限
            SwitchID.NEW_WX_ID.value -> {
                // Opening WeChat backup returns false; handleWechatSwitchOpen sets the checked
                // state itself, now or after permission. Closing is accepted and stored by the
                // common code at the end.
                if (newValue as Boolean) {
                    handleWechatSwitchOpen()
                } else {
                    isSwitchOpen = true
                }
            }

            "timing_backup_enabled" -> {
                switchType = "backup"
                val isOpen = newValue as Boolean
                if (!isOpen) {
                    showCloseDialog(
                        switchPreference.key,
                        getString(R.string.close_auto_backup_dialog_title),
                        getString(2131821334)
                    )
                } else {
                    // When either capability is missing, the method returns false; the pass
                    // callback checks and stores the switch, and deny turns both backup switches
                    // off.
                    if (!CloudPermissionManager().isAllGranted(GlobalContext.getContext(),
                            StorageAndInstalledAppsCapabilities.installedApps,
                            StorageAndInstalledAppsCapabilities.manageStorage)) {
                        requestPermission(
                            pass = {
                                backupSwitch?.isChecked = true
                                viewModel.updateSwitch(switchPreference.key, newValue as Boolean)
                                updateBottomButton()
                            },
                            deny = {
                                setBackupEnabled(false)
                            }
                        )
                    } else {
                        // With capabilities already granted, the switch is checked and stored at
                        // once, and the common code at the end stores it again.
                        backupSwitch?.isChecked = true
                        viewModel.updateSwitch(switchPreference.key, isOpen)
                        isSwitchOpen = true
                    }
                }
            }

            SwitchID.FIND_PHONE_ID.value -> {
                switchType = "findphone"
                val isOpen = newValue as Boolean
                // Closing find phone asks for confirmation; opening is accepted directly.
                if (!isOpen) {
                    showCloseDialog(
                        switchPreference.key,
                        getString(R.string.close_find_phone_dialog_title),
                        getString(2131821339)
                    )
                } else {
                    isSwitchOpen = true
                }
            }

            else -> {
                // Plain sync item switches. For example, with a count of 1, unchecking opens the
                // dialog and returns false; with a count of 3 it drops to 2 and is accepted.
                val isChecked = newValue as Boolean
                if (isChecked) {
                    setSwitchChecked(switchPreference, true)
                    isSwitchOpen = true
                } else {
                    // 关闭最后一个已开启的同步项时弹框确认
                    if (checkedCount == 1) {
                        switchType = "sync"
                        showCloseDialog(
                            switchPreference.key,
                            getString(R.string.close_sync_dialog_title),
                            getString(R.string.close_sync_dialog_description)
                        )
                    } else {
                        setSwitchChecked(switchPreference, false)
                        isSwitchOpen = true
                    }
                }
            }
        }

        // Only accepted changes are stored here.
        if (isSwitchOpen) {
            viewModel.updateSwitch(switchPreference.key, newValue as Boolean)
        }

        // Runs on every change, including rejected ones, so the button also reflects changes made
        // by the branches above.
        updateBottomButton()

        return isSwitchOpen
    }

    /**
     * 根据是否有开启的开关刷新底部按钮状态
     */
    private fun updateBottomButton() {
        // Without a view, viewLifecycleOwner throws, so the fragment itself is used as the owner
        // in that case.
        val lifecycleOwner = if (this.view == null) this else viewLifecycleOwner
        // When the view model's empty signal emits, the footer is told whether any switch is
        // enabled, together with the current content listener.
        viewModel.emptyLiveData().observe(
            lifecycleOwner,
            Observer<Unit?> {
                val hasOpenSwitch = viewModel.hasAnySwitchEnabled()
                footerController?.notifyContent(hasOpenSwitch, getContentListener())
            }
        )
    }

    /**
     * 设置所有备份开关的状态
     */
    private fun setTimingBackupChecked(isChecked: Boolean) {
        // All backup preferences are set, but only the WeChat value is stored here;
        // showCloseDialog stores the timing backup value itself.
        backupPreferences.forEach { it.isChecked = isChecked }
        backupSwitch?.isChecked = isChecked

        newWxSwitch?.let {
            viewModel.updateSwitch(it.key, isChecked)
        }
    }

    private fun setSyncChecked(isChecked: Boolean) {
        syncPreferences.forEach { pref ->
            when (pref) {
                is COUISwitchPreference -> pref.isChecked = isChecked
                is COUIMenuPreference -> {
                    // Opening puts menus on the Wi-Fi option; closing puts them on the close
                    // option.
                    val key = if (isChecked) {
                        getString(R.string.cloud_dealing_type_wifi_network)
                    } else {
                        getString(R.string.close_dialog_confirm_button)
                    }
                    pref.value = key
                    pref.setAssignment(key)
                }
            }
        }
        syncSwitch?.isChecked = isChecked
        // The count becomes all or none, to match what was just set on every item.
        checkedCount = if (isChecked) syncPreferences.size else 0
        updateSelectedSummary()
    }

    /**
     * @see onConfirmClick
     */
    private fun finishWithSuccess() {
        // Tells the view model to continue, tracks the open action and marks the activity result
        // as OK.
        viewModel.onNextClick()
        viewModel.trackButtonClick("open")
        activity?.setResult(Activity.RESULT_OK)
    }

    /**
     * 根据各分组是否有内容调整协议及分组的显示
     */
    private fun updateGroupVisibility() {
        // The find-phone agreement is shown and its text rebuilt only when a find-phone group
        // exists.
        if (findPhonePreferences.isNotEmpty()) {
            agreementPreference?.setShowAgreement(true)
            setFindPhoneAgreementContent()
        } else {
            agreementPreference?.setShowAgreement(false)
        }

        // With sync items, the agreement is handed to the footer controller and its privacy part
        // refreshed; without them, the privacy part and the sync category are hidden.
        if (syncPreferences.isNotEmpty()) {
            attachAgreement()
            updateAgreementState()
        } else {
            agreementPreference?.setShowPrivacy(false)
            syncCategory?.isVisible = false
        }

        if (backupPreferences.isNotEmpty()) {
            attachAgreement()
            updateAgreementState()
            // When the agreement is not visible, the backup category gets margin type 0.
            if (agreementPreference?.isVisible != true) {
                backupCategory?.setTopMarginType(0)
            }
        } else {
            backupCategory?.isVisible = false
            // Without backup items, the sync category gets margin type 0 when the agreement is not
            // visible.
            if (syncPreferences.isNotEmpty()) {
                if (agreementPreference?.isVisible != true) {
                    syncCategory?.setTopMarginType(0)
                }
            }
        }
    }

    /**
     * 处理微信备份开关打开的逻辑
     */
    private fun handleWechatSwitchOpen() {
        // Both capabilities already granted means both backup switches open at once; otherwise the
        // outcome waits for the permission dialog.
        if (CloudPermissionManager().isAllGranted(
                GlobalContext.getContext(),
                StorageAndInstalledAppsCapabilities.manageStorage,
                StorageAndInstalledAppsCapabilities.installedApps
            )
        ) {
            // 已有权限
            setBackupEnabled(true)
        } else {
            requestPermission(
                pass = { setBackupEnabled(true) },
                deny = { setBackupEnabled(false) }
            )
        }
    }

    private fun isBackupChecked(): Boolean {
        return backupSwitch?.isChecked == true
    }

    /**
     * 通过备份服务弹出权限确认框
     */
    private fun requestPermission(pass: () -> Unit, deny: () -> Unit) {
        // The backup service shows the confirmation using the view model's scene and this
        // fragment; exactly which callback runs depends on that service.
        CloudRouter.getInstance().getService(BackupProvider::class.java)
            .showConfirmDialog(viewModel.scene, this, pass, deny, true)
    }

    fun reportNotAgreed() {
        viewModel.trackConfirmClick("not")
    }

    /**
     * 底部确认按钮点击：无网络时提示；备份开启但缺少权限时先申请权限
     */
    fun onConfirmClick() {
        // Without a network the method stops after the toast, so nothing is stored or tracked.
        if (!NetworkUtil.isNetworkConnected(activity)) {
            ToastUtils.showToast(activity, R.string.cloud_no_network_tip)
            return
        }

        val cloudPermissionManager = CloudPermissionManager()

        // True only when the timing backup switch is on and at least one of the two capabilities
        // is missing.
        val wxOpenAndWithoutAccess: Boolean =
            isBackupChecked() && !cloudPermissionManager.isAllGranted(
                GlobalContext.getContext(),
                StorageAndInstalledAppsCapabilities.manageStorage,
                StorageAndInstalledAppsCapabilities.installedApps
            )

        // In that case, success waits for the permission result; a denial turns both backup
        // switches off instead of finishing.
        if (wxOpenAndWithoutAccess) {
            requestPermission(
                pass = { finishWithSuccess() },
                deny = { setBackupEnabled(false) }
            )
        } else {
            finishWithSuccess()
        }
    }

    /** Parses the arguments again: the switches go back to the states the guide was opened with. */
    fun reloadData() {
        viewModel.parseArguments(arguments)
    }

    fun setContentListener(listener: ContentListener?) {
        this.contentListener = listener
    }

    fun getContentListener(): ContentListener? = contentListener

    fun reportError() {
        viewModel.trackError()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Starts with an empty, hidden screen until switch data arrives in onViewCreated.
        preferenceScreen = preferenceManager.createPreferenceScreen(requireContext())
        preferenceScreen.isVisible = false

        arguments?.let {
            // Only the extra arguments are read here; the switch data itself is parsed in
            // onViewCreated.
            viewModel.parseExtraArguments(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CloudLog.debug(
            TAG,
            "switch data from account, data = ${arguments}" + "ss:${viewModel.hashCode()}"
        )

        // The item animator is turned off, so whole-screen rebuilds are not animated.
        listView?.itemAnimator = null

        this.footerController = SwitchGuideUiFactory.createUi(arguments)

        // Arguments are parsed only when the shared view model has no switch data yet, so existing
        // switch states survive a view recreation.
        if (viewModel.switchLiveData.value == null) {
            viewModel.parseArguments(arguments)
        }

        viewModel.switchLiveData.observe(
            viewLifecycleOwner,
            Observer<SwitchWrapperBean?> { switchListHolder: SwitchWrapperBean? ->
                val time1 = System.currentTimeMillis()

                // Order matters: the find-phone, backup and sync groups are added in screen order,
                // and the backup group needs the first group's data for its margin.
                initPreference()

                addFindPhonePreferences(switchListHolder?.firstGroup)
                addBackupPreferences(switchListHolder?.secondGroup, switchListHolder?.firstGroup)
                addSyncPreferences(switchListHolder?.thirdGroup)

                // 协议放在页面最后
                preferenceScreen.addPreference(agreementPreference!!)

                // Runs after every group is built, because it reads which lists ended up
                // non-empty.
                updateGroupVisibility()
                updateBottomButton()

                // The screen becomes visible only once it is fully built, and the show event is
                // tracked then.
                preferenceScreen.isVisible = true
                viewModel.trackShow()

                CloudLog.info(
                    TAG,
                    "addSyncPreference time:" + (System.currentTimeMillis() - time1)
                )
            }
        )
    }


    /**
     * Passed to the footer controller in updateBottomButton to report whether any switch is
     * enabled.
     */
    interface ContentListener {
        fun onContentEnable(isEnable: Boolean)

        fun onContentChange(key: String, value: String)
    }

    companion object {
        private const val TAG = "PeldaVanGuidePreferenceFragment"
    }

}
