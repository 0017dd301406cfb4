/*
 * Hosts the device backup detail page, where the user picks one backup package and starts
 * restoring it. onCreate wires the UI listeners, subscribes to the RestoreViewModel LiveData, and
 * then loads the package list passed in the intent. On most paths the confirm button opens a
 * cover-data prompt or a plain confirm dialog before startRestore. The view model reports back a
 * restore code: success opens RestoreActivity with request code 100, and any other code goes to
 * LoginHelper. The view model's selected item is shared by every dialog and report, so each of
 * them reads it when it runs.
 */
package com.cloud.base.commonsdk.backup.restore

import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.util.Consumer
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.heytap.cloud.R
import com.cloud.base.commonsdk.backup.data.bean.BackupItemData
import cloud.zenberix.request.PermissionRequest
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.checkbox.COUICheckBox
import com.garberex.appcompat.toolbar.COUIToolbar
import com.alibaba.android.arouter.facade.annotation.Route
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.privacy.BasePreferenceFragment
import com.heytap.cloud.privacy.BaseSupportPreferenceActivity
import account.BackupViewModel
import viewmodel.RestoreViewModel
import helper.PackageOptions
import helper.TokenManager
import track.TrackEvents
import tracker.Tracker
import logging.Logger
import applog.AppLog
import device.DeviceTypeChecker
import qi.Router
import click.DebounceClickListener
import dialogbuilder.CouiDialogBuilder
import s2.DialogBuilder
import dialogstyle.PadDialogBuilder
import dialogstyle.DialogStyler
import listadapter.ChoiceAdapter
import login.LoginHelper
import backuputil.SettingsHelper
import p2.TimeFormatter
import util.DeviceSnUtil
import com.heytap.cloud.ui.utils.ToastUtils
import util.PermissionUtil
import insets.InsetsUtil
import navigation.NavigateTarget
import navigation.NavigatorProvider

@Route(path = "/backup/DeviceBackUpListActivity")
class DeviceBackUpListActivity : BaseSupportPreferenceActivity() {

    companion object {
        private const val TAG = "DeviceBackUpListActivity"
        /**
         * Intent extra key for the BackupItemData list; it is read once, in readIntentExtras.
         */
        private const val PARAM_PACK_LIST = "package_list"
    }

    /**
     * The fragment is created once, lazily, and getPreferenceFragment returns this same instance,
     * so the listeners and data set here reach the fragment on screen.
     */
    private val mFragment: DeviceBackUpListFragment by lazy { DeviceBackUpListFragment(this) }
    /**
     * Only the package chooser dialog is kept here; a chooser that is still showing is dismissed
     * before a new one is built.
     */
    private var listDialog: AlertDialog? = null
    /**
     * These views are looked up on first use, and this class first uses them inside initUi, after
     * super.onCreate.
     */
    private val mConfirmView: COUIButton by lazy { findViewById(R.id.begin_recovery_btn) }
    private val restoreViewModel: RestoreViewModel by lazy { ViewModelProvider(this).get(RestoreViewModel::class.java) }
    private val backupViewModel: BackupViewModel by lazy { ViewModelProvider(this).get(BackupViewModel::class.java) }
    private val mGallerySwitch: COUICheckBox by lazy { findViewById(R.id.cb_switch_gallery) }
    private val backupBtnLayout: LinearLayoutCompat by lazy { findViewById(R.id.backup_btn_layout) }
    /**
     * Comes from the "enter_from" extra and defaults to empty; it is passed to every restore call,
     * to RestoreActivity and to the tracking events.
     */
    private var enterFrom = ""
    /**
     * Mirrors the cover prompt checkbox. It is reset to false each time that dialog opens, and the
     * dialog's positive button only proceeds when it is true.
     */
    private var coverChecked = false
    /**
     * Makes reportDeviceSelected send its event at most once per activity instance.
     */
    private var statsReported = false

    override fun getPreferenceFragment(): BasePreferenceFragment {
        return mFragment
    }

    override fun getToolbar(): COUIToolbar {
        return findViewById(R.id.toolbar)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_back_up_device_package_list
    }

    override fun isPadMode(): Boolean {
        return DeviceTypeChecker.instance.isPad(this)
    }

    /**
     * Any request that ends with RESULT_OK, such as RestoreActivity opened with code 100, passes
     * its data on and closes this page; other results keep the page open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data)
            finish()
        }
    }

    override fun initData() {

    }

    /**
     * Reapplies the confirm button width from resources, because the dimension can differ in the
     * new configuration; only the width changes.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val layoutParams = mConfirmView.layoutParams
        layoutParams.width = resources.getDimensionPixelOffset(R.dimen.cc_large_button_width)
        mConfirmView.layoutParams = layoutParams
    }

    /**
     * Observers are registered before readIntentExtras calls loadPackages. savedInstanceState is
     * passed along but not read.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initUi()
        observeViewModel()
        readIntentExtras(savedInstanceState)
    }

    /**
     * 初始化UI
     */
    private fun initUi() {
        setTitle(R.string.backup_storage_machine_backup_details_v2)
        setupContentPadding()
        // The click is reported first because the report reads the current selection, which
        // clearSelection then drops.
        mFragment.setTimeListener(object : DeviceBackUpListFragment.TimeClickListener {
            override fun onTimeClick() {
                reportRestoreDetailClick()
                restoreViewModel.clearSelection()
            }
        })
        mFragment.setSelectionListener(object : DeviceBackUpListFragment.SelectionListener {
            override fun onSelectionChanged() {
                updateConfirmButton()
            }
        })
        // A null selection or a missing permission ends the click; the permission request starts,
        // and the user has to tap again. On a pad the restore starts with no dialog, whatever
        // needPrompt is. On a phone, needPrompt true opens the cover prompt and false opens the
        // plain confirm dialog.
        mConfirmView.setOnClickListener(object : DebounceClickListener() {
            override fun onDebouncedClick(v: View) {
                val selected = restoreViewModel.getSelectedItem()
                if (null == selected) return
                if (!checkRestorePermission()) return
                val modules = mFragment.getPackageOption()
                val needPrompt = restoreViewModel.needCoverPrompt(modules)
                if (DeviceTypeChecker.instance.isPad(this@DeviceBackUpListActivity)) startRestore()
                else if (needPrompt) showCoverDataPromptDialog(
                    restoreViewModel.buildPromptMessage(modules)
                ) else showRestoreConfirm()
            }
        })
        // The switch stays hidden until coverFlagState reports true.
        mGallerySwitch.visibility = View.GONE
    }

    /**
     * 观察viewModel
     */
    private fun observeViewModel() {
        // Each new list replaces the fragment data and recomputes whether the confirm button is
        // enabled.
        restoreViewModel.packageList.observe(this) {
            val datas = it
            mFragment.setData(datas)
            updateConfirmButton()
        }
        restoreViewModel.toastMessage.observe(this) {
            ToastUtils.showToastMessage(this, it)
        }
        restoreViewModel.restoreState.observe(this) {
            updateConfirmButton()
        }
        // When the flag is true, the switch is shown with state 2, which resetGallerySwitch and
        // reportRestoreClick treat as on. The selection is then reported with gallery 1 or 0,
        // subject to reportDeviceSelected's once-only rule.
        restoreViewModel.coverFlagState.observe(this) {
            val visible: Boolean = it
            if (visible) {
                mGallerySwitch.visibility = View.VISIBLE
                mGallerySwitch.state = 2
            } else {
                mGallerySwitch.visibility = View.GONE
            }
            val selected = restoreViewModel.getSelectedItem()
            val gallery = if (visible) 1 else 0
            if (selected != null) reportDeviceSelected(gallery, selected)
        }
        // Null or empty updates are ignored. Otherwise the chooser opens with the current packetId
        // marked, or an empty id when nothing is selected.
        restoreViewModel.getPackageListUpdate().observe(this) {
            if (it == null || it.isEmpty()) return@observe
            val selected = restoreViewModel.getSelectedItem()?.packetId ?: ""
            showPackageChooser(it, selected)
        }
        // Only the success code navigates; any other code goes to LoginHelper, which may call back
        // with onTokenInvalid or onForceRestore.
        restoreViewModel.getRestoreCode().observe(this) {
            val code = it
            if (BackupRestoreCode.CREATOR.successCode == code) {
                jumpToRestoreActivity()
                return@observe
            }
            LoginHelper.instance.login(this, code, object : LoginHelper.LoginCallback {
                override fun onTokenInvalid() {
                    AppLog.logger.e(TAG, "token invalid show login dialog")
                    ToastUtils.showToast(this@DeviceBackUpListActivity, R.string.token_invalid_need_login)
                    SettingsHelper.instance.updateTokenState(false)
                    TokenManager.instance.clearToken()
                    // Old observers are removed first, so repeated token-invalid results leave
                    // only one login observer and one retry per login result.
                    backupViewModel.getLoginState().removeObservers(this@DeviceBackUpListActivity)
                    backupViewModel.getLoginState().observe(this@DeviceBackUpListActivity, Observer(::onLoginResult))
                }

                // A successful login retries the restore with force set to false; a failed login
                // is only recorded through SettingsHelper.
                private fun onLoginResult(isSuccess: Boolean) {
                    AppLog.logger.e(TAG, "tokenInvalid login result: $isSuccess")
                    SettingsHelper.instance.updateLoginState(false, isSuccess, "")
                    if (isSuccess) {
                        restoreViewModel.restore(mFragment.getPackageOption(), false, enterFrom)
                    }
                }

                override fun onForceRestore() {
                    AppLog.logger.e(TAG, "force restore")
                    // Same options as a normal restore, but with the force flag set to true.
                    restoreViewModel.restore(mFragment.getPackageOption(), true, enterFrom)
                }
            })
        }
        // Sends the selected item and a copy of the fragment data to the view model; nothing
        // happens when no item is selected.
        restoreViewModel.getBackupItemChange().observe(this) {
            val selected = restoreViewModel.getSelectedItem()
            if (selected != null) {
                restoreViewModel.updateBackupItem(selected, mFragment.getDataCopy())
            }
        }
    }

    /**
     * 设置填充内容
     */
    private fun setupContentPadding() {
        val fl = findViewById<ViewGroup>(android.R.id.content)
        val view = fl.getChildAt(0)
        // The original bottom padding is kept and used every time, so repeated inset callbacks
        // don't add up. With padding 24 and inset 48, a phone gets 72 and a pad keeps 24.
        val padding = view.paddingBottom
        InsetsUtil.bindInsets(view, Consumer { inset: Int ->
            val finalPadding = if (!DeviceTypeChecker.instance.isPad(mContext)) padding + inset else padding
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, finalPadding)
        })
    }

    /**
     * 读取intent
     */
    private fun readIntentExtras(savedInstanceState: Bundle?) {
        // When the extra is absent, no packages are loaded and the page keeps whatever the view
        // model already holds.
        val packageList = intent.getParcelableArrayListExtra<BackupItemData>(PARAM_PACK_LIST)
        AppLog.logger.d(TAG, "packageList : $packageList")
        if (packageList != null) {
            restoreViewModel.loadPackages(packageList)
        }
        enterFrom = intent.getStringExtra("enter_from") ?: ""
    }

    /**
     * 弹出包切换框
     */
    private fun showPackageChooser(data: List<BackupItemData>, selectedId: String) {
        if (listDialog != null && listDialog!!.isShowing) {
            listDialog?.dismiss()
            listDialog = null
        }
        // These parallel lists share data's indices, so the adapter's row index which maps
        // straight to data[which]. boolean marks the row whose packetId equals selectedId, and
        // checkBoolean starts all false.
        val boolean = mutableListOf<Boolean>()
        val checkBoolean = mutableListOf<Boolean>()
        val times = mutableListOf<String>()
        val packageSize = mutableListOf<String>()
        data.forEach {
            boolean.add(it.packetId == selectedId)
            checkBoolean.add(false)
            times.add(TimeFormatter.instance.formatTime(it.endTime))
            packageSize.add(
                TimeFormatter.instance.formatPackage(
                    it.isOldVersion,
                    it.operateType.toInt(),
                    it.packetSize,
                )
            )
        }
        val adapter = ChoiceAdapter(
            this,
            R.layout.coui_select_dialog_singlechoice,
            times.toTypedArray(),
            packageSize.toTypedArray(),
            boolean.toBooleanArray(),
            checkBoolean.toBooleanArray(),
            false
        )
        // A tap selects data[which] together with a snapshot of the fragment data, reports the
        // item and closes the dialog.
        val listener = DialogInterface.OnClickListener { dialog, which ->
            restoreViewModel.chooseItem(data[which], mFragment.getDataCopy())
            reportBackupItemClick(data[which])
            dialog.dismiss()
        }

        val builder = if (isPadMode()) PadDialogBuilder(this) else DialogBuilder(this)
        val dialogBuilder: DialogBuilder? = builder
        builder.setTitle(R.string.backup_pickup_package_title)
        builder.setNegativeButton(R.string.cancel) { dialog, which ->
            dialog.dismiss()
        }
        builder.setAdapter(adapter, listener)
        builder.setHorizontalPadding(builder.getHorizontalPadding(this))
        builder.setVerticalPadding(builder.getVerticalPadding(this))
        // Dismissing also runs after a pick, so cancelChoice follows chooseItem on that path as
        // well as on cancel.
        builder.setOnDismissListener {
            dialogBuilder?.release()
            restoreViewModel.cancelChoice()
        }
        DialogStyler.style(builder)
        listDialog = builder.show()
        // The package count is reported every time the chooser is shown.
        reportPackageCount(data.size)
    }

    /**
     * 检查权限
     */
    private fun checkRestorePermission(): Boolean {
        // Returns false when permission is missing and starts the request with PermissionCallback.
        // That callback only logs, so the click is not resumed after a grant.
        var permissionGranted = true
        Logger.debug(TAG, "restoreCheck")
        if (!PermissionUtil.hasPermission(this)) {
            PermissionRequest(this).request(PermissionCallback(), false, true)
            Logger.info(TAG, "runtime permission not requested")
            permissionGranted = false
        }
        return permissionGranted
    }

    /**
     * 选择备份包上报
     */
    private fun reportBackupItemClick(backupItemData: BackupItemData) {
        // Sends "1" or "0" for the current device, then the model, endTime, cover flag and operate
        // type code.
        Tracker.getInstance().track(
            TrackEvents.backupItemClickEvent(
                if (backupItemData.isCurDevice) "1" else "0",
                backupItemData.deviceModel,
                backupItemData.endTime.toString(),
                getCoverFlag(backupItemData),
                getOperateTypeCode(backupItemData)
            )
        )
    }

    /**
     * 点击备份时间上报
     */
    private fun reportRestoreDetailClick() {
        // Nothing is reported when no item is selected.
        val item = restoreViewModel.getSelectedItem()
        if (item == null) {
            return
        }
        Tracker.getInstance().track(
            TrackEvents.restoreDetailClickEvent(
                if (item.isCurDevice) "1" else "0",
                item.deviceModel,
                item.endTime.toString(),
                getCoverFlag(item),
                getOperateTypeCode(item)
            )
        )
    }

    /**
     * 选择备份包数量上报
     */
    private fun reportPackageCount(size: Int) {
        Tracker.getInstance().track(TrackEvents.packageCountEvent(size.toString()))
    }

    /**
     * 展示数据覆盖确认框
     */
    private fun showCoverDataPromptDialog(message: CharSequence) {
        Logger.debug(TAG, "showCoverDataPromptDialog")
        // Reports the prompt as shown; reportCoverPrompt encodes true as "0".
        reportCoverPrompt(true)
        coverChecked = false
        val dialog = CouiDialogBuilder(this)
            .setCheckBoxChecked(false)
            .setCheckBoxVisible(true)
            .setCheckBoxText(getString(R.string.read_understand))
            .setNegativeText(R.string.cancel)
            .setPositiveText(R.string.oplus_cloud_device_backup_info_recovery)
            .setOnCheckButtonClickListener { whichButton, isChecked ->
                val selected = restoreViewModel.getSelectedItem()
                val packageId = selected?.packetId ?: ""
                coverChecked = isChecked
                Logger.info(TAG, "whichButton : $whichButton, isCheck : $isChecked")
                // Negative reports a cancel. Button value 0 with the box checked clears the cover
                // prompt setting through SettingsHelper. The positive button is handled further
                // down.
                when (whichButton) {
                    AlertDialog.BUTTON_NEGATIVE -> {
                        reportCoverChoice(true, true, isChecked, packageId)
                    }
                    0 -> {
                        if (isChecked) {
                            SettingsHelper.clearCoverPrompt()
                        }
                    }
                }
            }.setMessage(message)
            .setTitle(getString(R.string.backup_recovery_cover_title))
            .setCancelable(false)
            .show()
        // Replaces the positive button's default click so the dialog stays open until the box is
        // checked; an unchecked tap only shows a toast. If the button is not found, the default
        // handler stays in place.
        val confirm = dialog.findViewById<View>(android.R.id.button1)
        confirm?.setOnClickListener {
            Logger.info(TAG, "restore isCheck : $coverChecked")
            val item = restoreViewModel.getSelectedItem()
            val selected = item?.packetId ?: ""
            reportCoverChoice(false, true, coverChecked, selected)
            if (coverChecked) {
                dialog.dismiss()
                startRestore()
            } else {
                ToastUtils.showToast(
                    this,
                    R.string.restore_click_read
                )
            }
        }
    }

    /**
     * 确认恢复
     */
    private fun showRestoreConfirm() {
        // Reports that no cover prompt was needed, which is encoded as "1".
        reportCoverPrompt(false)
        val builder = DialogBuilder(this)
        DialogStyler.style(builder)
        // The builder is released when the dialog closes, whichever button closed it.
        builder.setOnDismissListener { builder.release() }
        builder
            .setTitle(getString(R.string.restore_prompt))
            .setPositiveButton(R.string.oplus_cloud_device_backup_info_recovery, ::onRestoreConfirmClick)
            .setNegativeButton(R.string.cancel, ::onRestoreConfirmClick)
            .setCancelable(false)
            .show()
    }

    /**
     * Shared by both buttons. The dialog is dismissed first; negative only reports, and positive
     * starts the restore and then reports it.
     */
    private fun onRestoreConfirmClick(dialog: DialogInterface, whichButton: Int) {
        dialog.dismiss()
        val selected = restoreViewModel.getSelectedItem()?.packetId ?: ""
        when (whichButton) {
            AlertDialog.BUTTON_NEGATIVE -> reportCoverChoice(true, false, false, selected)
            AlertDialog.BUTTON_POSITIVE -> {
                startRestore()
                reportCoverChoice(false, false, false, selected)
            }
        }
    }

    /**
     * 开始恢复
     */
    private fun startRestore() {
        AppLog.logger.e(TAG, "restore")
        // The gallery switch is reset before the restore request is sent; force is false here.
        resetGallerySwitch()
        restoreViewModel.restore(mFragment.getPackageOption(), false, enterFrom)
    }

    /**
     * 重置图库上传开关
     */
    private fun resetGallerySwitch() {
        // Acts only when the switch is visible with state 2, then hides it, so a second call does
        // nothing.
        if (mGallerySwitch.visibility == View.VISIBLE && mGallerySwitch.state == 2) {
            NavigatorProvider.get().navigate(baseContext, NavigateTarget.value, true, null, null, false)
            mGallerySwitch.visibility = View.GONE
        }
    }

    /**
     * 判断是否跳转到恢复页
     */
    private fun jumpToRestoreActivity() {
        Logger.info(TAG, "jumpToRestoreActivity")
        val item = restoreViewModel.getSelectedItem()
        // Without a selection, a success code doesn't navigate. The result of request code 100
        // comes back to onActivityResult.
        if (item != null) {
            Router.getInstance().build("/backup/RestoreActivity")
                .withString("enter_from", enterFrom)
                .navigate(this, 100)
            reportRestoreClick(item)
        }
    }

    /**
     * 恢复点击上报
     */
    private fun reportRestoreClick(item: BackupItemData) {
        val imei = DeviceSnUtil.getLocalSn(this)
        // True only when the local serial number is non-empty and equals the item's deviceSn.
        val isDeviceInvalid = (!TextUtils.isEmpty(imei) && imei == item.deviceSn)
        val isGallerySwitchOn = (mGallerySwitch.state == 2)
        val isGalleryVisible = (mGallerySwitch.visibility != View.GONE)
        Tracker.getInstance().track(
            TrackEvents.restoreClickEvent(
                PackageOptions.getOpenSwitch(mFragment.getPackageOption()),
                PackageOptions.getCloseSwitch(mFragment.getPackageOption()),
                PackageOptions.getUnsupSwitch(mFragment.getPackageOption()),
                item.packetSize.toString() + "",
                (if (isGalleryVisible) 1 else 0).toString() + "",
                (if (isDeviceInvalid) 1 else 0).toString() + "",
                (if (isGallerySwitchOn) 1 else 0).toString() + "",
                item.deviceModel,
                item.endTime.toString(),
                getCoverFlag(item),
                getOperateTypeCode(item),
                enterFrom ?: ""
            )
        )
    }

    /**
     * 覆盖数据确认框展示
     */
    private fun reportCoverPrompt(needPrompt: Boolean) {
        val selected = restoreViewModel.getSelectedItem()
        if (selected == null) {
            return
        }
        Tracker.getInstance().track(
            TrackEvents.coverPromptEvent(
                (if (needPrompt) 0 else 1).toString(),
                getOperateTypeCode(selected)
            )
        )
    }

    /**
     * 选择数据覆盖上报
     */
    private fun reportCoverChoice(cancel: Boolean, coverWrite: Boolean, checked: Boolean, packetId: String) {
        // Flags are encoded as cancel → "0", coverWrite → "0" and checked → "1". For example,
        // confirming the cover dialog with the box ticked sends ("1", "0", packetId, "1").
        Tracker.getInstance().track(
            TrackEvents.coverChoiceEvent(
                (if (cancel) 0 else 1).toString(),
                (if (coverWrite) 0 else 1).toString(),
                packetId,
                (if (checked) 1 else 0).toString()
            )
        )
    }

    /**
     * 备份操作类型标识
     */
    private fun getOperateTypeCode(item: BackupItemData): String =
        when {
            item.isOldVersion -> "0"
            item.operateType.toInt() == 1 -> "1"
            else -> "2"
        }

    /**
     * 是否覆盖标识
     */
    private fun getCoverFlag(item: BackupItemData): String = if (restoreViewModel.isCoverFlag(item)) "1" else "0"

    /**
     * 包选择上报
     */
    private fun reportDeviceSelected(gallerySwitch: Int, item: BackupItemData) {
        // An empty or null option list returns before statsReported is set, so a later call can
        // still report.
        if (mFragment.getPackageOption().isNullOrEmpty()) {
            return
        }
        if (statsReported) {
            return
        }
        Tracker.getInstance().track(
            TrackEvents.deviceSelectedEvent(
                PackageOptions.getOpenSwitch(mFragment.getPackageOption()),
                PackageOptions.getCloseSwitch(mFragment.getPackageOption()),
                gallerySwitch.toString() + "",
                (if (item.isCurDevice) 1 else 0).toString() + "",
                item.deviceModel,
                enterFrom ?: ""
            )
        )
        statsReported = true
    }

    private fun updateConfirmButton() {
        // Enabled only when at least one entry is checked and restoreState is exactly false; a
        // null state, such as before any value is set, keeps the button disabled.
        mConfirmView.isEnabled = !mFragment.isAllUnchecked() && (restoreViewModel.restoreState.value == false)
    }
}
