/*
 * Base fragment for lists of transfer items: it inflates a recycler list, fills it from a view
 * model that each subclass supplies, and turns taps into selection, pause, resume or open-file
 * actions. onViewCreated runs initView before initViewModel, so the adapter is attached before the
 * first page data is submitted. Page data, list status and a loading flag are observed through the
 * view lifecycle. Resuming one item or all items goes through checkAllPermission, then a network
 * check, then isCloudAvailable, which can put a confirmation dialog before the resume. The one
 * dialog reference is shared by showDialog and dismissDialog and is cleared when the view is
 * destroyed.
 */
package com.heytap.cloud.disk.fragment

import com.heytap.cloud.R

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.CallSuper
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.COUILinearLayoutManager
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.progressbar.COUIInstallLoadProgress
import com.heytap.cloud.disk.DalneTiaGlobalCache
import com.heytap.cloud.disk.ListStatus
import com.heytap.cloud.disk.adapter.DalneTiaFeedListAdapter
import com.heytap.cloud.disk.base.DalneTiaBaseFragment
import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaTransferViewData
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaTransferredHeaderViewData
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaTransferringHeaderViewData
import com.heytap.cloud.disk.util.DalneTiaFileHelper
import com.heytap.cloud.disk.util.DalneTiaNavigator
import com.heytap.cloud.disk.util.OpenFileUtil
import com.heytap.cloud.disk.viewmodel.DalneTiaCommonViewModel
import com.heytap.cloud.disk.viewmodel.DalneTiaTransferBaseViewModel
import com.heytap.cloud.ui.CloudBaseActivity
import com.heytap.cloud.ui.preference.OCloudPreferenceLineDecoration
import com.heytap.cloud.ui.utils.ResourceUtils
import com.heytap.cloud.ui.utils.ToastUtils
import com.nearme.dalnetia.module.filemanager.common.FileWrapper
import app.dalnetia.feed.DiskFeedViewFactory
import app.events.CloudDriveEvents
import utils.CloudLog
import track.CloudTrackManagerV3
import cloud.belrafen.feed.FeedAction
import cloud.zenberix.request.PermissionCallback
import ui.darkmode.DarkModeUtils
import ui.dialog.DialogUtil

/**
 * 上传下载的基类页面
 */
abstract class DalneTiaTransferBaseFragment : DalneTiaBaseFragment() {

    /**
     * Set in initView; the scroll listener and getParentView read it.
     */
    private var recyclerView: COUIRecyclerView? = null

    /**
     * Only its alpha is changed, by the scroll listener in initView.
     */
    private var backTopView: ImageView? = null

    /**
     * The dialog from showDialog, or null; showDialog checks it so only one is shown at a time.
     */
    private var dialog: AlertDialog? = null

    /**
     * Routes adapter taps by row type and mode: transfer rows toggle selection in select mode,
     * otherwise the tapped view decides between pause/resume and opening the file; header rows
     * control all transfers.
     */
    private val feedClickListener = object : DalneTiaFeedListAdapter.OnFeedClickListener {
        override fun onFeedClick(view: View, position: Int, viewData: BaseDalneTiaFeedViewData) {
            if (viewData is DalneTiaTransferViewData) {
                if (viewData.selectModel) {
                    transferViewModel.setItemSelected(viewData, !viewData.isChecked)
                } else {
                    // A tap on the progress view pauses or resumes, and a tap anywhere else on the
                    // row tries to open the finished file.
                    if (view is COUIInstallLoadProgress) {
                        onClickItemPauseOrResume(viewData)
                    } else {
                        onClickFinishItem(viewData)
                    }
                }
            }
            if (viewData is DalneTiaTransferringHeaderViewData) {
                onControlAllTransferViewClick(viewData)
            }
        }

        // Outside select mode a long press toggles the item's checked state and returns true to
        // consume the event; in select mode it returns false.
        override fun onFeedLongClick(
            view: View,
            position: Int,
            viewData: BaseDalneTiaFeedViewData
        ): Boolean {
            if (viewData is DalneTiaTransferViewData && !viewData.selectModel) {
                transferViewModel.setItemSelected(viewData, !viewData.isChecked)
                return true
            }
            return false
        }

        override fun onFeedAction(event: FeedAction): Boolean {
            return false
        }
    }

    /**
     * Subclasses can override this; any status not listed, such as a loaded list, only hides the
     * loading view.
     */
    protected open fun onListStatusChanged(listStatus: ListStatus) {
        when (listStatus) {
            ListStatus.LOADING, ListStatus.CLEAR_DATA_LOADING -> {
                showLoading()
            }
            ListStatus.EMPTY -> {
                showEmpty()
            }
            ListStatus.ERROR -> {
                showRetry()
            }
            else -> {
                hideLoading()
            }
        }
    }

    private fun dismissDialog() {
        dialog?.dismiss()
        // Clearing the field lets a later showDialog create a new dialog instead of seeing a
        // dismissed one.
        dialog = null
    }

    abstract fun createTransferViewModel(): DalneTiaTransferBaseViewModel

    /**
     * Created on first access through the subclass factory and then reused for the fragment's
     * lifetime.
     */
    private val transferViewModel: DalneTiaTransferBaseViewModel by lazy {
        createTransferViewModel()
    }

    /**
     * Scoped to the host activity, so first access needs the fragment to be attached.
     */
    private val commonViewModel: DalneTiaCommonViewModel by lazy {
        DalneTiaCommonViewModel.get(requireActivity())
    }

    private val factory = DiskFeedViewFactory()

    /**
     * A var because initViewModel replaces it when the page data has selectAll set.
     */
    private var adapter = DalneTiaFeedListAdapter(
        factory = factory,
        onFeedClickListener = feedClickListener
    )

    private var lineDecoration: OCloudPreferenceLineDecoration? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dalnetia_fragment_transfer, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dismissing here keeps no dialog open after the view it belongs to is gone.
        dismissDialog()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView(view)

        initViewModel()
    }


    override fun getParentView(): ViewGroup? {
        return recyclerView?.parent as ViewGroup
    }

    @CallSuper
    protected open fun initView(view: View) {
        recyclerView = view.findViewById(R.id.recycler_view)
        backTopView = view.findViewById(R.id.back_top_btn)
        recyclerView?.apply {
            layoutManager = COUILinearLayoutManager(context)
            isVerticalScrollBarEnabled = true
            adapter = this@DalneTiaTransferBaseFragment.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // canScrollVertically(-1) is true whenever the list is not at its top, so the
                    // back-to-top button shows only after scrolling down.
                    if (recyclerView.canScrollVertically(-1)){
                        backTopView?.alpha = 1f
                    }else{
                        backTopView?.alpha = 0f
                    }
                }
            })
            // With no item animator, rows that change on each progress update are redrawn in place
            // without change animations.
            itemAnimator = null
            // Removes any earlier decoration so this list keeps a single one.
            lineDecoration?.apply {
                removeItemDecoration(this)
            }
            DarkModeUtils.setForceDarkAllowed(this, false)
            lineDecoration = OCloudPreferenceLineDecoration(context)
            addItemDecoration(lineDecoration!!)
        }
    }

    private fun initViewModel() {
        // Reading the lazy property here creates the view model once before the three observers
        // are added.
        val transferViewModel = transferViewModel
        transferViewModel.getPageData().observe(viewLifecycleOwner) { dataList ->
            if (dataList.selectAll) {
                // 全选时重新创建 adapter
                adapter = DalneTiaFeedListAdapter(
                    factory = factory,
                    onFeedClickListener = feedClickListener
                )
                // The new adapter must be set on the recycler, or submitList would feed an adapter
                // that is not shown.
                recyclerView?.adapter = adapter
            }
            val start = System.currentTimeMillis()
            CloudLog.info("diffTime", "start:$start")
            adapter.submitList(dataList.dataList) {
                CloudLog.info(
                    "diffTime",
                    "start:$start diff size:${dataList.dataList.size} cost:${System.currentTimeMillis() - start}"
                )
            }
            // The line decoration is told the index just before the transferred-items header: a
            // header at index 5 gives 4; with no header, indexOfFirst returns -1, so -2 is passed.
            val headerPos =
                dataList.dataList.indexOfFirst { it is DalneTiaTransferredHeaderViewData }
            lineDecoration?.setLastPosition(headerPos - 1)
        }

        transferViewModel.getListStatus().observe(viewLifecycleOwner) { listStatus: ListStatus ->
            onListStatusChanged(listStatus)
        }

        transferViewModel.getLoadingLive().observe(viewLifecycleOwner) { showLoading ->
            val activity = requireActivity() as CloudBaseActivity
            if (showLoading) {
                activity.showLoadingDialog(false)
            } else {
                activity.hideLoadingDialog()
            }
        }
    }

    /**
     * 传输结束点击事件
     */
    private fun onClickFinishItem(data: DalneTiaTransferViewData) {
        // Only items whose transferStatus is 4 can be opened; taps on other items do nothing.
        if (data.transferStatus != 4) {
            return
        }
        // If fileType is 4 but the local file is missing, the else branch runs and shows the
        // file-not-found toast.
        if (data.fileType == 4 && DalneTiaFileHelper.fileExists(data.localPath)) {
            transferViewModel.getMediaPreview(data).observe(this) { info ->
                if (info != null) {
                    DalneTiaNavigator.openLocalImageBrowser(
                        requireContext(),
                        info.clickPos,
                        info.dataList,
                        true
                    )
                }
            }
            // The tracking event is sent as soon as the preview is requested, whether or not
            // preview info arrives.
            CloudTrackManagerV3.getInstance()
                .upload2(CloudDriveEvents.checkPicEvent())
        } else {
            if (DalneTiaFileHelper.fileExists(data.localPath)) {
                val fileWrapper = FileWrapper(data.localPath)
                // The URI result goes to OpenFileUtil, which handles opening the file for the
                // activity.
                commonViewModel.getOpenFileUri(fileWrapper).observe(this) { dataResult ->
                    OpenFileUtil.responseOpenFileResult(requireActivity(), dataResult)
                }
            } else {
                ToastUtils.showToast(requireContext(), ResourceUtils.getString(R.string.toast_file_not_exists))
            }
        }
    }

    /**
     * 暂停和继续
     */
    private fun onClickItemPauseOrResume(data: DalneTiaTransferViewData) {
        // Status 0 or 1 pauses the item, 2 or 3 starts the resume checks, and any other value is
        // ignored.
        when (data.transferStatus) {
            0, 1 -> {
                transferViewModel.pauseItem(data)
            }
            2, 3 -> {
                // Only onPermissionGranted acts; onResult is left empty.
                checkAllPermission(object : PermissionCallback {
                    override fun onResult(permissions: List<String>) {}

                    override fun onPermissionGranted() {
                        commonViewModel.isNetworkAvailable().observe(
                            viewLifecycleOwner
                        ) { networkEnable ->
                            if (networkEnable) {
                                commonViewModel.isCloudAvailable().observe(
                                    this@DalneTiaTransferBaseFragment
                                ) { needApply ->
                                    if (needApply) {
                                        showDialog(DialogInterface.OnClickListener { _, _ ->
                                            transferViewModel.resumeItem(data)
                                            DalneTiaGlobalCache.setEnableUseGprsTransferInCurProgress()
                                        })
                                    } else {
                                        transferViewModel.resumeItem(data)
                                    }
                                }
                            } else {
                                ToastUtils.showToast(
                                    context,
                                    R.string.dalnetia_toast_no_network_please_check_and_retry
                                )
                            }
                        }
                    }
                })
            }
            else -> {}
        }
    }

    /**
     * 全部暂停、继续
     */
    private fun onControlAllTransferViewClick(data: DalneTiaTransferringHeaderViewData) {
        // pauseStatus false means the header offers pause-all; true means it offers resume-all.
        if (!data.pauseStatus) {
            pauseAllTransferTask()
        } else {
            checkAllPermission(object : PermissionCallback {
                override fun onResult(permissions: List<String>) {}
                override fun onPermissionGranted() {
                    commonViewModel.isNetworkAvailable().observe(viewLifecycleOwner) { networkEnable ->
                        if (networkEnable) {
                            commonViewModel.isCloudAvailable().observe(
                                this@DalneTiaTransferBaseFragment
                            ) { needApply ->
                                if (needApply) {
                                    showDialog(DialogInterface.OnClickListener { _, _ ->
                                        transferViewModel.resumeAll()
                                        DalneTiaGlobalCache.setEnableUseGprsTransferInCurProgress()
                                    })
                                } else {
                                    // resumeAllTransferTask runs isCloudAvailable again and may
                                    // show the dialog itself before resuming.
                                    resumeAllTransferTask()
                                }
                            }
                        } else {
                            ToastUtils.showToast(
                                context,
                                R.string.dalnetia_toast_no_network_please_check_and_retry
                            )
                        }
                    }
                }
            })
        }
    }

    private fun pauseAllTransferTask() {
        transferViewModel.pauseAll()
    }

    private fun resumeAllTransferTask() {
        // Observed with the fragment as owner; a true result shows the confirm dialog, and false
        // resumes all tasks straight away.
        commonViewModel.isCloudAvailable().observe(this) { allow ->
            if (allow) {
                showDialog(DialogInterface.OnClickListener { _, _ ->
                    //确认流量下载
                    transferViewModel.resumeAll()
                    DalneTiaGlobalCache.setEnableUseGprsTransferInCurProgress()
                })
            } else {
                transferViewModel.resumeAll()
            }
        }
    }

    private fun showDialog(listener: DialogInterface.OnClickListener) {
        // A second request while a dialog is showing is dropped, so repeated taps do not stack
        // dialogs.
        if (dialog?.isShowing == true) {
            return
        }
        // The listener goes to DialogUtil.showRetryDialog, and the dialog is kept so dismissDialog
        // can close it later.
        dialog = DialogUtil.showRetryDialog(requireContext(), listener)
    }
}
