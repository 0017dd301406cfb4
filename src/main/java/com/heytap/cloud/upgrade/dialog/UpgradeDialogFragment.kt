/*
 * Shows a non-cancelable upgrade dialog built from an UpgradeInfo and a dialog type, both read
 * from fragment arguments or saved state. onCreate reads them and subscribes to a ViewModel shared
 * with the host activity, whose progress and result LiveData drive the progress button.
 * onCreateDialog then inflates the content view and shows it in a warning dialog. The main button
 * installs directly for type 2; otherwise it downloads inside the dialog when upgradeFlag is 2, or
 * closes the dialog and downloads through a notification. Cancelling opens a confirmation whose
 * negative button finishes the activity and the others below it with the same affinity.
 */
package com.heytap.cloud.upgrade.dialog

import com.heytap.cloud.R

import android.app.Dialog
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.context.GlobalContext
import com.garberex.appcompat.progressbar.COUIInstallLoadProgress
import com.garberex.appcompat.statement.COUIMaxHeightScrollView
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper
import com.heytap.cloud.ui.utils.ToastUtils
import com.heytap.cloud.upgrade.notify.UpgradeNotificationHelper
import com.heytap.upgrade.model.UpgradeInfo
import utils.CloudLog
import app.upgrade2.UpgradePrefs
import ui.layout.ViewStyler
import upgrade3.UpgradeTracker
import app.upgrade.UpgradeHelper
import app.upgrade3.SelfUpgradeDirs
import app.upgrade3.UpgradeUtils

/**
 * 版本更新弹窗
 */
class UpgradeDialogFragment : DialogFragment() {

    companion object {
        private const val KEY_DIALOG_TYPE = "key_dialog_type"
        private const val KEY_DIALOG_DATA = "key_dialog_data"

        /**
         * 构建 UpgradeDialogFragment 实例
         *
         * @param dialogType 对话框类型
         * @param data 升级数据
         * @return UpgradeDialogFragment 对象
         */
        fun newInstance(dialogType: Int, data: UpgradeInfo?): UpgradeDialogFragment {
            // onSaveInstanceState writes the same two keys, so readArguments can read either this
            // bundle or a saved one.
            val bundle = Bundle()
            bundle.putInt(KEY_DIALOG_TYPE, dialogType)
            bundle.putSerializable(KEY_DIALOG_DATA, data)
            val fragment = UpgradeDialogFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Type 2 hides the cancel button, uses the renewal title and the install label, and installs
     * instead of downloading.
     */
    private var type = 0
    private var upgradeInfo: UpgradeInfo? = null

    /**
     * Assigned in createView, which runs after onCreate has registered the observers, so the
     * observers reach it through null-safe calls.
     */
    private var progressView: COUIInstallLoadProgress? = null
    private var flowType: String? = null

    /**
     * Obtained from the activity's ViewModelProvider, so a recreated fragment in the same activity
     * gets the same instance and its LiveData.
     */
    private lateinit var viewModel: UpgradeDialogViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Combined with setCanceledOnTouchOutside(false) in onStart, back presses and outside taps
        // leave the dialog open, so it closes only through dismiss calls.
        isCancelable = false
        // Saved state takes priority over the original arguments; both use the same keys.
        var bundle = savedInstanceState
        if (null == bundle) {
            bundle = arguments
        }
        readArguments(bundle)
        // Runs after readArguments because it reads upgradeInfo to decide whether to record the
        // last-shown day.
        initViewModel()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = createView()
        val dialogTitle = if (type == 2) {
            getString(R.string.nx_upgrade_dialog_renewal_title)
        } else {
            getString(R.string.nx_upgrade_dialog_common_title)
        }

        upgradeInfo?.let {
            UpgradeTracker.trackDialogShow(it, this)
            CloudLog.debug("UpgradeDialogFragment", "from page: " + UpgradeUtils.getActivityName(this))
        }

        // The dialog returned here becomes the fragment's dialog, which the downloadSuccess
        // observer later retitles.
        return CloudCommonDialogHelper.warningDialogBuilder(requireContext())
            .setTitle(dialogTitle)
            .setView(view)
            .show()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_DIALOG_TYPE, type)
        outState.putSerializable(KEY_DIALOG_DATA, upgradeInfo)
    }

    override fun onStart() {
        super.onStart()
        // dialog is null until onCreateDialog has returned, so this waits for onStart.
        dialog?.setCanceledOnTouchOutside(false)
    }

    private fun createView(): View {
        val rootView = LayoutInflater.from(requireContext()).inflate(R.layout.cloud_upgrade_layout_dialog, null, false)
        val versionView = rootView.findViewById<TextView>(R.id.version_text)
        // Requires upgradeInfo to be non-null; readArguments dismisses when it is null.
        val strVersion = getString(R.string.nx_upgrade_dialog_version, upgradeInfo!!.versionName)
        val strSize = getString(
            R.string.nx_upgrade_dialog_size,
            SelfUpgradeDirs.formatFileSize(upgradeInfo!!.downloadFileSize)
        )
        // Joins the version and size strings with two spaces on one line.
        versionView.text = strVersion + "  " + strSize

        val scrollView = rootView.findViewById<COUIMaxHeightScrollView>(R.id.feature_scroll_view)
        // 嵌套滚动
        scrollView.isNestedScrollingEnabled = true

        val builder = StringBuilder(getString(R.string.nx_upgrade_dialog_feature)).append("\n")
        builder.append(upgradeInfo!!.upgradeComment)
        val featureView = rootView.findViewById<TextView>(R.id.feature_text_view)
        featureView.text = builder

        val cancelView = rootView.findViewById<TextView>(R.id.cancel_button)
        // Because the button is hidden for type 2, the confirm-and-exit path is reachable only for
        // the other types.
        cancelView.visibility = if (2 == type) View.GONE else View.VISIBLE
        cancelView.setOnClickListener { showCancelConfirm() }

        ViewStyler.applyDefaultWrap(cancelView)

        val progressView = rootView.findViewById<COUIInstallLoadProgress>(R.id.progress_button)
        if (2 == type) {
            progressView.setTextId(R.string.nx_upgrade_dialog_install)
        } else {
            progressView.setTextId(R.string.nx_upgrade_dialog_upgrade)
        }
        progressView.setOnClickListener { onUpgradeClicked() }
        // Stores the local view in the field so the LiveData observers can update it.
        this.progressView = progressView

        return rootView
    }

    private fun readArguments(bundle: Bundle?) {
        if (null != bundle) {
            type = bundle.getInt(KEY_DIALOG_TYPE)
            upgradeInfo = bundle.getSerializable(KEY_DIALOG_DATA) as UpgradeInfo?
        }
        if (null == upgradeInfo) {
            dismiss()
            return
        }
        flowType = if (upgradeInfo?.upgradeFlag == 2) "2" else "1"
    }

    private fun initViewModel() {
        val activity = requireActivity()
        viewModel = ViewModelProvider(activity).get(UpgradeDialogViewModel::class.java)
        // Any progress above 0 sets state 1, and 0 or less sets state 2. For example, 45 sets
        // state 1, fills the bar to 45 and shows "45%", while the reset callback's 0 sets state 2
        // and shows "0%".
        viewModel.downloadProgress.observe(this) { progress ->
            val state = if (progress > 0) 1 else 2
            progressView?.setState(state)
            progressView?.setProgress(progress, false)
            progressView?.setText("$progress%")
        }
        // On failure the button reads retry. Pressing it again runs onUpgradeClicked, and since
        // type is unchanged, startDownload runs again.
        viewModel.downloadSuccess.observe(this) { ok ->
            progressView?.setState(0)
            if (ok) {
                dialog?.setTitle(R.string.nx_upgrade_dialog_renewal_title)
                progressView?.setTextId(R.string.nx_upgrade_dialog_install)
                install()
            } else {
                dialog?.setTitle(R.string.nx_upgrade_dialog_common_title)
                ToastUtils.showToast(GlobalContext.get(), R.string.nx_upgrade_dialog_tips_retry)
                progressView?.setTextId(R.string.nx_upgrade_dialog_retry)
            }
        }

        // Runs for every upgradeFlag except 2, including when upgradeInfo is null. The day is
        // stored using the pattern yyyy-M-dd.
        if (upgradeInfo?.upgradeFlag != 2) {
            val dayStamp = DateFormat.format("yyyy-M-dd", System.currentTimeMillis()).toString()
            CloudLog.debug("UpgradeDialogFragment", "setLastShowCommonUpgradeDialogDay $dayStamp")
            UpgradePrefs.setLastShowDay(GlobalContext.get(), dayStamp)
        }
    }

    private fun install() {
        UpgradeHelper.install(upgradeInfo)
    }

    private fun showCancelConfirm() {
        upgradeInfo?.let {
            UpgradeTracker.trackDialogClick(it, this, "2")
        }
        // The positive button only tracks the click and closes the confirmation, leaving the
        // upgrade dialog open. The negative button leads to exitApp.
        CloudCommonDialogHelper.warningDialogBuilder(requireContext())
            .setTitle(getString(R.string.nx_upgrade_cancel_dialog_title))
            .setMessage(getString(R.string.nx_upgrade_cancel_dialog_message))
            .setPositiveButton(getString(R.string.nx_upgrade_cancel_dialog_ok)) { _, _ ->
                upgradeInfo?.let {
                    UpgradeTracker.trackSecondDialogClick(it, this, "2")
                }
            }
            .setNegativeButton(getString(R.string.nx_upgrade_cancel_dialog_cancel)) { _, _ -> exitApp() }
            .setCancelable(false)
            .show()
        // Tracked after show() so the event is recorded only once the confirmation is on screen.
        upgradeInfo?.let {
            UpgradeTracker.trackSecondDialogShow(it, this)
        }
        CloudLog.debug("UpgradeDialogFragment", "from page: " + UpgradeUtils.getActivityName(this))
    }

    // 取消弹窗，退出App
    private fun exitApp() {
        upgradeInfo?.let {
            UpgradeTracker.trackSecondDialogClick(it, this, "1")
        }
        // The download is cancelled and the showing flag is cleared before dismissing, and
        // finishAffinity runs last.
        UpgradeHelper.cancelDownload()
        UpgradeDialogUtils.setShowing(false)
        dismiss()
        activity?.finishAffinity()
    }

    private fun onUpgradeClicked() {
        upgradeInfo?.let {
            UpgradeTracker.trackDialogClick(it, this, "1")
        }
        // Type 2 skips the download and installs immediately.
        if (2 == type) {
            install()
        } else {
            startDownload()
        }
    }

    private fun startDownload() {
        val info = upgradeInfo
        // For upgradeFlag 2 the dialog stays open and the ViewModel drives the progress button.
        // Any other flag, or a null upgradeInfo, closes the dialog and hands the download to a
        // notification.
        if (info != null && info.upgradeFlag == 2) {
            // 升级强制弹窗
            viewModel.startDownload(info)
        } else {
            // 普通升级弹窗，后台下载
            dismiss()
            UpgradeNotificationHelper.downloadWithNotification(upgradeInfo)
        }
    }

}
