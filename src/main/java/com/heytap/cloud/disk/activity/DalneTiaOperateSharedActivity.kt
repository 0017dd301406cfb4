/*
 * This activity takes files shared into the cloud disk, either from the system share sheet or from
 * an intent with an operate type, and uploads them to the folder the user picks. initFragment
 * calls initData, which picks a path and asks the choose-nav view model to turn the URIs into
 * upload entries. The result arrives asynchronously through the shareState and systemShareState
 * observers, which fill shareUploadData. Picking a folder then runs a permission check, a cloud
 * availability check and uploadFiles. On a successful upload it notifies the SDK, opens the
 * transfer page and finishes. Whether waitUploadBatches is empty decides both the upload type and
 * whether batch info is enqueued.
 */
package com.heytap.cloud.disk.activity

import com.heytap.cloud.R

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import utils.CloudLog
import cloud.zenberix.request.PermissionCallback
import com.heytap.cloud.commonbase.utils.CloudActivityManager
import com.heytap.cloud.commonbase.utils.CollectionUtils
import com.heytap.cloud.disk.DalneTiaGlobalCache
import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData
import com.heytap.cloud.disk.model.FeedState
import com.heytap.cloud.disk.model.bean.DalneTiaUploadFile
import com.heytap.cloud.disk.util.DalneTiaNavigator
import com.heytap.cloud.disk.viewmodel.DalneTiaChooseNavViewModel
import com.heytap.cloud.disk.viewmodel.DalneTiaCommonViewModel
import com.heytap.cloud.ui.utils.ResourceUtils
import com.heytap.cloud.ui.utils.ToastUtils
import com.heytap.sdk.clouddisk.FileBatch
import com.nearme.dalnetia.data.DataHolder
import com.nearme.dalnetia.manager.sdknotify.SDKNotifyManager
import com.nearme.dalnetia.util.SystemShareUtil
import ui.dialog.DialogUtil

class DalneTiaOperateSharedActivity : DalneTiaBaseChooseNavActivity() {

    /**
     * Only the share-state observers add to this list, and initData clears it. Its size drives the
     * success toast and the count reported to SDKNotifyManager.
     */
    private val shareUploadData = arrayListOf<DalneTiaUploadFile>()

    private val commonViewModel3: DalneTiaCommonViewModel by lazy {
        DalneTiaCommonViewModel.get(this)
    }

    private val chooseNavViewModel: DalneTiaChooseNavViewModel by lazy {
        ViewModelProvider(this)[DalneTiaChooseNavViewModel::class.java]
    }

    /**
     * Filled only on the operate-type-5 path. When it is not empty, the upload uses type 2 instead
     * of 1 and the batches are enqueued on success.
     */
    private val waitUploadBatches = arrayListOf<FileBatch>()

    /**
     * Stays empty unless the intent carries a "from_package" extra. It is passed along with every
     * SDK notification.
     */
    private var fromPackage: String = ""

    companion object {
        private const val TAG = "DalneTiaOperateSharedActivity"
    }


    /**
     * Returns before any entries exist. The result comes back through the shareState observer set
     * up in initViewModel.
     */
    private fun createShareUploadData(uriList: List<Uri>) {
        CloudLog.debug(
            TAG, "createShareUploadData start!"
        )
        chooseNavViewModel.createShareUploadData(uriList)
    }

    /**
     * Like createShareUploadData, but the result comes back through systemShareState.
     */
    private fun createSystemShareUploadData(uriList: List<Uri>) {
        CloudLog.debug(
            TAG, "createSystemShareUploadData start!"
        )
        chooseNavViewModel.createSystemShareUploadData(uriList)
    }

    private fun dealFromSysShare(intent: Intent) {
        CloudLog.warn(TAG, "dealFromSysShare")
        val urisFromClipData = SystemShareUtil.getUrisFromClipData(intent.clipData)
        // With no URIs in the clip data there is nothing to convert, so the user sees a failure
        // toast and the screen closes.
        if (urisFromClipData.isEmpty()) {
            CloudLog.warn(TAG, "dealFromSysShare fail: urisFromClipData is empty")
            ToastUtils.show(this, R.string.dalnetia_prepare_upload_data_fail)
            finish()
            return
        }
        // This logs before the asynchronous result arrives, so it shows the list as initData left
        // it, not the converted count.
        CloudLog.debug(
            TAG, "System share end shareUploadData size:" + shareUploadData.size + "!"
        )
        createSystemShareUploadData(urisFromClipData)
    }

    private fun dealNotFromSysShare(intent: Intent) {
        val operateType = getOperateType(intent)
        CloudLog.warn(TAG, "dealNotFromSysShare start mOperateType:$operateType!")
        try {
            // If reading the extra throws, the error is logged and fromPackage keeps its empty
            // default.
            val extra2 = intent.getStringExtra("from_package")
            fromPackage = extra2 ?: ""
        } catch (e: Exception) {
            CloudLog.error(TAG, "get extra2 form intent error: ${e.message}")
        }
        // Type 3 reads URIs straight from the intent and type 5 reads batches from DataHolder. Any
        // other value, including -1 for a missing extra, gets a toast and closes.
        when (operateType) {
            3 -> handleTypeUpload(intent)
            5 -> handleTypeBatch()
            else -> {
                CloudLog.warn(
                    TAG, "dealNotFromSysShare unsupported operation, operateType = $operateType"
                )
                ToastUtils.show(this, R.string.dalnetia_prepare_upload_data_fail)
                finish()
            }
        }
    }

    /**
     * 获取OperateType
     */
    private fun getOperateType(intent: Intent?): Int {
        return try {
            // Returns -1 when the intent is null, the extra is absent, or reading it throws.
            intent?.getIntExtra("intent_operate_type", -1) ?: -1
        } catch (e: Exception) {
            CloudLog.error(TAG, "get extra2 form intent error: ${e.message}")
            -1
        }
    }

    /**
     * 从List<FileBatch>中收集所有的Uri并放入一个untitledUris列表中
     */
    private fun collectUrisFromBatches(fileBatches: List<FileBatch>): List<Uri> {
        // Flattens the batches in order and keeps duplicates. For example, batches holding 2 and 3
        // URIs give 5 URIs, the first batch's URIs first.
        val untitledUris = arrayListOf<Uri>()
        fileBatches.forEach { fileBatch ->
            fileBatch.fileUris.forEach { uri ->
                untitledUris.add(uri)
            }
        }
        return untitledUris
    }

    private fun handleTypeBatch() {
        CloudLog.warn(
            TAG, "handleTypeBatch start!"
        )
        try {
            // A null or non-list value makes the cast throw, and the catch leaves
            // waitUploadBatches empty, so the check below finishes the activity. Because of type
            // erasure, the elements are not checked at this cast.
            val obj =
                DataHolder.getInstance().getData("upload_uri_batches") as List<FileBatch>
            waitUploadBatches.addAll(obj)
        } catch (e: Exception) {
            CloudLog.error(TAG, "Data must to be List<FileBatch> type")
        }
        if (CollectionUtils.isEmpty(waitUploadBatches)) {
            CloudLog.error(TAG, "The mWaitUploadBatches should not be null!")
            finish()
            return
        }
        // All URIs from every batch go through one conversion. The batches stay in
        // waitUploadBatches for the success notification.
        createShareUploadData(collectUrisFromBatches(waitUploadBatches))
        CloudLog.warn(
            TAG,
            "handleTypeBatch end waitUploadBatches size:" + waitUploadBatches.size + "!"
        )
    }

    private fun handleTypeUpload(intent: Intent) {
        CloudLog.warn(
            TAG, "handleTypeUpload start!"
        )
        val uriList: MutableList<Uri>? =
            intent.getParcelableArrayListExtra("upload_uri_list")
        // A missing or empty list finishes the activity without a toast, unlike the other failure
        // paths.
        if (uriList != null && !CollectionUtils.isEmpty(uriList)) {
            createShareUploadData(uriList)
            CloudLog.debug(
                TAG,
                "handleTypeUpload end mShareUploadData size:" + shareUploadData.size + "!"
            )
        } else {
            CloudLog.error(TAG, "The uniqueId should not be null!")
            finish()
        }
    }

    private fun handleUploadFileConfirm() {
        CloudLog.warn(TAG, "handleUploadFileConfirm mShareUploadData size:: ${shareUploadData.size}")
        // Passes a copy, so later changes to shareUploadData do not reach the list handed to
        // uploadFiles. The second argument is 2 in batch mode and 1 otherwise.
        if (waitUploadBatches.isNotEmpty()) {
            this.viewModel.uploadFiles(
                ArrayList(shareUploadData),
                2
            )
        } else {
            this.viewModel.uploadFiles(
                ArrayList(shareUploadData),
                1
            )
        }
    }

    private fun onUploadFileResult(state: FeedState) {
        CloudLog.debug(TAG, "onUploadFileResult, status = ${state.javaClass.simpleName}")
        // Success finishes the activity through onUploadFileSuccess. Failure only logs and hides
        // the dialog, so the user stays on the folder picker and can try again.
        when (state) {
            is FeedState.Loading -> showLoadingDialog(false)
            is FeedState.Success -> {
                onUploadFileSuccess()
                hideLoadingDialog()
            }

            is FeedState.Failure -> {
                CloudLog.error(TAG, "uploadFile fail: code = ${state.code}, msg = ${state.msg}")
                hideLoadingDialog()
            }

            else -> {}
        }
    }

    private fun onUploadFileSuccess() {
        CloudLog.debug(TAG, "onUploadFileSuccess")
        if (waitUploadBatches.isNotEmpty()) {
            // Builds one FileParams per upload entry, carrying its path and uri, so the SDK
            // receives the original batches next to the resolved files.
            val fileParamsList = arrayListOf<SDKNotifyManager.FileParams>()
            for (file in shareUploadData) {
                val fileParams = SDKNotifyManager.FileParams()
                fileParams.filePath = file.path // 设置文件路径
                fileParams.uri = file.uri
                fileParamsList.add(fileParams)
            }
            SDKNotifyManager.getInstance()
                .enqueueBatchInfo(waitUploadBatches, fileParamsList, fromPackage)
        }
        // Uses a plural resource with the entry count as both quantity and argument. For example,
        // 3 entries pick the plural form and show 3.
        ToastUtils.showText(
            this,
            ResourceUtils.getQuantityString(
                R.plurals.dalnetia_upload_in,
                shareUploadData.size,
                shareUploadData.size
            )
        )
        // Runs in both batch and non-batch mode and always reports success together with the
        // number of entries queued.
        SDKNotifyManager.getInstance()
            .notifyEnqueueResult(true, shareUploadData.size, fromPackage)
        DalneTiaNavigator.openTransfer(this, true)
        finish()
    }

    private fun uploadFileOnGetPermission() {
        // When the value is true, a retry dialog is shown, and confirming it starts the upload and
        // then calls setEnableUseGprsTransferInCurProgress. When it is false, the upload starts
        // right away.
        commonViewModel3.isCloudAvailable().observe(this@DalneTiaOperateSharedActivity) { isAvailable ->
            if (isAvailable) {
                DialogUtil.showRetryDialog(
                    this,
                    DialogInterface.OnClickListener { dialog, which ->
                        handleUploadFileConfirm()
                        DalneTiaGlobalCache.setEnableUseGprsTransferInCurProgress()
                    })
            } else {
                handleUploadFileConfirm()
            }
        }
    }

    private fun initData() {
        // Clearing both lists first makes sure old entries or batches never mix with the new
        // intent's data.
        shareUploadData.clear()
        waitUploadBatches.clear()
        if (intent == null) {
            CloudLog.warn(TAG, "initData fail: intent == null")
            ToastUtils.show(this, R.string.dalnetia_prepare_upload_data_fail)
            finish()
            return
        }
        if (SystemShareUtil.isFromSysShare(intent)) {
            dealFromSysShare(intent)
        } else {
            dealNotFromSysShare(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so other instances of this activity are handled before the
        // base class sets anything up.
        CloudActivityManager.finishActivitiesOf(DalneTiaOperateSharedActivity::class.java)
        super.onCreate(savedInstanceState)
    }

    override fun initFragment(savedInstanceState: Bundle?) {
        super.initFragment(savedInstanceState)
        val fileSavePosition = ResourceUtils.getString(R.string.cd_upload_to_current_page)
        setConfirmText(fileSavePosition)

        // Conversion starts only while the view model is idle, so a view model that already ran or
        // is running one is not asked again.
        if (chooseNavViewModel.isIdle) {
            initData()
        }
    }

    override fun shouldCheckLogin(): Boolean {
        return true
    }

    /**
     * The chosen folder is not read here. Selection only triggers the permission and upload flow.
     */
    override fun onDirNavSelected(dirNavViewData: BaseDalneTiaFeedViewData) {
        CloudLog.warn(TAG, "confirmNav")
        checkAllPermission(object : PermissionCallback {
            // The upload starts once storage access is granted. A refusal leaves the screen as it is.
            override fun onPermissionGranted() {
                uploadFileOnGetPermission()
            }

            override fun onPermissionRejected(rejectPermissions: List<String>) {
            }
        })
    }

    override fun initViewModel() {
        super.initViewModel()
        // Every upload state change goes to onUploadFileResult, which drives the loading dialog
        // and the success path.
        viewModel.uploadState.observe(this) { state ->
            onUploadFileResult(state)
        }

        // Confirm stays disabled while URIs are being converted. On success the entries are
        // appended, and if the list is still empty afterwards the user sees a failure toast and
        // the screen closes.
        chooseNavViewModel.shareState.observe(this) { state ->
            when (state) {
                is DalneTiaChooseNavViewModel.ShareState.Loading -> {
                    setConfirmEnabled(false)
                    showLoadingDialog(false)
                }
                is DalneTiaChooseNavViewModel.ShareState.Success -> {
                    CloudLog.debug(
                        TAG,
                        "createShareUploadData end! size: ${state.data.size}"
                    )
                    setConfirmEnabled(true)
                    hideLoadingDialog()
                    shareUploadData.addAll(state.data)
                    if (shareUploadData.isEmpty()) {
                        ToastUtils.show(this, R.string.dalnetia_prepare_upload_data_fail)
                        finish()
                        return@observe
                    }
                }

                else -> {
                    CloudLog.debug(TAG, "shareUploadDataResult status = $state")
                }
            }
        }
        // Mirrors the shareState observer for the system-share path, with the same loading, append
        // and empty-result handling.
        chooseNavViewModel.systemShareState.observe(this) { state ->
            when (state) {
                is DalneTiaChooseNavViewModel.ShareState.Loading -> {
                    setConfirmEnabled(false)
                    showLoadingDialog(false)
                }
                is DalneTiaChooseNavViewModel.ShareState.Success -> {
                    CloudLog.debug(
                        TAG, "createSystemShareUploadData end! size: ${state.data.size}"
                    )
                    setConfirmEnabled(true)
                    hideLoadingDialog()
                    shareUploadData.addAll(state.data)
                    if (shareUploadData.isEmpty()) {
                        ToastUtils.show(this, R.string.dalnetia_prepare_upload_data_fail)
                        finish()
                        return@observe
                    }
                }

                else -> {
                    CloudLog.debug(TAG, "systemShareUploadDataResult status = $state")
                }
            }
        }
    }
}
