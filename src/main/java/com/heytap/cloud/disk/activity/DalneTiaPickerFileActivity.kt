/*
 * Runs a file picker that browses a directory feed, lets the user select files and starts their
 * upload. The media type and the starting directory come from the launch intent, and they feed a
 * picker view model. That view model's LiveData streams drive the list, the toolbar title, the
 * select-all menu item, the upload button, the directory header and the album spinner. Clicks on
 * items, the header and menu items go back into the view model through enterDir, setItemSelected
 * and setSelectAll. When the upload state succeeds, the activity shows a toast, opens the transfer
 * page and finishes.
 */
package com.heytap.cloud.disk.activity

import com.heytap.cloud.R

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.GridLayoutManager
import app.dalnetia.feed.DiskFeedViewFactory
import app.events.CloudDriveEvents
import utils.CloudLog
import cloud.belrafen.feed.FeedAction
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.toolbar.COUIToolbar
import com.heytap.cloud.disk.DalneTiaGlobalCache
import com.heytap.cloud.disk.adapter.DalneTiaFeedListAdapter
import com.heytap.cloud.disk.feedview.DiskDirNavFeedItemView
import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaDirNavViewData
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaFileViewData
import com.heytap.cloud.disk.model.FeedState
import com.heytap.cloud.disk.model.bean.AlbumFolderInfo
import com.heytap.cloud.disk.model.bean.LocalFileViewType
import com.heytap.cloud.disk.util.DalneTiaNavigator
import com.heytap.cloud.disk.util.DalneTiaUtils
import com.heytap.cloud.disk.viewmodel.DalneTiaCommonViewModel
import com.heytap.cloud.disk.viewmodel.DalneTiaPickerViewModel
import com.heytap.cloud.disk.widget.DalneTiaAlbumPickerSpinner
import com.heytap.cloud.disk.widget.CloudGridSpacingItemDecoration
import com.heytap.cloud.ui.preference.OCloudPreferenceLineDecoration
import com.heytap.cloud.ui.utils.ResourceUtils
import com.heytap.cloud.ui.utils.ToastUtils
import com.heytap.cloud.ui.utils.ViewSizeUtils
import com.heytap.cloud.ui.utils.WindowInsetsUtils
import com.cloud.base.commonsdk.baseutils.DensityUtils
import theme.ThemeUtils
import track.CloudTrackManagerV3
import ui.darkmode.DarkModeUtils
import ui.dialog.DialogUtil
import ui.layout.ViewStyler

private const val TAG = "DalneTiaPickerFileActivity"

/**
 * [云盘选择文件Activity]
 */
class DalneTiaPickerFileActivity : DalneTiaBaseActivity(), DalneTiaFeedListAdapter.OnFeedClickListener {
    /**
     * findViewById runs only on the first read of each of these, so none of them may be read
     * before the activity's content view exists.
     */
    private val toolbar by lazy { findViewById<COUIToolbar>(R.id.actionBar) }
    private val recyclerView by lazy { findViewById<COUIRecyclerView>(R.id.recyclerView) }
    private val uploadNavTextView by lazy { findViewById<AppCompatTextView>(R.id.selectNavigationText) }
    private val uploadEntrance by lazy { findViewById<COUIButton>(R.id.upload_entrance_ui) }
    private val bottomHandlePanel by lazy { findViewById<View>(R.id.bottomHandlePanel) }
    private val stubAlbumSpinner by lazy { findViewById<ViewStub>(R.id.stubAlbumSpinner) }
    private val stubDirNav by lazy { findViewById<ViewStub>(R.id.stubDirNav) }
    /**
     * The same diff callback is passed to every adapter instance, including those created on
     * refresh.
     */
    private val diffCallback = DiskFeedViewFactory()
    /**
     * Declared var because submitFeedList swaps in a new adapter whenever a refresh arrives.
     */
    private var feedListAdapter = DalneTiaFeedListAdapter(diffCallback, this)
    private var selectNavigationLauncher: ActivityResultLauncher<Intent>? = null
    private var gridSpacingDecoration: CloudGridSpacingItemDecoration? = null
    /**
     * A missing intent or extra falls back to BROWSER, but an extra of any other class makes the
     * `as` cast throw ClassCastException.
     */
    private val localFileViewType by lazy {
        (intent?.getSerializableExtra("KEY_MEDIA_TYPE")
            ?: LocalFileViewType.BROWSER) as LocalFileViewType
    }
    /**
     * Built on first access with localFileViewType, so the media type stays fixed for this view
     * model's lifetime.
     */
    private val pickerViewModel by lazy {
        DalneTiaPickerViewModel.create(this, localFileViewType)
    }
    /**
     * Stays null until the first directory-nav emission inflates the stub.
     */
    private var dirNavView: DiskDirNavFeedItemView? = null

    /**
     * Only used by handleUploadFileConfirm to check network and cloud availability before
     * uploading.
     */
    private val commonViewModel by lazy { DalneTiaCommonViewModel.get(this) }

    /**
     * Stays null until the first album map arrives, and setupAlbumSpinner fills it at most once.
     */
    private var albumPickerSpinner: DalneTiaAlbumPickerSpinner? = null
    private val albumPickerSpinnerCallback by lazy {
        object : DalneTiaAlbumPickerSpinner.Callback {
            /**
             * While the album list is open, select-all is disabled and loses its title.
             */
            override fun onPickerOpened() {
                setToolbarSelectAllVisible(false)
            }

            override fun onAlbumSelected(albumInfo: AlbumFolderInfo?) {
                pickerViewModel.selectAlbumDir(albumInfo?.folderPath)
            }

            /**
             * This does nothing when the menu lacks the select-all item. Otherwise it sets
             * visibility from isSelectMode and restores the title from isSelectAllChecked.
             */
            override fun onPickerDismissed() {
                toolbar.menu.findItem(R.id.action_select_all)?.let { item ->
                    item.isVisible = pickerViewModel.isSelectMode
                    setToolbarSelectAllVisible(true)
                }
            }
        }
    }

    override fun getLayoutResId() = R.layout.activity_picker_file

    /**
     * Gives the base class the recycler view's parent as the container it works in.
     */
    override fun getParentView(): ViewGroup {
        return recyclerView.parent as ViewGroup
    }

    override fun getNearToolbar(): COUIToolbar {
        return toolbar
    }

    /**
     * The toolbar title starts empty until updateSelectedCount writes it. Select-all starts
     * disabled, and because false is passed the view model is not read here.
     */
    override fun initToolbar() {
        setActionBarAndContentTopPadding(toolbar.rootView, null)
        toolbar.title = ""
        toolbar.inflateMenu(R.menu.menu_folder_picker_detail)
        toolbar.setIsTitleCenterStyle(true)
        toolbar.setNavigationOnClickListener { onCloseClick(it) }
        setToolbarSelectAllVisible(false)
        toolbar.setOnMenuItemClickListener { menuItem ->
            onMenuItemClick(menuItem)
        }
    }

    /**
     * Only request code 101 with RESULT_OK is handled. A result with no "selected_ids" list is
     * logged as null and ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101 && resultCode == RESULT_OK) {
            val selectedList = data?.getStringArrayListExtra("selected_ids")
            CloudLog.d(TAG, "onActivityResult selectedIds.size = ${selectedList?.size}")
            selectedList?.let {
                pickerViewModel.updateSelectedIds(it)
            }
        }
    }

    /**
     * The panel gets its navigation-bar padding first, and only then does the list's bottom margin
     * take the panel's height.
     */
    override fun onApplyWindowInsetsContentView(contentView: View, insets: WindowInsetsCompat) {
        super.onApplyWindowInsetsContentView(contentView, insets)
        WindowInsetsUtils.applyNavigationBarPadding(window, bottomHandlePanel)
        ViewSizeUtils.setBottomMarginToHeightOf(
            recyclerView,
            bottomHandlePanel
        )
    }

    /**
     * initView installs the adapter and listeners before initViewModel attaches observers and
     * calls loadData. The launcher is registered straight on the registry without a lifecycle
     * owner, which is why onDestroy has to unregister it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initViewModel()
        selectNavigationLauncher =
            activityResultRegistry.register(
                "mSelectNavigationLauncher",
                ActivityResultContracts.StartActivityForResult()
            ) { result ->
                onNavigationResult(result)
            }
    }

    private fun initView() {
        initRecyclerView()
        setNavigationBarBackgroundColor(ThemeUtils.getAttrColor(this, R.attr.dalneTiaToolbarBackground))
        ViewStyler.applyDefaultWrap(uploadNavTextView)
        uploadNavTextView.setOnClickListener { onUploadNavClick(it) }
        uploadEntrance.setOnClickListener { onUploadEntranceClick(it) }
    }

    /**
     * Clearing the spinner callback keeps the spinner from calling back into the activity after
     * destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        selectNavigationLauncher?.unregister()
        albumPickerSpinner?.setCallback(null)
    }

    /**
     * Anything that is not a DalneTiaFileViewData is ignored. In IMAGE mode an item with fileType
     * 4 opens the image browser, and this check runs before the folder check. A folder is entered
     * with the current selection carried over. Any other item toggles its checked state.
     */
    override fun onFeedClick(
        view: View,
        position: Int,
        data: BaseDalneTiaFeedViewData
    ) {
        val viewData = data as? DalneTiaFileViewData ?: return
        if (localFileViewType == LocalFileViewType.IMAGE && viewData.fileType == 4) {
            openFileDetail(viewData)
        } else if (viewData.isFolderFlag) {
            pickerViewModel.enterDir(viewData, pickerViewModel.selectedIds)
        } else {
            pickerViewModel.setItemSelected(data, !data.isChecked)
        }
    }

    /**
     * Long presses are never consumed.
     */
    override fun onFeedLongClick(
        view: View,
        position: Int,
        data: BaseDalneTiaFeedViewData
    ): Boolean {
        return false
    }

    /**
     * Directory and checkbox actions mirror onFeedClick and report true as handled. Every other
     * action returns false, so the caller can deal with it.
     */
    override fun onFeedAction(event: FeedAction): Boolean {
        when (event) {
            is FeedAction.OnDirClick -> {
                pickerViewModel.enterDir(
                    data = event.viewData,
                    selectedItemIds = pickerViewModel.selectedIds
                )
                return true
            }

            is FeedAction.OnCheckBoxClick -> {
                pickerViewModel.setItemSelected(event.viewData, !event.viewData.isChecked)
                return true
            }

            else -> {
                return false
            }
        }
    }

    /**
     * loadData comes last, so the first list and state emissions already find all observers
     * attached.
     */
    private fun initViewModel() {
        // Falls back to the default nav when the extra is missing or is not a
        // DalneTiaDirNavViewData.
        val dirNav = intent?.getParcelableExtra<Parcelable>(
            "key_dir_nav"
        ) as? DalneTiaDirNavViewData ?: DalneTiaUtils.createDirNav()
        pickerViewModel.setDirNav(
            dirNavViewData = dirNav,
        )
        // Sets the button and title right away from the current count, with 0 when no value exists
        // yet.
        updateSelectedCount(pickerViewModel.selectedCount.value ?: 0)
        pickerViewModel.selectMode.observe(this) {
            setToolbarSelectAllVisible(it)
        }
        pickerViewModel.selectAll.observe(this) {
            updateSelectAllTitle(it)
        }
        pickerViewModel.selectedCount.observe(this) {
            updateSelectedCount(it)
        }
        // The navigation text shows the root title of the current directory.
        pickerViewModel.getCurrentDirNavData().observe(this) {
            uploadNavTextView.text = it.rootTitle
        }
        // The first emission inflates the album spinner, and later ones only replace its albums.
        pickerViewModel.getAlbumDirMapData().observe(this) {
            swapAlbumDirData(it)
        }
        pickerViewModel.getDirNavData().observe(this) {
            updateDirNav(it)
        }
        // result carries list loading state, while uiState below carries the upload flow.
        pickerViewModel.result.observe(this) {
            onDataListUiStateChange(it)
        }
        pickerViewModel.uiState.observe(this) {
            onUploadFileResult(it)
        }
        pickerViewModel.loadData()
    }

    /**
     * Only RESULT_OK with a DalneTiaDirNavViewData under "result_dir_nav" changes the directory.
     * That directory is set with force = true, and anything else leaves the current directory as
     * it is.
     */
    private fun onNavigationResult(result: ActivityResult) {
        CloudLog.d(TAG, "activity result code:${result.resultCode}")
        if (result.resultCode == RESULT_OK) {
            val viewData = result.data?.getParcelableExtra<Parcelable>(
                "result_dir_nav"
            ) as? DalneTiaDirNavViewData ?: return
            pickerViewModel.setDirNav(
                dirNavViewData = viewData,
                force = true,
            )
        }
    }

    /**
     * States other than Loading, Success and Failure are ignored.
     */
    private fun onDataListUiStateChange(status: FeedState) {
        CloudLog.d(TAG, "onDataListUiStateChange, status = ${status.javaClass.simpleName}")
        when (status) {
            is FeedState.Loading -> {
                onDataListLoading(status)
            }

            is FeedState.Success -> {
                onDataListSuccess(status)
            }

            is FeedState.Failure -> {
                onDataListFail(status)
            }

            else -> {}
        }
    }

    /**
     * A failure is only logged, so the list and loading view keep whatever they showed before.
     */
    private fun onDataListFail(fail: FeedState.Failure) {
        CloudLog.e(TAG, "dataListUiState fail: code = ${fail.code}, msg = ${fail.msg}")
    }

    private fun onDataListLoading(loading: FeedState.Loading) {
        showLoadingState()
        setToolbarSelectAllVisible(false)
    }

    /**
     * An empty page dismisses the loading state and disables select-all. For example, a page of 3
     * folders and 2 files counts 2 selectable files, so select-all is enabled.
     */
    private fun onDataListSuccess(success: FeedState.Success) {
        CloudLog.d(
            TAG,
            "dataListUiState success: size = ${success.data.size}, " +
                    "isRefresh = ${success.isRefresh}, " +
                    "isComplete = ${success.isComplete}"
        )
        submitFeedList(success.data, success.isRefresh)
        if (success.data.isEmpty()) {
            dismissLoadingState()
            setToolbarSelectAllVisible(false)
        } else {
            hideLoadingView()
            // Only file items that are not folders count, so a list of only folders leaves select-all disabled.
            val fileCount = success.data.count { (it as? DalneTiaFileViewData)?.isFolderFlag == false }
            setToolbarSelectAllVisible(fileCount > 0)
        }
    }

    /**
     * On refresh, a new adapter replaces the old one instead of diffing against the previous list,
     * and the spacing rules are rebuilt. A ListAdapter ignores a list instance it already holds,
     * so toMutableList always passes a fresh instance.
     */
    private fun submitFeedList(
        dataList: List<BaseDalneTiaFeedViewData>,
        isRefresh: Boolean
    ) {
        if (isRefresh) {
            feedListAdapter = DalneTiaFeedListAdapter(diffCallback, this)
            recyclerView.adapter = feedListAdapter
            refreshGridSpacing()
        }
        feedListAdapter.submitList(dataList.toMutableList())
    }

    /**
     * Loading shows a dialog and Failure hides it after logging. Success reads the upload count
     * for a plural toast, for example count 3 selects the plural form for 3 and formats 3 into it,
     * then opens the transfer page and closes this one.
     */
    private fun onUploadFileResult(status: FeedState) {
        CloudLog.d(TAG, "onUploadFileResult, status = ${status.javaClass.simpleName}")
        when (status) {
            is FeedState.Loading -> showLoadingDialog(false)

            is FeedState.Success -> {
                hideLoadingDialog()
                val count = pickerViewModel.getUploadCount()
                CloudLog.i(TAG, "selectedFile count: $count")
                ToastUtils.showToastText(
                    this@DalneTiaPickerFileActivity,
                    ResourceUtils.getQuantityString(R.plurals.choose_upload_file_tip, count, count)
                )
                DalneTiaNavigator.openTransfer(this, false)
                finish()
            }

            is FeedState.Failure -> {
                CloudLog.e(TAG, "uploadFile fail: code = ${status.code}, msg = ${status.msg}")
                hideLoadingDialog()
            }

            else -> {}
        }
    }

    /**
     * The usage event is reported before the checks run. With no network, a toast appears and
     * nothing uploads. Otherwise a true cloud check asks through the retry dialog, and confirming
     * uploads and sets the global transfer flag. A false check uploads at once, both paths calling
     * uploadFiles with 0.
     */
    private fun handleUploadFileConfirm() {
        reportPageType()
        commonViewModel.isNetworkAvailable().observe(this) {
            if (!it) {
                ToastUtils.showToast(this@DalneTiaPickerFileActivity, R.string.network_connection_failed)
                return@observe
            }
            commonViewModel.isCloudAvailable().observe(this) { cloudAvailable ->
                if (cloudAvailable) {
                    DialogUtil.showRetryDialog(this) { _, _ ->
                        pickerViewModel.uploadFiles(0)
                        DalneTiaGlobalCache.setEnableUseGprsTransferInCurProgress()
                    }
                } else {
                    pickerViewModel.uploadFiles(0)
                }
            }
        }
    }

    /**
     * The browser gets the tapped file and the view model's feed snapshot, and an event is tracked
     * first.
     */
    private fun openFileDetail(fileData: DalneTiaFileViewData) {
        CloudTrackManagerV3.getInstance().upload(CloudDriveEvents.checkPicEvent())
        DalneTiaNavigator.openCloudImageBrowserAt(
            this@DalneTiaPickerFileActivity,
            fileData,
            pickerViewModel.feedItemsSnapshot
        )
    }

    /**
     * The navigation icon finishes the activity directly, without going through back handling.
     */
    private fun onCloseClick(view: View) {
        CloudLog.d(TAG, "close page")
        finish()
    }

    /**
     * Select-all toggles against the view model's current checked state. Close goes through
     * onBackPressedCompat rather than finish, and every path returns false.
     */
    private fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_select_all) {
            CloudTrackManagerV3.getInstance().upload(CloudDriveEvents.allSelectEvent("drive"))
            pickerViewModel.setSelectAll(!pickerViewModel.isSelectAllChecked)
        } else if (item.itemId == R.id.action_close) {
            onBackPressedCompat()
        }
        return false
    }

    private fun onUploadNavClick(view: View) {
        openSelectNavigation()
    }

    private fun onUploadEntranceClick(view: View) {
        handleUploadFileConfirm()
    }

    /**
     * A ViewStub can be inflated only once, so the null check guards against a second inflate. The
     * title text is set but hidden, which keeps it in the layout, and on every global layout pass
     * its width is copied to the spinner.
     */
    private fun setupAlbumSpinner() {
        if (albumPickerSpinner != null) {
            return
        }
        albumPickerSpinner = stubAlbumSpinner.inflate() as DalneTiaAlbumPickerSpinner
        albumPickerSpinner?.setCallback(albumPickerSpinnerCallback)
        toolbar.title = "22222222222222222222222222222222222222222"
        toolbar.couiTitleTextView.visibility = View.INVISIBLE
        val view = toolbar.couiTitleTextView
        view.viewTreeObserver
            .addOnGlobalLayoutListener {
                alignSpinnerWidth(view)
            }
    }

    /**
     * The content width is the view width minus horizontal padding, for example 600 − 24 − 24 =
     * 552. The layout params are written only when the width differs, because writing them
     * triggers another layout and therefore another call to this method.
     */
    private fun alignSpinnerWidth(v: TextView) {
        val titleWidth = v.width - v.paddingLeft - v.paddingRight
        val spinnerWidth = albumPickerSpinner?.layoutParams?.width
        if (spinnerWidth == null || titleWidth != spinnerWidth) {
            CloudLog.d(TAG, "toolbar titleWidth change:${DensityUtils.px2dp(titleWidth)}")
            val layoutParams = albumPickerSpinner?.layoutParams
            if (layoutParams != null) {
                layoutParams.width = titleWidth
                albumPickerSpinner?.layoutParams = layoutParams
            }
        }
    }

    /**
     * The map's order is discarded: values are copied and sorted ascending by count, so counts 5,
     * 2 and 9 end up as 2, 5, 9.
     */
    private fun swapAlbumDirData(sortedMap: Map<String, AlbumFolderInfo>) {
        setupAlbumSpinner()
        val list = ArrayList(sortedMap.values)
        list.sortBy { it.count }
        albumPickerSpinner?.setAlbums(list)
    }

    /**
     * Inflated at most once. The activity handles the header's clicks through the same onFeedClick
     * and onFeedAction used for list items.
     */
    private fun inflateDirNav() {
        if (dirNavView != null) return
        dirNavView = stubDirNav.inflate() as DiskDirNavFeedItemView
        dirNavView?.setOnFeedClickListener(this)
    }

    /**
     * Every emission rebinds the header, inflating it first if needed.
     */
    private fun updateDirNav(data: DalneTiaDirNavViewData) {
        inflateDirNav()
        dirNavView?.bind(-1, data)
    }

    /**
     * Zero disables the upload button, while any positive count enables it and formats the count
     * into its text. In IMAGE mode the toolbar title is left untouched, and other modes show the
     * nothing-selected text or the plural count.
     */
    private fun updateSelectedCount(count: Int) {
        if (count == 0) {
            uploadEntrance.isEnabled = false
            uploadEntrance.text = ResourceUtils.getString(R.string.cloud_drive_upload_nothing_tips)
            if (localFileViewType != LocalFileViewType.IMAGE) {
                toolbar.title = ResourceUtils.getString(R.string.cloud_drive_nothing_selected)
            }
        } else {
            uploadEntrance.isEnabled = true
            uploadEntrance.text = ResourceUtils.getFormattedString(R.string.cloud_drive_upload_unselect_file_tips, count)
            if (localFileViewType != LocalFileViewType.IMAGE) {
                toolbar.title = ResourceUtils.getQuantityString(R.plurals.cloud_drive_selected_file_tips, count, count)
            }
        }
    }

    /**
     * Each of the four named types gets its own event, and BROWSER and every other type report the
     * "other" event.
     */
    private fun reportPageType() {
        when (localFileViewType) {
            LocalFileViewType.IMAGE -> {
                CloudTrackManagerV3.getInstance().upload(CloudDriveEvents.uploadPhotoEvent())
            }

            LocalFileViewType.VIDEO -> {
                CloudTrackManagerV3.getInstance().upload(CloudDriveEvents.uploadVideoEvent())
            }

            LocalFileViewType.AUDIO -> {
                CloudTrackManagerV3.getInstance().upload(CloudDriveEvents.uploadAudioEvent())
            }

            LocalFileViewType.DOC -> {
                CloudTrackManagerV3.getInstance().upload(CloudDriveEvents.uploadDocEvent())
            }

            else -> {
                CloudTrackManagerV3.getInstance().upload(CloudDriveEvents.uploadOtherEvent())
            }
        }
    }

    /**
     * Selectable items span the whole row, and all other items take one cell, for example one
     * column of four when spanCount is 4. Removing any earlier spacing decoration first keeps a
     * repeated call from stacking two of them.
     */
    private fun initRecyclerView() {
        recyclerView.run {
            val spanCount =
                resources.getInteger(R.integer.ocloud_browser_item_rows_or_columns_phone)
            val layoutManager = GridLayoutManager(context, spanCount)
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Reads the feedListAdapter property at lookup time, so the lookup follows the
                    // adapter swapped in by submitFeedList.
                    val item = feedListAdapter.currentList[position]
                    return if ((item as BaseDalneTiaFeedViewData).isSelectable) spanCount else 1
                }
            }
            setLayoutManager(layoutManager)
            gridSpacingDecoration?.run {
                recyclerView.removeItemDecoration(this)
            }
            gridSpacingDecoration = CloudGridSpacingItemDecoration(spanCount).run {
                addItemDecoration(this)
                this
            }
            setAdapter(feedListAdapter)
            addItemDecoration(OCloudPreferenceLineDecoration(context))
            DarkModeUtils.setForceDarkAllowed(this, false)
        }
    }

    /**
     * Does nothing until the launcher is registered and a current directory value exists.
     */
    private fun openSelectNavigation() {
        val launcher = selectNavigationLauncher ?: return
        val currentDirNavData = pickerViewModel.getCurrentDirNavData().value ?: return
        DalneTiaNavigator.openChooseNav(this, launcher, currentDirNavData, 0)
    }

    /**
     * Spacing rules are cleared on every refresh, and one extra item rule is added only when the
     * view model reports the first page.
     */
    private fun refreshGridSpacing() {
        val decoration = gridSpacingDecoration ?: return
        decoration.clearItemParams()
        if (pickerViewModel.isFirstPage) {
            decoration.addItemParam(
                CloudGridSpacingItemDecoration.ItemParam(0, -1, 1, 0, 1, 0, 0)
            )
        }
    }

    /**
     * Besides switching the title, this always enables the item, even when it had been disabled.
     */
    private fun updateSelectAllTitle(isSelectAll: Boolean) {
        val menuItem = toolbar.menu.findItem(R.id.action_select_all) ?: return
        if (isSelectAll) {
            menuItem.title = ResourceUtils.getString(R.string.cloud_drive_unselect_all)
        } else {
            menuItem.title = ResourceUtils.getString(R.string.cloud_drive_select_all)
        }
        menuItem.isEnabled = true
    }

    /**
     * The item is hidden by giving it an empty title and disabling it, while its isVisible flag
     * stays unchanged. The view model is consulted only when showing the item, to choose between
     * the select-all and unselect-all titles.
     */
    private fun setToolbarSelectAllVisible(isVisible: Boolean) {
        CloudLog.d(TAG, "setToolbarSelectAllVisible, isVisible = $isVisible")
        val menuItem = toolbar.menu.findItem(R.id.action_select_all) ?: return
        if (isVisible) {
            menuItem.title = ResourceUtils.getString(
                if (pickerViewModel.isSelectAllChecked) {
                    R.string.cloud_drive_unselect_all
                } else {
                    R.string.cloud_drive_select_all
                }
            )
        } else {
            menuItem.title = ""
        }
        menuItem.isEnabled = isVisible
    }
}
