/*
 * Shows the download list, made of file rows and category rows, from a view model shared with the
 * host activity, and turns taps into selection, pause, resume, open, or bulk start and pause
 * actions. The view model's list-state LiveData feeds updateDownloadList, which passes each list
 * to the adapter unless the loading dialog is up. Bulk actions observe LiveData from startTasks or
 * pauseTasks, and each boolean shows or hides a non-cancelable loading dialog. Hiding that dialog
 * asks the view model to refresh the list. The adapter is created in onCreate and outlives the
 * view, while view and dialog references are cleared in onDestroyView.
 */
package com.heytap.cloud.download.ui.fragment

import com.heytap.cloud.R

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.COUILinearLayoutManager
import androidx.recyclerview.widget.COUIRecyclerView
import com.heytap.cloud.download.ui.adapter.DownloadGroupListAdapter
import com.heytap.cloud.download.ui.viewmodel.DownloadListViewModel
import com.heytap.cloud.glide.CloudFileType
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper
import com.heytap.cloud.ui.utils.FloatingRotationHelper
import com.heytap.cloud.ui.utils.ToastUtils
import ui.darkmode.DarkModeUtils
import utils.CloudLog
import download.viewdata.DownloadCategoryViewData
import download.viewdata.DownloadFileViewData
import download.viewdata.DownloadListUIState
import download.viewdata.TransferStatusUtil
import java.io.File

class CloudDownloadListFragment : Fragment(R.layout.fragment_cloud_zendezo_list),
    DownloadGroupListAdapter.ItemActionListener {
    /**
     * Built in onCreate so it survives view recreation, and replaced in updateDownloadList
     * whenever the state sets shouldChangeAdapter.
     */
    private var adapter: DownloadGroupListAdapter? = null
    /**
     * Scoped to the activity, so it is shared with the host; the first access needs the fragment
     * to be attached because of requireActivity.
     */
    private val listViewModel by lazy {
        ViewModelProvider(requireActivity()).get(DownloadListViewModel::class.java)
    }
    private var recyclerView: COUIRecyclerView? = null
    /**
     * Non-null while a bulk start or pause is running; while it is showing, updateDownloadList
     * drops incoming lists.
     */
    private var loadingDialog: AlertDialog? = null
    private var confirmDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = DownloadGroupListAdapter(this)
    }

    /**
     * The loading and confirm dialogs are dismissed and cleared here, so a recreated view never
     * finds a stale showing dialog blocking list updates.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the adapter from the old view; initRecyclerView attaches the same adapter to
        // the next view.
        recyclerView?.adapter = null
        recyclerView = null
        confirmDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        confirmDialog = null
        loadingDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        loadingDialog = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView(view)
        observeUiState()
    }

    private fun initRecyclerView(view: View) {
        with(view.findViewById<COUIRecyclerView>(R.id.recyclerView)) {
            FloatingRotationHelper.setup(requireActivity(), this)
            DarkModeUtils.setForceDarkAllowed(this, false)
            // With no item animator, each submitted list is drawn without change animations.
            this.itemAnimator = null
            this.setPressHideDivider(false)
            this.addItemDecoration(
                COUIRecyclerView.COUIRecyclerViewItemDecoration(requireContext())
            )
            this.layoutManager = COUILinearLayoutManager(requireContext())
            this.adapter = this@CloudDownloadListFragment.adapter
            // The reference is stored only after setup is complete, so updateDownloadList sees a
            // view that is already fully configured.
            recyclerView = this
        }
    }

    private fun observeUiState() {
        // Tied to the view lifecycle, so the observer ends with the view and each onViewCreated
        // registers a new one.
        listViewModel.getListState().observe(
            viewLifecycleOwner,
            ::updateDownloadList
        )
    }

    private fun showConfirmDialog(negativeListener: () -> Unit, positiveListener: () -> Unit) {
        // Any confirm dialog still showing is dismissed before the field is overwritten, so
        // onDestroyView can always reach the dialog that is current.
        if (confirmDialog?.isShowing == true) confirmDialog?.dismiss()
        confirmDialog = CloudCommonDialogHelper.createDialogBuilder(requireContext())
            .setTitle(getString(R.string.dialog_title_attention))
            .setMessage(getString(R.string.dialog_content_traffic_alert))
            .setNegativeButton(R.string.cancel) { _, _ ->
                negativeListener()
            }.setPositiveButton(getString(R.string.dialog_traffic_download_file_confirm)) { _, _ ->
                positiveListener()
            }.show()
    }

    private fun updateDownloadList(state: DownloadListUIState) {
        // The new adapter starts empty and receives dataList just below, unless the loading dialog
        // blocks the submit.
        if (state.shouldChangeAdapter) {
            adapter = DownloadGroupListAdapter(this@CloudDownloadListFragment)
            recyclerView?.adapter = adapter
        }
        // A local copy of the mutable property lets the null check smart-cast.
        val loadingDialog = loadingDialog
        // Lists that arrive during a bulk operation are skipped; hiding the dialog calls
        // refreshListIfNeed(true) to catch up.
        if (loadingDialog == null || !loadingDialog.isShowing) {
            CloudLog.info(TAG, "onDownloadListUIStateChanged submitList")
            adapter?.submitList(state.dataList)
        }
    }

    private fun openFile(downloadFileInfo: DownloadFileViewData) {
        CloudLog.info(TAG, "openFile ${downloadFileInfo.downloadInfo.fileName}")
        val file = File(downloadFileInfo.downloadInfo.filePath)
        // A missing file only shows a toast, and no intent is sent.
        if (!file.exists()) {
            ToastUtils.show(context, R.string.file_unexist)
            return
        }
        kotlin.runCatching {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            // Every type that is not IMAGE is opened as video.
            val fileType = if (downloadFileInfo.getFileType() == CloudFileType.IMAGE) {
                "image/*"
            } else {
                "video/*"
            }
            // getUriForFile throws if the file lies outside the provider's configured paths;
            // runCatching catches that, as well as a failure to start the activity, and logs it.
            val data = FileProvider.getUriForFile(
                requireContext(), "com.heytap.cloud.syncdownload.fileProvider",
                file
            )
            intent.setDataAndType(data, fileType)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            startActivity(intent)
        }.onFailure {
            CloudLog.error(TAG, "openFile ${downloadFileInfo.downloadInfo.fileName} error $it")
        }
    }

    private fun toggleLoadingDialog(show: Boolean) {
        if (show) {
            // A dialog is created only when none exists, so repeated true emissions never stack
            // dialogs.
            if (loadingDialog == null) {
                loadingDialog =
                    CloudCommonDialogHelper.createLoadingDialogBuilder(requireContext())
                        .setCancelable(false)
                        .show()
            }
        } else {
            loadingDialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
            loadingDialog = null
            // Called only on hide, after the field is cleared, so the next list submit goes
            // through.
            listViewModel.refreshListIfNeed(true)
        }
    }

    override fun onItemClick(position: Int) {
        val adapter = adapter ?: return
        // Stale positions are ignored; for example, position 5 with 5 items returns here.
        if (position < 0 || position >= adapter.itemCount) {
            return
        }
        CloudLog.info(TAG, "onItemClick position=$position")
        val item = adapter.currentList[position]
        if (item is DownloadFileViewData) {
            // In select mode a tap changes the selection instead of the transfer.
            if (item.isSelectMode()) {
                listViewModel.selectItem(item)
                return
            }
            // An unfinished paused item is resumed and any other unfinished item is paused; only
            // finished items reach openFile.
            if (!TransferStatusUtil.isFinished(item.transferStatus)) {
                if (TransferStatusUtil.isPaused(item.transferStatus)) {
                    // When the boolean is true, a traffic confirmation is shown first and the task
                    // resumes only on the positive button; when it is false, the task resumes at
                    // once.
                    listViewModel.getStorageInfo().observe(viewLifecycleOwner, {
                        if (it) {
                            listViewModel.trackPageShow()
                            showConfirmDialog({
                                listViewModel.trackNetWorkDialogBtn(false)
                            }, {
                                listViewModel.resumeTask(item.downloadInfo)
                                listViewModel.trackNetWorkDialogBtn(true)
                            })
                        } else {
                            listViewModel.resumeTask(item.downloadInfo)
                        }
                    })
                } else {
                    listViewModel.pauseTask(item.downloadInfo)
                }
                return
            }
            openFile(item)
            return
        }
        // Only category rows with type 1 act as a group start or pause toggle; other category
        // types do nothing.
        if (item is DownloadCategoryViewData && item.type == 1) {
            if (item.isDownloading) {
                // Each emission drives the loading dialog: true shows it, and false hides it and
                // refreshes the list.
                listViewModel.pauseTasks().observe(viewLifecycleOwner, {
                    toggleLoadingDialog(it)
                })
            }
            else
                listViewModel.getStorageInfo().observe(viewLifecycleOwner, {
                    if (it) {
                        listViewModel.trackPageShow()
                        showConfirmDialog({
                            listViewModel.trackNetWorkDialogBtn(false)
                        }, {
                            observeLoadingState()
                            listViewModel.trackNetWorkDialogBtn(true)
                        })
                    } else {
                        observeLoadingState()
                    }
                })
        }
    }

    /**
     * startTasks emissions show the loading dialog on true and hide it on false, which also
     * triggers a refresh.
     */
    private fun observeLoadingState() {
        listViewModel.startTasks().observe(
            viewLifecycleOwner,
            ::toggleLoadingDialog
        )
    }


    override fun onItemLongClick(position: Int) {
        val adapter = adapter ?: return
        if (position < 0 || position >= adapter.itemCount) {
            return
        }
        CloudLog.info(TAG, "onItemLongClick position=$position")
        val item = adapter.currentList[position]
        // A long press on a file row enters select mode with that item; category rows are ignored.
        if (item is DownloadFileViewData) {
            listViewModel.setSelectMode(true, item)
        }
    }

    companion object {
        private const val TAG = "CloudDownloadListFragment"
    }
}
