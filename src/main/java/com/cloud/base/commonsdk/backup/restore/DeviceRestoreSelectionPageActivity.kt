/*
 * Shows the restorable modules of one cloud backup packet and lets the user either start a restore
 * through a confirmation dialog or delete the packet from the options menu. onCreate reads the
 * packet from the intent into RecoveryDevicePackageViewModel, wires the confirm button, and then
 * observes the ViewModel's LiveData streams, which drive the button state, the menu, the toasts
 * and navigation. A confirm tap passes a storage permission check and then opens one of three
 * dialogs, chosen from the checked modules. Each dialog's confirm path ends in restore(), and a
 * success code from the restore LiveData opens the restore screen. The isChecked field carries a
 * security dialog's checkbox state from its selection listener to its overridden confirm-button
 * handler. Sub-page results for request codes 10001 and 10002 push unselected items back into the
 * ViewModel.
 */
package com.cloud.base.commonsdk.backup.restore

import com.heytap.cloud.R

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.cloud.base.commonsdk.backup.data.bean.BackupItemData
import com.cloud.base.commonsdk.backup.data.bean.PendingRestoreInfo
import com.cloud.base.commonsdk.backup.data.bean.SubpageSelectTransparentData
import com.cloud.base.commonsdk.backup.restore.viewmodel.RecoveryDevicePackageViewModel
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil
import com.garberex.appcompat.dialog.COUISecurityAlertDialogBuilder
import com.garberex.appcompat.toolbar.COUIToolbar
import com.heytap.cloud.account.CloudAccountViewModel
import com.heytap.cloud.backup.bean.BackupPacketBean
import com.heytap.cloud.backup.util.CountDownDialogManager
import com.heytap.cloud.backup.util.BackupPacketUtil
import com.heytap.cloud.backup.util.TokenInvalidCallTimesHelper
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.BootGuideUtil
import com.heytap.cloud.commonbase.utils.CloudDeviceInfo
import com.heytap.cloud.commonbase.utils.NetworkUtil
import com.heytap.cloud.commonbase.utils.UnitConversionUtils
import com.heytap.cloud.permission.capability.CloudPermissionCapability
import com.heytap.cloud.permission.capability.StorageAndAppsCapabilities
import com.heytap.cloud.privacy.BasePreferenceFragment
import com.heytap.cloud.privacy.BaseSupportPreferenceActivity
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper
import com.heytap.cloud.ui.utils.WindowInsetsUtils
import com.heytap.cloud.ui.utils.ToastUtils
import com.heytap.cloud.ui.view.CloudLargeCouiButton
import com.heytap.upgrade.model.UpgradeInfo
import analytics.events.BackupEventReport
import track.CloudTrackManagerV3
import utils.CloudLog
import app.cloud.permission.CloudPermissionManager
import cloud.zenberix.request.PermissionRequest
import cloud.zenberix.request.PermissionCallback as BasePermissionCallback
import cloud.fendarel.CloudRouter
import theme.ThemeUtils
import upgradedialog.UpgradeDialogManager
import app.veldavex.AvoidFastClickListener
import app.context.GlobalContext
import java.util.ArrayList

/**
 * The class is registered under this router path, and the log tags inside it use the same
 * DeviceBackUpListActivity name.
 */
@Route(path = "/backup/DeviceBackUpListActivity")
class DeviceRestoreSelectionPageActivity : BaseSupportPreferenceActivity() {
    // 确认按钮控件
    private val confirmView by lazy { findViewById<CloudLargeCouiButton>(R.id.mConfirmView) }
    // 用于存储当前备份的viewModel
    private val viewModel: RecoveryDevicePackageViewModel by lazy {
        // ViewModelProvider(this) scopes the ViewModel to this activity. Because it is lazy, it is
        // created on first use, which is readIntentPacket inside onCreate.
        ViewModelProvider(this).get(RecoveryDevicePackageViewModel::class.java)
    }
    // 账户ViewModel
    private val accountViewModel: CloudAccountViewModel by lazy {
        ViewModelProvider(this).get(CloudAccountViewModel::class.java)
    }
    /**
     * This is the entry source copied from the intent packet, and it stays empty until
     * readIntentPacket runs. The value "clone_phone" hides the delete menu item. It is also passed
     * to restore, to the login retry, to the restore screen and to every tracking report.
     */
    private var enterId: String = ""
    /**
     * It is recomputed by updateOptionsMenu and read by onCreateOptionsMenu. It stays false until
     * an item list arrives, so the delete item starts hidden.
     */
    private var showDeleteMenuItem = false
    /**
     * This is the checkbox state of the security dialog that is currently open. checkRestoreDialog
     * resets it to false, each selection listener writes it, and the button1 click handlers read
     * it to decide whether restore may start.
     */
    private var isChecked = false
    /**
     * It makes the select-list page view report go out at most once per activity instance, even
     * though the item list LiveData can emit many times.
     */
    private var reportedSelectList = false
    /**
     * This is the bottom container that gets navigation bar padding in
     * onApplyWindowInsetsContentView.
     */
    private val bottomLayout by lazy { findViewById<LinearLayoutCompat>(R.id.ll_bottom) }

    /**
     * Sends the confirm-view tracking event, or nothing when no packet bean is loaded. fromType is
     * "0" when hasComplete is true and "1" otherwise, and the WeChat flag is "1" or "0". For
     * example, showIncludeWxDialog calls (true, true) and sends "0", packetId, "1". A null
     * packetId is sent as "".
     */
    private fun reportCoverDataChoice(hasComplete: Boolean, includeWx: Boolean) {
        viewModel.getPacketBean()?.run {
            val fromType = if (hasComplete) "0" else "1"
            CloudTrackManagerV3.getInstance()
                .upload2(
                    BackupEventReport.restoreConfirmView(
                        fromType, this.packetId ?: "", if (includeWx) "1" else "0"
                    )
                )
        }
    }

    /**
     * 全量恢复数据覆盖弹窗
     */
    private fun showCoverDataPromptDialog(dialogMsg: CharSequence) {
        CloudLog.warn("DeviceBackUpListActivity", "showCoverDataPromptDialog")
        // Each dialog gets its own countdown manager so that its dismiss listener can cancel
        // exactly that timer.
        val countDownDialogManager = CountDownDialogManager()
        // The cover dialog always reports hasComplete = true, so fromType is "0" and the WeChat
        // flag is "0".
        reportCoverDataChoice(hasComplete = true, includeWx = false)
        val activity = this
        // The checkbox starts unchecked and the dialog cannot be cancelled, so only a button
        // closes it. The selection listener copies the checkbox state into isChecked.
        val dialog = CloudCommonDialogHelper
            .createSecurityDialogBuilder(this)
            .setCheckBoxChecked(false)
            .setHasCheckBox(true)
            .setCheckBoxText(getString(R.string.backup_security_check_text))
            .setPositiveButton(R.string.backup_continue_restore)
            .setNegativeButton(R.string.backup_confirm)
            .setOnSelectedListener { whichButton, isCheck ->
                onCoverDataDialogClick(activity, whichButton, isCheck)
            }
            .setMessage(dialogMsg)
            .setTitle(getString(R.string.backup_cover_data))
            .setCancelable(false)
            .setOnDismissListener { onCoverDataDialogDismiss(countDownDialogManager, it) }
            .show()
        // Replacing button1's click listener after show() takes the confirm button away from the
        // dialog's default dismiss-on-click. The dialog therefore stays open until
        // onCoverDataConfirmClick dismisses it, which it does only when the checkbox is checked.
        dialog.findViewById<View>(android.R.id.button1)?.apply {
            setOnClickListener {
                onCoverDataConfirmClick(activity, dialog, it)
            }
        }
        // The countdown runs on button1 with the confirm_button label and a count of 5.
        // onCoverDataDialogDismiss cancels it when the dialog closes.
        countDownDialogManager.setTextColor(ThemeUtils.getAttrColor(this, R.attr.couiColorPrimary))
        countDownDialogManager.startCountDown(
            this, dialog, R.string.confirm_button, android.R.id.button1, 5
        )
    }

    /**
     * 删除全部备份弹窗
     */
    private fun showDeletePacketDialog() {
        // Nothing is shown when no packet bean is loaded. Inside run, `this` is the packet bean,
        // so realPackageId, deviceSn and isOldVersion below come from it.
        viewModel.getPacketBean()?.run {
            val countDownDialogManager = CountDownDialogManager()

            val builder = CloudCommonDialogHelper
                .createDialogBuilder(this@DeviceRestoreSelectionPageActivity)
            // During the boot guide the dialog hides the navigation bar, following
            // needHideNavigationBar.
            builder.setHideNavigationBar(needHideNavigationBar())
            builder.setTitle(R.string.backup_delete_cloud_package_confirm)

            // A single-packet backup message includes both the end time and the formatted cloud
            // size. A multi-packet message includes only the end time.
            val message: String = if (this.isSinglePacket) {
                // 单包备份云端删除提示语
                getString(
                    R.string.backup_delete_cloud_package_message_content_pad,
                    viewModel.getPacketEndTimeText(),
                    UnitConversionUtils.formatSize(this.cloudSize)
                )
            } else {
                // 多包分批备份云端删除提示语
                getString(
                    R.string.backup_delete_cloud_package_message_content,
                    viewModel.getPacketEndTimeText()
                )
            }
            builder.setMessage(message)
            // Deletion is requested only while the network is connected, and a toast is shown
            // otherwise. The outcome comes back through getDeleteResultLiveData, which is observed
            // in initViewModel.
            builder.setPositiveButton(R.string.backup_delete_confirm_button) { _, _ ->
                if (NetworkUtil.isNetworkConnected(this@DeviceRestoreSelectionPageActivity)) {
                    viewModel.deletePacket(
                        realPackageId, deviceSn, isOldVersion
                    )
                } else {
                    ToastUtils.showToast(
                        this@DeviceRestoreSelectionPageActivity, R.string.backup_restore_net_error
                    )
                }
            }
            // The negative button has no listener, so pressing it only closes the dialog, and the
            // dismiss listener then stops the countdown.
            builder.setNegativeButton(R.string.cancel, null)
            builder.setOnDismissListener { onDeleteDialogDismiss(countDownDialogManager, it) }
            val dialog = builder.show()
            // The delete countdown uses the error color and runs on button1 with the backup_delete
            // label and a count of 5.
            countDownDialogManager.setTextColor(
                ThemeUtils.getAttrColor(
                    this@DeviceRestoreSelectionPageActivity, R.attr.couiColorError
                )
            )
            countDownDialogManager.startCountDown(
                this@DeviceRestoreSelectionPageActivity,
                dialog,
                R.string.backup_delete, android.R.id.button1, 5
            )
        }
    }

    //删除全部备份弹窗关闭时停止倒计时
    private fun onDeleteDialogDismiss(
        countDownDialogManager: CountDownDialogManager, it: DialogInterface?
    ) {
        countDownDialogManager.cancelTimer()
    }

    // 检查恢复的弹窗
    private fun checkRestoreDialog() {
        // The dialog is chosen by priority. A checked WeChat module wins, then a checked warn
        // module, then the simple dialog. For example, a list with both a WeChat module and a warn
        // module shows only the WeChat dialog.
        val showList = viewModel.getCheckedModules()
        val hasFullRestore = viewModel.hasCheckedWarnModule(showList)
        val includeSocial = viewModel.hasWeChatModule(showList)
        // This is reset before any dialog opens, so the checkbox state of an earlier dialog cannot
        // let a new one restore without a fresh tick.
        isChecked = false
        if (includeSocial) {
            showIncludeWxDialog()
        } else {
            if (hasFullRestore) {
                showCoverDataPromptDialog(
                    viewModel.buildSummary(showList)
                )
            } else {
                showSimpleRestoreDialog()
            }
        }
    }

    //包含微信数据恢复弹窗
    private fun showIncludeWxDialog() {
        // Reports fromType "0" with the WeChat flag "1".
        reportCoverDataChoice(true, true)
        val countDownDialogManager = CountDownDialogManager()
        // The device model falls back to "" when no packet bean is loaded.
        val dataNeedClose = getString(
            R.string.backup_restore_wechat_data_dump_2,
            viewModel.getPacketBean()?.deviceModel ?: ""
        )
        val connectNetwork =
            getString(
                R.string.backup_restore_wechat_data_dump_3,
                viewModel.getPacketEndTimeText()
            )
        val noticingText = getString(R.string.backup_authorization_prompt_1)
        // The message is made of two paragraphs, and the authorization prompt is appended after
        // the second one, separated by a space.
        val message = "$dataNeedClose\n\n$connectNetwork $noticingText"

        // index is never -1 because noticingText is always part of message. The span colors
        // everything from its first occurrence to the end in the error color.
        val index = message.indexOf(noticingText)
        val spannableStringBuilder = SpannableStringBuilder(message)
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(ThemeUtils.getAttrColor(this, R.attr.couiColorError)),
            index,
            message.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The setup matches the cover dialog: it cannot be cancelled, the checkbox starts
        // unchecked, and the title and the positive label are the same.
        val builder: COUISecurityAlertDialogBuilder = CloudCommonDialogHelper.createSecurityDialogBuilder(this).apply {
            setCancelable(false)
            setPositiveButton(R.string.backup_continue_restore)
            setNegativeButton(R.string.backup_confirm)
            setTitle(R.string.backup_cover_data)
            setMessage(spannableStringBuilder)
            setHasCheckBox(true)
            setCheckBoxText(getString(R.string.backup_security_check_text))
            setCheckBoxChecked(false)
        }
        val activity = this
        // The selection listener stores the checkbox state in isChecked and sends the tracking
        // events for this dialog.
        builder.setOnSelectedListener { whichButton, isCheck ->
            onIncludeWxDialogClick(activity, whichButton, isCheck)
        }
        // This call comes after the one inside apply, so the negative button ends up labelled
        // cancel, with no listener set here.
        builder.setNegativeButton(R.string.cancel, null)
        builder.setOnDismissListener { onIncludeWxDialogDismiss(countDownDialogManager, it) }
        val dialog = builder.show()
        // As in the cover dialog, overriding button1 keeps the dialog open until
        // onIncludeWxConfirmClick dismisses it.
        dialog.findViewById<View>(android.R.id.button1)?.apply {
            setOnClickListener {
                onIncludeWxConfirmClick(activity, dialog, it)
            }
        }
        // The countdown runs on button1 with a count of 5 and is stopped by
        // onIncludeWxDialogDismiss.
        countDownDialogManager.setTextColor(ThemeUtils.getAttrColor(this, R.attr.couiColorPrimary))
        countDownDialogManager.startCountDown(
            this, dialog, R.string.confirm_button, android.R.id.button1, 5
        )
    }

    /**
     * This dialog is used when no checked module is a warn module or a WeChat module. It has no
     * checkbox and no countdown.
     */
    private fun showSimpleRestoreDialog() {
        CloudLog.warn("DeviceBackUpListActivity", "showCoverDataPromptDialog")
        // Reports fromType "1" with the WeChat flag "0".
        reportCoverDataChoice(hasComplete = false, includeWx = false)
        val builder = CloudCommonDialogHelper
            .createDialogBuilder(this@DeviceRestoreSelectionPageActivity)
        builder.setHideNavigationBar(needHideNavigationBar())
        val activity = this
        // A single listener serves both buttons, and onSimpleRestoreDialogClick tells them apart
        // by `which`. The positive button, labelled backup_confirm, is the one that restores.
        val listener = DialogInterface.OnClickListener { dialog, which ->
            onSimpleRestoreDialogClick(activity, dialog, which)
        }
        builder
            .setTitle(getString(R.string.backup_confirm_restore_message))
            .setPositiveButton(R.string.backup_confirm, listener)
            .setNegativeButton(R.string.backup_continue_restore, listener)
            .setCancelable(false)
            .show()
    }

    /**
     * Opens the upgrade bottom sheet built from the retry status and the upgrade info.
     */
    private fun showUpgradeSheet(updateRetCode: Int, upgradeInfo: UpgradeInfo?) {
        // The tag lookup means repeated taps do not stack a second sheet while one is already
        // attached.
        if (supportFragmentManager.findFragmentByTag("upgrade_bottom_sheet") != null) {
            return
        }

        val bottomSheetDialogFragment =
            UpgradeDialogManager.getInstance().createUpgradeDialog(updateRetCode, upgradeInfo)
        bottomSheetDialogFragment.show(
            supportFragmentManager, "upgrade_bottom_sheet"
        )
    }

    /**
     * Sends the restore-start event after navigation.
     */
    private fun reportRestoreStart(backupPacketBean: BackupPacketBean) {
        val packageList = viewModel.getCheckedModules()

        val openId = CloudDeviceInfo.getDeviceOpenId(this)
        // The packet counts as this device's only when a non-empty open id equals the packet's
        // deviceSn, so an empty open id always reports "0".
        val isCurDevice = !TextUtils.isEmpty(openId) && openId == backupPacketBean.deviceSn

        CloudTrackManagerV3.getInstance()
            .upload2(
                BackupEventReport.restoreBackupButtonClick(
                    BackupPacketUtil.getOpenSwitch(packageList), BackupPacketUtil.getCloseSwitch(packageList),
                    BackupPacketUtil.getUnsupSwitch(packageList), backupPacketBean.packetSize.toString() + "", "0",
                    if (isCurDevice) "1" else "0", "0", backupPacketBean.deviceModel,
                    backupPacketBean.endTime.toString(),
                    viewModel.getEnterFromTag(backupPacketBean),
                    enterId
                )
            )
    }

    /**
     * Sends the page view with the open and closed switch lists taken from the checked modules.
     */
    private fun reportSelectList(backupPacketBean: BackupPacketBean) {
        val showList = viewModel.getCheckedModules()
        // An empty selection is not reported and does not set the flag, so the first emission that
        // has checked modules is the one that gets reported.
        if (showList.isEmpty()) return
        if (reportedSelectList) return
        CloudTrackManagerV3.getInstance().upload2(
            BackupEventReport.recoveryBackupPageView(
                BackupPacketUtil.getOpenSwitch(showList),
                BackupPacketUtil.getCloseSwitch(showList),
                "0",
                if (backupPacketBean.isCurDevice) "1" else "0",
                backupPacketBean.deviceModel,
                enterId,
                viewModel.getEnterFromTag(backupPacketBean),
                backupPacketBean.packetSize.toString(),
                backupPacketBean.packetId,
                backupPacketBean.endTime.toString()
            )
        )
        reportedSelectList = true
    }

    private fun reportDeletePacketClick() {
        // Nothing is reported when no packet bean is loaded.
        val recoveryDevicePackage = viewModel.getPacketBean() ?: return
        CloudTrackManagerV3.getInstance()
            .upload2(
                BackupEventReport.recoveryBackupPageDeleteClick(
                    if (recoveryDevicePackage.isCurDevice) "1" else "0",
                    enterId, viewModel.getEnterFromTag(
                        recoveryDevicePackage
                    ),
                    recoveryDevicePackage.packetSize.toString(),
                    recoveryDevicePackage.packetId,
                    recoveryDevicePackage.endTime.toString()
                )
            )
    }

    /***   更新状态栏删除全部备份按钮
     * @param list 备份数据项列表
     * */
    private fun updateOptionsMenu(list: List<BackupItemData>?) {
        // A null or empty list leaves showDeleteMenuItem unchanged and does not rebuild the menu.
        if (list == null || list.isEmpty()) return
        // Later items override earlier ones. For example, [type 10 supporting delete, type 18]
        // gives false, while [type 18, type 10 supporting delete] gives true.
        for (backupItemData in list) {
            if (backupItemData.itemType == 10) {
                //由该类型数据项决定是否展示删除按钮
                showDeleteMenuItem = if (BootGuideUtil.checker.isNotProvisioned(applicationContext) || "clone_phone" == enterId) {
                    false
                } else {
                    backupItemData.isSupportDelete
                }
            }
            if (backupItemData.itemType == 18) {
                //该类型数据项不展示删除按钮
                showDeleteMenuItem = false
            }
        }
        CloudLog.info("DeviceBackUpListActivity", "updateOptionsMenu showDeleteMenuItem = $showDeleteMenuItem")
        // Rebuilding the menu makes onCreateOptionsMenu run again and read the new flag.
        invalidateOptionsMenu()
    }

    /**
     * This is the shared end of every restore path: the three dialogs, the not-provisioned
     * shortcut and the login retry all arrive here.
     */
    private fun restore() {
        BackupRestoreLog.debug("DeviceBackUpListActivity", "restore")
        viewModel.loadThirdAppThenRestore(false, enterId)
    }

    private fun initConfirmView() {
        // Besides wiring the button, this sets the page title.
        setTitle(R.string.backup_restore_button_text)
        confirmView.initStyle()
        confirmView.setOnClickListener(object : AvoidFastClickListener() {
            override fun onClickAccepted(view: View?) {
                // Nothing happens without a packet. When the storage permission is missing,
                // checkRestorePermission starts a request and returns false, so the user must tap
                // again after granting it.
                if (viewModel.getPacketBean() != null && checkRestorePermission()) {
                    BackupRestoreLog.debug("DeviceBackUpListActivity", "mConfirmView click")
                    // During the boot guide the confirmation dialogs are skipped and restore
                    // starts at once.
                    if (BootGuideUtil.checker.isNotProvisioned(this@DeviceRestoreSelectionPageActivity)) {
                        restore()
                    } else {
                        // When a retry is in progress and the ViewModel allows operation, the
                        // upgrade sheet is shown instead of any restore dialog.
                        if (viewModel.isRetryInProgress() && viewModel.canOperate()) {
                            // 需要升级时弹出升级面板
                            showUpgradeSheet(viewModel.retryStatus, viewModel.upgradeInfo)
                        } else {
                            checkRestoreDialog()
                        }
                    }
                }
            }
        })
    }

    /**
     * Loads the packet passed under "key_backup_packet_info" into the ViewModel and copies its
     * enterId.
     */
    private fun readIntentPacket(savedInstanceState: Bundle?) {
        val intentPacketBean: BackupPacketBean? =
            intent.getParcelableExtra("key_backup_packet_info")
        // Without a packet extra the activity calls finish(), and enterId stays empty.
        intentPacketBean ?: run {
            finish()
            return
        }
        viewModel.loadPacket(intentPacketBean)
        enterId = intentPacketBean.enterId
    }

    /**
     * with(viewModel) makes the getters below resolve on the ViewModel. Every observer is bound to
     * this activity's lifecycle.
     */
    private fun initViewModel() = with(viewModel) {
        // Each item list update refreshes the confirm button and the delete menu item, and may
        // send the one-time page view report.
        getCurrentItemsLive().observe(
            this@DeviceRestoreSelectionPageActivity,
            Observer { list: List<BackupItemData>? ->
                updateConfirmEnabled()
                updateOptionsMenu(list)
                getPacketBean()?.run {
                    reportSelectList(this)
                }
            }
        )
        // Text events from the ViewModel are shown as toasts as they arrive.
        getStringEvent().observe(
            this@DeviceRestoreSelectionPageActivity,
            Observer { message: String? -> ToastUtils.showToastText(this@DeviceRestoreSelectionPageActivity, message) }
        )
        // A change in the loading flag can enable or disable the confirm button, because
        // updateConfirmEnabled requires the flag to be false.
        getLoadingFlagLiveData().observe(
            this@DeviceRestoreSelectionPageActivity,
            Observer { updateConfirmEnabled() }
        )
        // A success code opens the restore screen. Any other code goes to BackupErrorHandler, and
        // only its onForbidden callback is given behavior here.
        getRestoreCodeLiveData().observe(
            this@DeviceRestoreSelectionPageActivity,
            Observer { code: BackupRestoreCode ->
                when (code) {
                    BackupRestoreCode.CREATOR.success() -> {
                        jumpToRestoreActivity()
                    }

                    else -> {
                        BackupErrorHandler.handleBackupError(
                            this@DeviceRestoreSelectionPageActivity, code
                            , object : BackupErrorHandler.ErrorCallback {
                                // On a forbidden code the user sees a server error toast, the
                                // token-invalid event is tracked and counted, and a login starts.
                                override fun onForbidden() {
                                    BackupRestoreLog.debug(
                                        "DeviceBackUpListActivity",
                                        "token invalid show login dialog"
                                    )
                                    ToastUtils.showToast(
                                        this@DeviceRestoreSelectionPageActivity,
                                        R.string.backup_requestErrorServer
                                    )
                                    BackupTrackUtil.reportTokenInvalid(false)
                                    TokenInvalidCallTimesHelper.recordTokenInvalidCall()
                                    // The login result LiveData is observed with the activity's
                                    // lifecycle. A true result repeats the restore with the same
                                    // enterId, so a successful login does not need another tap.
                                    val data: LiveData<Boolean> =
                                        accountViewModel.startLogin()
                                    val activity = this@DeviceRestoreSelectionPageActivity
                                    data.observe(
                                        this@DeviceRestoreSelectionPageActivity,
                                        Observer { result: Boolean? ->
                                            BackupRestoreLog.debug(
                                                "DeviceBackUpListActivity",
                                                "tokenInvalid login result: $result"
                                            )
                                            BackupTrackUtil.reportLoginResult(false, result!!, "")
                                            if (result) {
                                                activity.viewModel.loadThirdAppThenRestore(
                                                    false,
                                                    activity.enterId
                                                )
                                            }
                                        })
                                }
                            })
                    }
                }
            }
        )
        // The emitted string is not read. Any emission refreshes the move version for the current
        // packet.
        getMoveVersionLiveData().observe(
            this@DeviceRestoreSelectionPageActivity,
            Observer { updateFromSheet: String? ->
                getPacketBean()?.run {
                    viewModel.refreshMoveVersion(this)
                }
            }
        )
        // The toast uses the global context, so it stays visible after this activity finishes. On
        // success the caller receives result code 101 and the page closes.
        getDeleteResultLiveData().observe(
            this@DeviceRestoreSelectionPageActivity,
            Observer { success: Boolean ->
                ToastUtils.showToastText(
                    GlobalContext.getContext(),
                    this@DeviceRestoreSelectionPageActivity.getString(if (success) R.string.backup_sure_update_completed else R.string.backup_sure_update_failed)
                )
                if (success) {
                    setResult(101)
                    finish()
                }
            }
        )
        // A summary refresh only recomputes whether the confirm button is enabled.
        getSummaryRefreshLiveData().observe(
            this@DeviceRestoreSelectionPageActivity,
            Observer { updateConfirmEnabled() }
        )
        // true shows a non-cancellable-flagged loading dialog, while false or null hides it.
        getLoadingLiveData().observe(
            this@DeviceRestoreSelectionPageActivity,
            Observer { loading: Boolean? ->
                if (loading == true) {
                    showLoadingDialog(false)
                } else {
                    hideLoadingDialog()
                }
            }
        )
        // When the pending restore check fails, a toast is shown and the button text changes to
        // the new-device label. Otherwise recovery starts with the check's force flag and
        // enterFrom, which is "" when null.
        getPendingRestore().observe(
            this@DeviceRestoreSelectionPageActivity,
            Observer { check: PendingRestoreInfo ->
                if (!check.canRestore) {
                    ToastUtils.showToast(this@DeviceRestoreSelectionPageActivity, R.string.backup_no_backup_2)
                    confirmView.setText(getString(R.string.backup_restore_to_new_device))
                } else {
                    viewModel.startRecovery(
                        this@DeviceRestoreSelectionPageActivity,
                        check.isForce,
                        check.enterFrom ?: ""
                    )
                }
            }
        )
    }

    /**
     * The run block yields packetId, or "" when it is null, and yields null when no bean is
     * loaded. orEmpty turns that null into "".
     */
    private fun onCoverDataDialogClick(activity: DeviceRestoreSelectionPageActivity, whichButton: Int, isCheck: Boolean) {
        activity.viewModel.getPacketBean()?.run {
            this.packetId ?: ""
        }.orEmpty().let { packetId ->
            activity.isChecked = isCheck
            CloudLog.info("DeviceBackUpListActivity", "whichButton : $whichButton, isCheck : $isCheck")
            when (whichButton) {
                // whichButton 0 with a checked box only reports the checkbox event.
                0 -> {
                    if (isCheck) {
                        BackupTrackUtil.reportCheckBoxChecked()
                    }
                }

                // The negative button reports a cancel on the cover-data dialog. The positive path
                // is handled by onCoverDataConfirmClick.
                DialogInterface.BUTTON_NEGATIVE -> {
                    activity.reportConfirmClick(
                        isCancel = true,
                        coverData = true,
                        wxBox = isCheck,
                        packageId = packetId
                    )
                }
            }
        }
    }

    /**
     * The confirm click is always reported. Only a ticked checkbox dismisses the dialog and starts
     * restore; otherwise a hint toast appears and the dialog stays open.
     */
    private fun onCoverDataConfirmClick(activity: DeviceRestoreSelectionPageActivity, dialog: AlertDialog, view: View) {
        CloudLog.info("DeviceBackUpListActivity", "restore isCheck : " + activity.isChecked)
        activity.viewModel.getPacketBean()?.run {
            this.packetId ?: ""
        }.orEmpty().let { packetId ->
            activity.reportConfirmClick(
                isCancel = false, coverData = true,
                wxBox = activity.isChecked, packageId = packetId,
            )
            if (activity.isChecked) {
                dialog.dismiss()
                activity.restore()
            } else {
                ToastUtils.showToast(activity, R.string.backup_check_box_tip)
            }
        }
    }

    /**
     * Stops the countdown so it does not keep updating a dialog that has been closed.
     */
    private fun onCoverDataDialogDismiss(countDownDialogManager: CountDownDialogManager, di: DialogInterface?) {
        countDownDialogManager.cancelTimer()
    }

    /**
     * Unlike the cover dialog, this records the state before the switch and handles -1, which
     * equals DialogInterface.BUTTON_POSITIVE.
     */
    private fun onIncludeWxDialogClick(activity: DeviceRestoreSelectionPageActivity, whichButton: Int, isCheck: Boolean) {
        activity.isChecked = isCheck
        CloudLog.info("DeviceBackUpListActivity", "whichButton : $whichButton, isCheck : $isCheck")
        when (whichButton) {
            -1 -> {
                val checkBoxStatus = activity.isChecked
                activity.viewModel.getPacketBean()?.run {
                    this.packetId ?: ""
                }.orEmpty().let { packageId ->
                    activity.reportConfirmClick(
                        false, true, checkBoxStatus, packageId, true
                    )
                }
            }

            // whichButton 0 with a checked box only reports the checkbox event.
            0 -> {
                if (isCheck) {
                    BackupTrackUtil.reportCheckBoxChecked()
                }
            }
        }
    }

    private fun onIncludeWxDialogDismiss(countDownDialogManager: CountDownDialogManager, dialogInterface: DialogInterface?) {
        countDownDialogManager.cancelTimer()
    }

    /**
     * This works like onCoverDataConfirmClick, but it also requires a network connection before
     * dismissing and restoring, and it reports isExpandBtn as false.
     */
    private fun onIncludeWxConfirmClick(activity: DeviceRestoreSelectionPageActivity, dialog: AlertDialog, view: View) {
        CloudLog.info("DeviceBackUpListActivity", "restore isCheck : " + activity.isChecked)
        val packageId = activity.viewModel.getPacketBean()?.run {
            this.packetId
        }

        activity.reportConfirmClick(
            false, true, activity.isChecked, packageId ?: "", false
        )
        // When the box is ticked but the network is down, a network error toast appears and the
        // dialog stays open.
        if (activity.isChecked) {
            if (NetworkUtil.isNetworkConnected(activity)) {
                dialog.dismiss()
                activity.restore()
            } else {
                ToastUtils.showToast(activity, R.string.backup_restore_net_error)
            }
        } else {
            ToastUtils.showToast(activity, R.string.backup_check_box_tip)
        }
    }

    /**
     * Any `which` value other than the positive and negative buttons is ignored.
     */
    private fun onSimpleRestoreDialogClick(activity: DeviceRestoreSelectionPageActivity, dialog: DialogInterface, which: Int) {
        val packageId = activity.viewModel.getPacketBean()?.run {
            this.packetId
        }

        when (which) {
            DialogInterface.BUTTON_NEGATIVE -> {
                activity.reportConfirmClick(
                    isCancel = true,
                    coverData = false,
                    wxBox = false,
                    packageId = packageId ?: ""
                )
            }

            DialogInterface.BUTTON_POSITIVE -> {
                // Restore starts before the confirm event is reported, and this dialog does not
                // check the network.
                activity.restore()
                activity.reportConfirmClick(
                    isCancel = false,
                    coverData = false,
                    wxBox = false,
                    packageId = packageId ?: ""
                )
            }
        }
    }

    override fun getNearToolbar(): COUIToolbar {
        return findViewById(R.id.single_normal_toolbar)
    }

    /**
     * Handles results from the sub-pages and passes through the result of the restore screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            10001 -> {
                // The app sub-page returns the unselected package names, and a missing extra
                // becomes an empty list.
                viewModel.setUnSelectAndEnable(data?.getStringArrayListExtra("unselect_pkg_list") ?: ArrayList())
                // A missing extra or missing data gives a size of -1, which is passed to
                // setRecoverySize unchanged.
                val selectedAppSize = data?.getLongExtra("select_list_size", -1L) ?: -1L
                viewModel.setRecoverySize(selectedAppSize)
                BackupRestoreLog.debug(
                    "DeviceBackUpListActivity",
                    "onActivityResult unselect pkg list=" + viewModel.getUnSelectAndEnable()?.joinToString(", ") { it } + " selectedAppSize:" + selectedAppSize
                )
            }

            10002 -> {
                // The system-settings sub-page returns unselected transparent entries.
                // selectedSysSize is only logged.
                viewModel.updateSysTransparent(this, data?.getParcelableArrayListExtra<SubpageSelectTransparentData>("unselect_pkg_list_sys_setting") ?: ArrayList())
                val selectedSysSize = data?.getLongExtra("select_list_size_sys_setting", -1L) ?: -1L
                BackupRestoreLog.debug(
                    "DeviceBackUpListActivity",
                    "onActivityResult unselect setting module list=" + viewModel.getThirdAppList()?.joinToString(", ") { it.moduleName } + " selectedSysSize:" + selectedSysSize
                )
            }
            else -> {
                // Any other request code, including 100 from jumpToRestoreActivity, closes this
                // page with RESULT_OK and the same data when the child reported success.
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK, data)
                    finish()
                }
            }
        }
    }

    override fun onApplyWindowInsetsContentView(view: View, insets: WindowInsetsCompat) {
        super.onApplyWindowInsetsContentView(view, insets)
        // Pads the bottom button area so it sits above the navigation bar.
        WindowInsetsUtils.applyNavigationBarPadding(
            window,
            bottomLayout
        )

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The packet and enterId are loaded before the observers are registered, so the first
        // emissions already see them.
        readIntentPacket(savedInstanceState)
        initConfirmView()
        initViewModel()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_delete_packet, menu)
        val deleteItem = menu.findItem(R.id.menu_delete_packet)
        // Visibility comes from showDeleteMenuItem, which updateOptionsMenu sets before it calls
        // invalidateOptionsMenu.
        CloudLog.info("DeviceBackUpListActivity", "onCreateOptionsMenu showDeleteMenuItem = $showDeleteMenuItem")
        deleteItem.isVisible = showDeleteMenuItem
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_delete_packet) {
            CloudLog.info("DeviceBackUpListActivity", "onOptionsItemSelected showDeletePacketDialog")
            // Deletion is refused while this packet is being restored. The method returns false
            // without reporting the click.
            if (viewModel.isCurrentRestoring()) {
                ToastUtils.showToast(applicationContext, R.string.backup_forbid_continue_restore_tips)
                CloudLog.error("DeviceBackUpListActivity", "can not delete during current pkg restoring")
                return false
            }
            // The click is reported before the dialog opens, so it is counted even if the user
            // then cancels.
            reportDeletePacketClick()
            showDeletePacketDialog()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun createPreferenceFragment(): BasePreferenceFragment = DeviceRestoreSelectionPagePreferenceFragment()

    override fun getContentLayoutId() = R.layout.backup_activity_restore_list

    override fun setupPreferences() {
        // do nothing
    }

    /**
     * The navigation bar is hidden during the boot guide, and the dialogs built here reuse this
     * rule.
     */
    override fun needHideNavigationBar(): Boolean {
        return BootGuideUtil.checker.shouldHideNavigationBar(this)
    }

    /**
     * 权限请求结果回调
     */
    internal class PermissionCallback : BasePermissionCallback {
        /**
         * Both callbacks only log. A grant does not restart the restore, so the user must tap
         * confirm again.
         */
        override fun onPermissionGranted() = CloudLog.debug("DeviceBackUpListActivity", "onPermissionGranted")

        override fun onPermissionRejected(rejectPermissions: List<String>) {
            CloudLog.debug("DeviceBackUpListActivity", "onPermissionReject")
        }
    }

    /**
     * Only the manage-storage capability is checked. When it is missing, a request with a
     * description string is started and false is returned at once, without waiting for the user's
     * answer.
     */
    private fun checkRestorePermission(): Boolean {
        CloudLog.debug("DeviceBackUpListActivity", "restoreCheck")
        //先查询权限申请状态
        val mTargetPermission: CloudPermissionManager = CloudPermissionManager()
        val permissions: Array<CloudPermissionCapability> = arrayOf(StorageAndAppsCapabilities.manageStorage)
        if (!mTargetPermission.isAllGranted(this, *permissions)) {
            val request: PermissionRequest = PermissionRequest.builder().addCapability(permissions[0])
                .setDescriptionRes(R.string.backup_permission_management_information).build()
            // 请求未授予的权限
            mTargetPermission.requestFromActivity(this, request, PermissionCallback(), "DeviceBackUpListActivity_mainThreadCheck")
            CloudLog.info("DeviceBackUpListActivity", "runtime permission not requested")
            return false
        }
        return true
    }

    companion object

    /**
     * Opens the restore screen with request code 100, and its result comes back to the else branch
     * of onActivityResult. The start event is reported only when a packet bean exists.
     */
    private fun jumpToRestoreActivity() {
        CloudLog.info("DeviceBackUpListActivity", "jumpToRestoreActivity")
        viewModel.getPacketBean()?.let { bean ->
            CloudRouter.getInstance().route("/backup/RestoreActivity")
                .withString("enter_from", enterId)
                .navigateForResult(this, 100)
            reportRestoreStart(bean)
        }
    }

    private fun updateConfirmEnabled() {
        // The flag must be exactly false, so a null value before the first load keeps the button
        // disabled. At least one module must be checked and at least one current item must be
        // recoverable.
        confirmView.isEnabled = viewModel.getLoadingFlagLiveData().value == false && viewModel.getCheckedModules().isNotEmpty() && viewModel.hasCheckedRecoverableItem(viewModel.getCurrentItems())
    }

    /**
     * Sends the dialog button event. Note the inverted encoding: isCancel true gives "0", and
     * coverData true gives "0". For example, a cover-dialog confirm with the box ticked sends "1",
     * "0", id, "1", "0".
     */
    private fun reportConfirmClick(
        isCancel: Boolean,
        coverData: Boolean,
        wxBox: Boolean,
        packageId: String,
        isExpandBtn: Boolean = false
    ) {
        CloudLog.warn("DeviceBackUpListActivity", "reportConfirmClick packageId: $packageId, isCancel: $isCancel")
        CloudTrackManagerV3.getInstance().upload2(
            BackupEventReport.restoreToastConfirmClick(
                if (isCancel) "0" else "1",
                if (coverData) "0" else "1",
                packageId,
                if (wxBox) "1" else "0",
                if (isExpandBtn) "1" else "0"
            )
        )
    }

}
