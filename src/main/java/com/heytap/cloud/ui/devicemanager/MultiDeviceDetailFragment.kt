/*
 * Shows one device's title and subtitle and lets the user close that device, talking to the
 * activity-scoped MultiDeviceDetailViewModel through LiveData. Tapping the button asks the view
 * model for switch states; the reply either opens a confirmation dialog or goes straight to
 * closeDevice, and the close result finishes the activity with a toast. Bean updates drive the
 * button's text and enabled state and can finish the page once a close has gone through. Whether
 * the dialog was open is saved across recreation, and a logged-out state finishes the activity.
 */
package com.heytap.cloud.ui.devicemanager

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.cloud.base.commonsdk.baseutils.ToastUtil2
import com.cloud.base.commonsdk.baseutils.HandlerUtils
import com.cloud.base.commonsdk.baseutils.NetworkUtil
import com.cloud.base.commonsdk.baseutils.ClickUtil
import com.heytap.cloud.R
import com.heytap.cloud.domain.entity.MultiDeviceManagerBean
import com.heytap.cloud.verify.bean.CloseMultiDevicesResult
import com.heytap.nearx.uikit.widget.NearOutlineButton
import com.heytap.nearx.uikit.widget.dialog.AlertDialog
import dc.ViewUtil
import kc.MultiDeviceDetailViewModel
import app.support.AppContextHolder
import ui.dialog.DialogUtil

class MultiDeviceDetailFragment : Fragment() {

    /**
     * True from just before the close dialog is shown until its dismiss listener runs. It is saved
     * under "hasDialog" so that a recreated fragment can reload switch states and show the dialog
     * again.
     */
    private var dialogShowing = false

    private var viewModel: MultiDeviceDetailViewModel? = null
    private var titleView: TextView? = null
    private var subTitleView: TextView? = null
    private var actionButton: NearOutlineButton? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_multi_device_detail, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Login is checked on every resume; the getLoginState observer set up in onViewCreated
        // finishes the activity when it reports false.
        viewModel?.checkLogin()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("hasDialog", dialogShowing)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so this fragment shares the view model, and the bean the
        // activity set, with MultiDeviceDetailActivity.
        viewModel = ViewModelProvider(requireActivity()).get(MultiDeviceDetailViewModel::class.java)

        bindViews(view)

        observeDeviceBean()

        bindActionButton()

        observeSwitchState()

        // On recreation with the dialog open, switch states are loaded again so that
        // onSwitchStateChanged rebuilds the dialog.
        if (savedInstanceState != null) {
            dialogShowing = savedInstanceState.getBoolean("hasDialog")
            if (dialogShowing) {
                viewModel?.loadSwitchState()
            }
        }
        viewModel?.reportPageShow()
        viewModel?.getLoginState()?.observe(viewLifecycleOwner) { onLoginStateChanged(this, it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun bindViews(rootView: View) {
        titleView = rootView.findViewById(R.id.jump_title)
        subTitleView = rootView.findViewById(R.id.sub_title)
        actionButton = rootView.findViewById(R.id.multi_button)
    }

    private fun observeSwitchState() {
        viewModel?.getSwitchState()?.observe(viewLifecycleOwner) {
            onSwitchStateChanged(this, it)
        }
    }

    private fun onSwitchStateChanged(fragment: MultiDeviceDetailFragment, booleanArray: BooleanArray?) {
        // An empty array is ignored. Index 0 is syncSlim and index 1 is blurOn: [false, true]
        // shows the dialog with the slimming message, while [false, false] closes the device with
        // no prompt.
        if (booleanArray != null && booleanArray.isEmpty()) {
            return
        }
        val syncSlim = booleanArray!![0]
        val blurOn = booleanArray[1]
        if (syncSlim || blurOn) {
            fragment.showCloseDialog(syncSlim, blurOn)
            fragment.viewModel?.reportDialogShow()
        } else {
            fragment.closeDevices()
        }
    }

    private fun onLoginStateChanged(fragment: MultiDeviceDetailFragment, loggedIn: Boolean) {
        if (!loggedIn) {
            fragment.requireActivity().finish()
        }
    }

    /**
     * Show a dialog for checking close dialog.
     *
     * @param syncSlim whether the album share switch is on.
     * @param blurOn   whether the slimming switch is on.
     */
    private fun showCloseDialog(syncSlim: Boolean, blurOn: Boolean) {
        val currentFragment = this@MultiDeviceDetailFragment
        val clickListener =
            DialogInterface.OnClickListener { dialog, which -> onDialogClick(currentFragment, dialog, which) }
        val mContext: Context = AppContextHolder.getContext()
        val dialog = AlertDialog.Builder(requireContext())
        dialog.setTitle(R.string.close_cloud_dalvetec_switch)
        // The message wording depends on the switches. With both on, dialog_text2 names both
        // switches; with one on, dialog_text names that switch. Each message starts with the title
        // currently shown, and with both off the method returns without a dialog.
        if (syncSlim || blurOn) {
            if (syncSlim && blurOn) {
                dialog.setMessage(
                    String.format(
                        mContext.getString(R.string.multi_device_manager_dialog_text2),
                        titleView?.text.toString(),
                        mContext.getString(R.string.album_share_title),
                        mContext.getString(R.string.sync_pref_slimming_title)
                    )
                )
            } else if (syncSlim) {
                dialog.setMessage(
                    String.format(
                        mContext.getString(R.string.multi_device_manager_dialog_text),
                        titleView?.text.toString(),
                        mContext.getString(R.string.album_share_title)
                    )
                )
            } else if (blurOn) {
                dialog.setMessage(
                    String.format(
                        mContext.getString(R.string.multi_device_manager_dialog_text),
                        titleView?.text.toString(),
                        mContext.getString(R.string.sync_pref_slimming_title)
                    )
                )
            }
        } else {
            return
        }
        dialog.setPositiveButton(R.string.make_sure, clickListener)
        dialog.setNegativeButton(R.string.cancel, clickListener)
        val alertDialog = dialog.create()
        alertDialog.setOnDismissListener {
            onDialogDismiss(currentFragment, it)
        }
        // Set before show, so the flag is already true if state is saved while the dialog is up.
        dialogShowing = true
        alertDialog.show()
        DialogUtil.markPositiveButtonDestructive(alertDialog)
    }

    private fun onDialogClick(
        fragment: MultiDeviceDetailFragment,
        dialog: DialogInterface,
        which: Int
    ) {
        dialog.dismiss()
        var sync = 0
        // The positive button closes the device and reports 1; any other button reports 0. The
        // switch state is cleared after either choice.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            fragment.closeDevices()
            sync = 1
        }
        fragment.viewModel?.reportDialogClick(sync)
        fragment.viewModel?.clearSwitchState()
    }

    private fun onDialogDismiss(fragment: MultiDeviceDetailFragment, dialog: DialogInterface) {
        fragment.dialogShowing = false
    }


    private fun bindActionButton() {
        actionButton?.setOnClickListener {
            if (ClickUtil.isFastDoubleClick()) {
                return@setOnClickListener
            }
            // Offline, ViewUtil.showNoNetworkToast is shown against this fragment's view and no request is made.
            if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
                ViewUtil.showNoNetworkToast(AppContextHolder.getContext(), view)
                return@setOnClickListener
            }
            // A tap that passes both checks loads switch states, which continues in
            // onSwitchStateChanged, and reports the close click.
            viewModel?.loadSwitchState()
            viewModel?.reportCloseClick()
        }
    }


    private fun observeDeviceBean() {
        viewModel?.getDeviceBean()?.observe(viewLifecycleOwner) { onDeviceBeanChanged(this, it) }
    }

    /**
     * Each bean update refreshes the labels and the button, then asks the view model to refresh
     * the close state for that device serial.
     */
    private fun onDeviceBeanChanged(fragment: MultiDeviceDetailFragment, dataBean: MultiDeviceManagerBean) {
        fragment.titleView?.text = dataBean.title
        fragment.subTitleView?.text = dataBean.subTitle
        fragment.updateActionButton(dataBean)
        fragment.viewModel?.refreshCloseState(dataBean.deviceSN)
    }

    private fun updateActionButton(dataBean: MultiDeviceManagerBean) {
        actionButton?.visibility = View.VISIBLE
        // Devices outside AldaTor always show the close text; their enabled state is left as it
        // was.
        if (!dataBean.belongAldaTorDevice) {
            actionButton?.setText(R.string.close_cloud_dalvetec_switch)
            return
        }
        val switchCloseState = dataBean.switchCloseState
        // A switchCloseState of 1 shows the closing text with the button disabled; any other value
        // re-enables the button with the close text. After that, 2 shows the error toast only when
        // showErrorToast is set, and 3 shows the closed toast naming the bean title and finishes
        // the activity 1500 ms later; a value such as 0 just re-enables the button.
        if (switchCloseState == 1) {
            actionButton?.setText(R.string.cloud_closing_active_device_state)
            actionButton?.isEnabled = false
        } else {
            actionButton?.setText(R.string.close_cloud_dalvetec_switch)
            actionButton?.isEnabled = true
            if (switchCloseState == 2) {
                if (dataBean.showErrorToast) {
                    ToastUtil2.showToast(AppContextHolder.getContext(), R.string.cloud_close_device_error_response)
                }
            } else if (switchCloseState == 3) {
                ToastUtil2.showToast(
                    AppContextHolder.getContext(), String.format(
                        getString(R.string.close_device_cloud_dalvetec),
                        dataBean.title
                    )
                )
                // activity is read when the delayed task runs, so nothing is finished if the
                // fragment is detached by then.
                HandlerUtils.postDelayed({ activity?.finish() }, 1500)
            }
        }
    }

    private fun closeDevices() {
        viewModel?.closeDevice()
        // The result observer is registered only when none exists, so repeated closes reuse one
        // observer instead of adding another each time. It is added after closeDevice, and
        // LiveData hands a new observer its latest value once the owner is active.
        if (viewModel?.getCloseResult()?.hasObservers() == false) {
            viewModel?.getCloseResult()?.observe(viewLifecycleOwner) { onCloseResult(this, it) }
        }
    }

    private fun onCloseResult(fragment: MultiDeviceDetailFragment, result: CloseMultiDevicesResult) {
        if (result.isSuccess) {
            // The activity finishes before the toast, which uses the application context so it
            // does not depend on the finishing activity.
            val activity: Activity = fragment.requireActivity()
            activity.finish()
            val bean = fragment.viewModel?.getDeviceBean()?.value
            // AldaTor devices get a request-sent toast; others get a closed toast naming the
            // title currently shown.
            if (bean != null && bean.belongAldaTorDevice) {
                ToastUtil2.showToast(AppContextHolder.getContext(), R.string.cloud_close_device_has_send)
            } else {
                ToastUtil2.showToast(
                    AppContextHolder.getContext(),
                    String.format(
                        AppContextHolder.getContext().getString(R.string.close_device_cloud_dalvetec),
                        fragment.titleView?.text.toString()
                    )
                )
            }
        } else {
            ToastUtil2.showToast(AppContextHolder.getContext(), AppContextHolder.getContext().getString(R.string.cloud_switch_close_failed))
        }
        // The outcome is reported on success and on failure alike.
        fragment.viewModel?.reportCloseResult(result.isSuccess)
    }
}
