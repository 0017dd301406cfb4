/*
 * Shows a cloud-drive listing page as a grid or list that the user can pull to refresh, and lets
 * the user open, select, sort and download files. Activity-scoped view models run the loading, and
 * their FeedState results come back through onDataListUiState, which hands the items to the
 * adapter. DalneTiaFeedListPositionHelper records where the directory bar, header categories and
 * files sit in that list, and both the pinned directory bar and the grid spacing read those
 * positions. The refreshing and dataLoading flags decide whether user actions are accepted while a
 * load runs. Transfer callbacks refresh the list or rebind rows once a transfer reports status 4.
 */
package com.heytap.cloud.disk.fragment

import com.heytap.cloud.R

import cloud.belrafen.feed.FeedAction
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import com.heytap.cloud.commonbase.utils.NetworkUtil
import com.heytap.cloud.disk.DalneTiaCategory
import com.heytap.cloud.disk.DalneTiaGlobalCache
import com.heytap.cloud.disk.DalneTiaTraceUtils
import com.heytap.cloud.disk.SortOrder
import com.heytap.cloud.disk.SortType
import com.heytap.cloud.disk.TransferType
import com.heytap.cloud.disk.db.DalneTiaTransferDbManager
import com.heytap.cloud.disk.activity.DalneTiaBaseActivity
import com.heytap.cloud.disk.activity.DalneTiaCategoryListActivityV3
import com.heytap.cloud.disk.adapter.DalneTiaFeedListAdapter
import com.heytap.cloud.disk.feedview.DiskDirNavFeedItemView
import com.heytap.cloud.disk.feedview.viewdata.BaseDalneTiaFeedViewData
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaDirNavViewData
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaFileViewData
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaHeaderCategoryViewData
import com.heytap.cloud.disk.model.FeedState
import com.heytap.cloud.disk.model.FileEvent
import com.heytap.cloud.disk.transfer.TransferTypeDispatcher
import com.heytap.cloud.disk.transfer.task.TransferTaskListener
import com.heytap.cloud.disk.util.DalneTiaFeedListPositionHelper
import com.heytap.cloud.disk.util.DalneTiaNavigator
import com.heytap.cloud.disk.viewmodel.DalneTiaCommonViewModel
import com.heytap.cloud.disk.viewmodel.DalneTiaFeedListViewModel
import com.heytap.cloud.disk.widget.CloudGridSpacingItemDecoration
import com.heytap.cloud.disk.widget.Stagger
import com.heytap.cloud.storage.db.entity.DalneTiaTransfer
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper
import com.heytap.cloud.ui.preference.OCloudPreferenceLineDecoration
import com.heytap.cloud.ui.utils.ResourceUtils
import com.heytap.cloud.ui.utils.ToastUtils
import com.heytap.cloud.ui.view.refresh.BounceLayout
import com.heytap.cloud.ui.view.refresh.DefaultHeader
import com.heytap.cloud.ui.view.refresh.DragListener
import com.heytap.cloud.ui.view.refresh.RefreshListener
import com.heytap.cloud.ui.view.refresh.ViewScrollChecker
import com.nearme.dalnetia.module.filemanager.common.DalneTiaFileUtil
import ui.darkmode.DarkModeUtils
import ui.dialog.DialogUtil
import app.events.CloudDriveEvents
import app.dalnetia.feed.DiskFeedViewFactory
import imageloader.ImageLoader
import utils.CloudLog
import app.numeric.Numbers
import cloud.zenberix.request.PermissionCallback
import thread.ThreadUtils
import track.CloudTrackManagerV3
import java.util.ArrayList
import java.util.HashSet
import kotlin.math.abs

/**
 * The adapter calls this fragment back through OnFeedClickListener, and the transfer dispatcher
 * calls it back through TransferTaskListener once onViewCreated has registered it.
 */
class DalneTiaFeedListFragment : Fragment(),
    DalneTiaFeedListAdapter.OnFeedClickListener,
    TransferTaskListener {

    private lateinit var bounceLayout: BounceLayout
    private lateinit var recyclerView: COUIRecyclerView
    private lateinit var bounceHeaderContainer: FrameLayout
    private lateinit var flNavDir: FrameLayout
    private lateinit var gridLayoutManager: GridLayoutManager
    
    /**
     * Non-null only while the directory bar's inner view has been moved out of its list row into
     * flNavDir; hideDirNav moves it back and clears this field.
     */
    private var dirNavItemView: DiskDirNavFeedItemView? = null
    /**
     * Each decoration is kept so that setupRecyclerView can remove the old one before adding a new
     * one after a configuration change, which stops them stacking.
     */
    private var gridSpacingDecoration: CloudGridSpacingItemDecoration? = null
    private var preferenceLineDecoration: OCloudPreferenceLineDecoration? = null

    /**
     * Shared by bindScrollChecker and setBounceEnabled, so turning this checker on or off turns
     * pull-to-refresh on or off.
     */
    private val bounceHandler: ViewScrollChecker by lazy {
        ViewScrollChecker()
    }
    
    /**
     * Set to false by a failed load or by a load whose isComplete is true; onResume reads it to
     * decide whether to call onResumeRefresh.
     */
    private var canLoadMore = true
    /**
     * True from the moment the pull-to-refresh callback starts a forced refresh until
     * resetRefreshState runs; it also lets actions through while dataLoading is set.
     */
    private var refreshing = false
    /**
     * Set by a Loading state and cleared by Success or Failure; handleSelectMode and
     * onRefreshEvent refuse to act while it is set, unless refreshing is also set.
     */
    private var dataLoading = false
    
    private val dataSource = DiskFeedViewFactory()
    /**
     * This is a var because submitFeedList builds a fresh adapter on every refreshing submit.
     */
    private var feedListAdapter = DalneTiaFeedListAdapter(dataSource, this)
    private val positionHelper: DalneTiaFeedListPositionHelper by lazy {
        DalneTiaFeedListPositionHelper()
    }

    /**
     * Both models are scoped to the activity and created on first use, which needs the fragment to
     * be attached: requireActivity throws if it is not.
     */
    private val feedViewModel: DalneTiaFeedListViewModel by lazy {
        DalneTiaFeedListViewModel.get(requireActivity())
    }
    private val commonViewModel: DalneTiaCommonViewModel by lazy {
        DalneTiaCommonViewModel.get(requireActivity())
    }

    /**
     * Read from the launch arguments in onCreateView; its pageType picks among category, restore
     * and selected-dir behaviour, and null means the default page.
     */
    private var pageViewData: BaseDalneTiaFeedViewData? = null
    /**
     * Filled through addSelectedItemIds and handed to loadData, but only when pageViewData is
     * non-null.
     */
    private val selectedItemIds: ArrayList<String> = ArrayList()

    private var noticeDialog: AppCompatDialog? = null
    private var confirmDialog: AlertDialog? = null

    /**
     * The default title used for tracing; onCreateView replaces it with the category title on
     * category pages.
     */
    private var pageTitle: String = ResourceUtils.getStringRes(2131821461)
    private var needBounce = true
    private var hasCardView = false

    /**
     * Pull-to-refresh goes back on only outside select mode, so a refresh that ends during
     * selection leaves the bounce off.
     */
    private fun resetRefreshState() {
        setBounceEnabled(!feedViewModel.isSelectMode)
        bounceLayout.finishRefresh()
        refreshing = false
    }

    /**
     * The network check and the cloud check are each read once: every observer removes itself on
     * its first value, so later emissions cannot start a second download.
     */
    private fun showDownloadNoticeDialog(data: DalneTiaFileViewData) {
        confirmDialog = CloudCommonDialogHelper.createDialogBuilder(requireContext())
            .setCancelable(false)
            .setTitle(2131821256)
            .setMessage(2131821255)
            .setPositiveButton(2131821190) { dialog, _ ->
                dialog?.dismiss()
                // Work continues only after the confirm button has been pressed, and the dialog is
                // dismissed first.
                val networkLiveData = commonViewModel.isNetworkAvailable()
                networkLiveData.observe(viewLifecycleOwner) { networkAvailable ->
                    networkLiveData.removeObservers(viewLifecycleOwner)
                    if (networkAvailable) {
                        val viewDataList = arrayListOf<BaseDalneTiaFeedViewData>(data)
                        val cloudLiveData = commonViewModel.isCloudAvailable()
                        cloudLiveData.observe(viewLifecycleOwner) { cloudAvailable ->
                            cloudLiveData.removeObservers(viewLifecycleOwner)
                            if (cloudAvailable) {
                                // When the cloud check is true, the download waits until the retry
                                // dialog's button is pressed, and that press also sets the global
                                // cache flag; when it is false, the download starts at once.
                                noticeDialog = DialogUtil.showRetryDialog(context) { _, _ ->
                                    feedViewModel.downloadSelected(feedViewModel.downloadFolder, viewDataList)
                                    DalneTiaGlobalCache.setEnableUseGprsTransferInCurProgress()
                                }
                            } else {
                                feedViewModel.downloadSelected(feedViewModel.downloadFolder, viewDataList)
                            }
                        }
                    } else {
                        // With no network, no download is started and only a toast is shown.
                        ToastUtils.showToast(context, 2131821250)
                    }
                }
            }
            .setNegativeButton(2131821128, null)
            .show()
    }

    // Pins the directory navigation item above the list once it has scrolled past the top.
    private fun updateDirNav(data: DalneTiaDirNavViewData? = null) {
        // A null argument keeps whatever the pinned view already shows and only works out its
        // visibility again; position -1 is passed to bind.
        data?.let {
            dirNavItemView?.bind(-1, data)
        }
        val dirNavPos = positionHelper.dirNavPosition
        // With no directory bar in the current list, the pinned container is simply hidden.
        if (dirNavPos == RecyclerView.NO_POSITION) {
            flNavDir.visibility = View.GONE
        } else if (dirNavPos <= gridLayoutManager.findFirstCompletelyVisibleItemPosition()) {
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(dirNavPos)
            val itemView = viewHolder?.itemView
            if (itemView is FrameLayout) {
                val itemViewLocationOnScreen = IntArray(2)
                itemView.getLocationInWindow(itemViewLocationOnScreen)
                val bounceLocationOnScreen = IntArray(2)
                view?.getLocationInWindow(bounceLocationOnScreen)

                val itemViewY = itemViewLocationOnScreen[1]
                val bounceY = bounceLocationOnScreen[1]
                if (itemViewY > bounceY) {
                    hideDirNav()
                } else {
                    val itemViewChild = itemView.getChildAt(0)
                    if (itemViewChild != null) {
                        showDirNav(itemViewChild)
                    }
                    dirNavItemView?.setDividerOffset(bounceY - itemViewY)
                }
            } else {
                // The row is counted as fully visible but its view holder is not a FrameLayout,
                // for example when it has not been laid out, so the offset is set to
                // Int.MAX_VALUE.
                dirNavItemView?.setDividerOffset(Int.MAX_VALUE)
            }
        } else {
            // The bar row is further down than the first fully visible item, so nothing should be
            // pinned.
            hideDirNav()
        }
    }

    /**
     * Reverses showDirNav: the divider offset is reset, the view is taken out of flNavDir and
     * attachToContainer puts it back in its list row. When nothing is pinned, only the visibility
     * changes.
     */
    private fun hideDirNav() {
        flNavDir.visibility = View.GONE
        val itemView = dirNavItemView ?: return
        itemView.setDividerOffset(0)
        flNavDir.removeView(itemView)
        itemView.attachToContainer()
        dirNavItemView = null
    }

    /**
     * The view is moved only when it is a DiskDirNavFeedItemView and nothing is pinned yet, so
     * calls on every scroll frame neither add it twice nor swap it out.
     */
    private fun showDirNav(itemViewChild: View) {
        if (itemViewChild !is DiskDirNavFeedItemView) {
            return
        }

        if (dirNavItemView != null) {
            return
        }

        itemViewChild.detachFromContainer()
        flNavDir.addView(itemViewChild, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        flNavDir.visibility = View.VISIBLE
        dirNavItemView = itemViewChild
    }

    /**
     * Only rows visible on screen are rebound. Offscreen rows pick up the new state when they are
     * bound the normal way.
     */
    private fun updateLocalExists(fids: List<String?>) {
        var firstPosition = gridLayoutManager.findFirstVisibleItemPosition()
        val lastPosition = gridLayoutManager.findLastVisibleItemPosition()
        CloudLog.debug("DalneTiaFeedListFragment", "updateLocalExists, firstPosition = $firstPosition, lastPosition = $lastPosition")
        // When nothing is laid out, findFirst/LastVisibleItemPosition return negative values and
        // there is nothing to rebind.
        if (firstPosition < 0 || lastPosition < 0) {
            return
        }
        val currentList = feedListAdapter.getCurrentList()
        while (firstPosition <= lastPosition) {
            // The layout positions are checked against the adapter's current list, because the two
            // can differ while a new list is being submitted.
            if (firstPosition >= 0 && firstPosition < currentList.size) {
                val data = currentList[firstPosition]
                if (fids.contains(data.id)) {
                    CloudLog.debug("DalneTiaFeedListFragment", "updateLocalExists, notifyItemChanged position = $firstPosition")
                    // The "localExists" payload asks the adapter for a partial rebind of the row
                    // instead of a full one.
                    val payload: MutableSet<Any> = HashSet()
                    payload.add("localExists")
                    feedListAdapter.notifyItemChanged(firstPosition, payload)
                }
            }
            if (firstPosition == lastPosition) {
                break
            }
            firstPosition++
        }
    }

    private fun dismissConfirmDialog() {
        confirmDialog?.takeIf { it.isShowing }?.dismiss()
    }

    private fun dismissNoticeDialog() {
        noticeDialog?.takeIf { it.isShowing }?.dismiss()
    }

    companion object {
        private const val EXTRA_KEY_VIEW_DATA = "disk_view_data"
        private const val EXTRA_KEY_NEED_BOUNCE = "need_bounce"
        private const val EXTRA_KEY_HAS_CARD = "has_card_view"
        private const val TAG = "DalneTiaFeedListFragment"

        /**
         * If a fragment with TAG is already in the manager, it is returned as it is, and the new
         * arguments are ignored.
         */
        fun launch(
            activity: AppCompatActivity,
            containerViewId: Int,
            needBounce: Boolean = true,
            hasCardView: Boolean = false,
            diskViewData: BaseDalneTiaFeedViewData? = null
        ): DalneTiaFeedListFragment {
            val fragmentManager = activity.supportFragmentManager
            val existFragment = fragmentManager.findFragmentByTag(TAG)
            if (existFragment is DalneTiaFeedListFragment) {
                return existFragment
            }
            val feedListFragment = DalneTiaFeedListFragment()
            // The arguments start from the activity's intent extras, so the fragment sees those
            // keys together with the three written here.
            val arguments = activity.intent?.extras ?: Bundle()
            diskViewData?.let {
                arguments.putParcelable(EXTRA_KEY_VIEW_DATA, it)
            }
            arguments.putBoolean(EXTRA_KEY_NEED_BOUNCE, needBounce)
            arguments.putBoolean(EXTRA_KEY_HAS_CARD, hasCardView)
            feedListFragment.arguments = arguments
            // commitAllowingStateLoss lets this run after the activity has saved its state, at the
            // risk that the transaction is lost if the state is later restored.
            fragmentManager.beginTransaction()
                .replace(containerViewId, feedListFragment, TAG).commitAllowingStateLoss()
            return feedListFragment
        }
    }

    /**
     * Null when the fragment is detached or its host is not a DalneTiaBaseActivity; every caller
     * uses safe calls, so loading, empty and error views are then skipped.
     */
    private val cloudActivity: DalneTiaBaseActivity?
        get() {
            val activity = activity
            return activity as? DalneTiaBaseActivity
        }

    /**
     * Computes one column count from item width and one from item height, and returns the one that
     * leaves the smaller gap. With availableWidth 1032, space 8, minWidth 100 and minHeight 120, a
     * column count of 9 gives xMargin |1032/9 - 100| = 14 and a row count of 8 gives yMargin
     * |1032/8 - 120| = 9, so 8 is returned.
     */
    private fun calculateSpanCount(): Int {
        val widthPixels = resources.displayMetrics.widthPixels
        val horizontalMargin = ResourceUtils.getDimensionSize(context, 2131165393)
        val space = ResourceUtils.getDimensionSize(context, 2131165357)
        val availableWidth = widthPixels - horizontalMargin * 2
        val contentWidth = availableWidth + space
        val minWidth = ResourceUtils.getDimensionSize(context, 2131165356)
        val minHeight = ResourceUtils.getDimensionSize(context, 2131165355)
        // contentWidth adds one extra space because n cells have only n-1 gaps between them, and
        // each cell is counted here as its width plus one gap.
        val colum = Numbers.floatToInt(contentWidth.toFloat() / (minWidth + space))
        val xMargin = abs(availableWidth / colum - minWidth)
        val row = Numbers.floatToInt(contentWidth.toFloat() / (space + minHeight))
        // Both margins divide availableWidth using integer division, so any fractional pixels are
        // dropped before abs.
        val yMargin = abs(availableWidth / row - minHeight)
        return if (xMargin < yMargin) colum else row
    }

    /**
     * Also called from onConfigurationChanged. The set* calls replace any earlier listener, so
     * calling it again does not stack callbacks.
     */
    private fun setupBounceLayout() {
        val headerViewHeight = resources.getDimensionPixelSize(2131165184)
        val headerViewMargin = resources.getDimensionPixelOffset(2131165186)
        val bounceOtherMargin = resources.getDimensionPixelOffset(2131165185)
        // The negative top margin pushes the refresh header fully above its container until it is
        // pulled into view.
        val headerMargin = -(headerViewHeight + headerViewMargin)
        val spaceMargin = resources.getDimensionPixelOffset(2131165187)
        val bottomMargin = resources.getDimensionPixelOffset(2131165346)

        val mBounceLayout = bounceLayout
        val mRecyclerView = recyclerView
        val mBounceHeaderContainer = bounceHeaderContainer

        val mBounceHeaderContainerLayoutParams = mBounceHeaderContainer.getLayoutParams() as ViewGroup.MarginLayoutParams
        mBounceHeaderContainerLayoutParams.topMargin = headerMargin
        val mBounceLayoutParams = mBounceLayout.getLayoutParams() as ViewGroup.MarginLayoutParams
        // The bounce layout is moved up by spaceMargin and the list is padded down by the same
        // amount. Because clipToPadding is false, rows scroll up through that band instead of
        // being cut off at the padding edge.
        mBounceLayoutParams.topMargin = -spaceMargin
        mRecyclerView.setClipToPadding(false)
        mRecyclerView.setPadding(0, spaceMargin, 0, bottomMargin)

        // The scroll checker is bound to the layout's first child, so pull-to-refresh acts on that
        // view's scroll position.
        mBounceLayout.bindScrollChecker(bounceHandler, mBounceLayout.getChildAt(0))

        val headerView = DefaultHeader(mBounceLayout.getContext())
        mBounceLayout.setHeaderView(headerView, mBounceHeaderContainer)

        // A pull must go past the header's height plus its margins to trigger a refresh.
        mBounceLayout.mDragDistanceThreshold = headerViewHeight + bounceOtherMargin + headerViewMargin
        mBounceLayout.mMaxDragDistance = spaceMargin
        // The pinned directory bar is updated when the bounce layout scrolls as well as when the
        // list scrolls.
        mBounceLayout.setOnScrollChangeListener { _, _, _, _, _ ->
            updateDirNav()
        }
        mBounceLayout.setEventForwardingHelper(
            object : DragListener {
                override fun onScrollEvent(
                    scrollX: Float,
                    scrollY: Float,
                    dx: Float,
                    dy: Float
                ): Boolean {
                    // The drag listener returns true for every scroll event it receives.
                    return true
                }
            }
        )
        mBounceLayout.setBounceCallBack(object : RefreshListener {
            override fun onRefresh() {
                if (NetworkUtil.isNetworkConnected(mBounceLayout.getContext())) {
                    CloudLog.debug(TAG, "BounceCallBack startRefresh")
                    // refreshing is set before forceRefresh, so the Loading state that follows
                    // does not call autoRefresh a second time.
                    refreshing = true
                    feedViewModel.forceRefresh(true)
                } else {
                    ToastUtils.showToast(mBounceLayout.getContext(), 2131821250)
                    // With no network, finishRefresh is posted rather than called inside the
                    // refresh callback, so the header closes after the current event is handled.
                    bounceLayout.post { mBounceLayout.finishRefresh() }
                }
            }
        })
    }

    /**
     * Rebuilt on each configuration change so the span count follows the new screen width; the
     * layout manager and adapter are set again each time.
     */
    private fun setupRecyclerView() {
        val spanCount = calculateSpanCount()
        gridLayoutManager = GridLayoutManager(context, spanCount)
        // Items whose isSelectable is true take one cell; every other item fills the whole row.
        gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val data = feedListAdapter.getCurrentList()[position]
                return if (data.isSelectable) spanCount else 1
            }
        })
        // Image requests are paused while the list moves and resumed when it is idle, and nothing
        // is done once the activity is finishing or destroyed.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val activity = activity
                if (activity == null || activity.isDestroyed || activity.isFinishing()) {
                    return
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ImageLoader.with(activity).resumeRequests()
                } else {
                    ImageLoader.with(activity).pauseRequests()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateDirNav()
            }
        })
        recyclerView.setLayoutManager(gridLayoutManager)
        gridSpacingDecoration?.let {
            recyclerView.removeItemDecoration(it)
        }
        preferenceLineDecoration?.let {
            recyclerView.removeItemDecoration(it)
        }
        val gridSpacingDecoration = CloudGridSpacingItemDecoration(spanCount)
        val preferenceLineDecoration = OCloudPreferenceLineDecoration(recyclerView.getContext())
        // Force-dark is turned off for the list, so the system does not recolour the decorations.
        DarkModeUtils.setForceDarkAllowed(recyclerView, false)
        recyclerView.addItemDecoration(gridSpacingDecoration)
        recyclerView.addItemDecoration(preferenceLineDecoration)

        this.gridSpacingDecoration = gridSpacingDecoration
        this.preferenceLineDecoration = preferenceLineDecoration
        // The current adapter is attached again after the layout manager has been replaced.
        recyclerView.setAdapter(feedListAdapter)
    }

    /**
     * The observers are tied to viewLifecycleOwner, so they stop when the view is destroyed and
     * the next onViewCreated adds them again.
     */
    private fun initViewModel(savedInstanceState: Bundle?) {
        canLoadMore = true
        val model = feedViewModel
        model.result.observe(viewLifecycleOwner) { state ->
            onDataListUiState(state)
        }
        model.selectMode.observe(viewLifecycleOwner) { selectMode ->
            CloudLog.debug(TAG, "selectMode change: $selectMode")
            setBounceEnabled(!selectMode)
        }
        
        // On a page opened with view data, the selected ids are passed along with it; otherwise
        // loadData is called with no arguments.
        val viewData = pageViewData
        if (viewData != null) {
            model.loadData(viewData, selectedItemIds)
        } else {
            model.loadData()
        }
    }

    private fun isCategoryPage(): Boolean {
        // These page checks compare by identity and are false while pageViewData is null.
        return pageViewData?.pageType === BaseDalneTiaFeedViewData.DalneTiaPageType.CATEGORY_PAGE
    }

    private fun isRestorePage(): Boolean {
        return pageViewData?.pageType === BaseDalneTiaFeedViewData.DalneTiaPageType.RESTORE_PAGE
    }

    private fun isSelectedDirPage(): Boolean {
        return pageViewData?.pageType === BaseDalneTiaFeedViewData.DalneTiaPageType.SELECTED_DIR_PAGE
    }

    private fun isSelectMode(): Boolean {
        return feedViewModel.isSelectMode
    }

    private fun onDataListUiState(state: FeedState) {
        CloudLog.debug(TAG, "onDataListUiStateChange, status = ${state.javaClass.simpleName}")
        when (state) {
            is FeedState.Loading -> handleDataLoading(state)
            is FeedState.Success -> handleDataSuccess(state)
            is FeedState.Failure -> handleDataFailure(state)
            else -> {}
        }
    }

    /**
     * filePosition NO_POSITION means no file rows are showing, so the error view takes over the
     * page; when file rows are showing, the loaded list stays and only the loading view is hidden.
     */
    private fun handleDataFailure(state: FeedState.Failure) {
        CloudLog.error(TAG, "dataListUiState fail: code = ${state.code}, msg = ${state.msg}")
        canLoadMore = false
        if (positionHelper.filePosition == RecyclerView.NO_POSITION) {
            cloudActivity?.showErrorView()
        } else {
            cloudActivity?.hideLoadingView()
        }
        if (refreshing) {
            resetRefreshState()
        }
        dataLoading = false
    }

    /**
     * On a refresh started from code, the header is opened with autoRefresh unless a user pull is
     * already under way. On any other load, the loading state is dismissed and both bounce and
     * overscroll are turned off until the load ends.
     */
    private fun handleDataLoading(state: FeedState.Loading) {
        if (state.isBounceRefreshing) {
            if (!refreshing) {
                bounceLayout.autoRefresh()
            }
        } else {
            cloudActivity?.dismissLoadingState()
            setBounceEnabled(false, true)
        }
        val currentList = feedListAdapter.getCurrentList()
        // The adapter is empty but the view model still holds items, for example after the view
        // has been recreated, so those items are shown straight away as a refreshing submit.
        if (currentList.isEmpty() && feedViewModel.feedItemsSnapshot.isNotEmpty()) {
            CloudLog.debug(TAG, "onDataListUiStateLoading, setData form viewModel")
            submitFeedList(feedViewModel.feedItemsSnapshot, true)
        }
        dataLoading = true
    }

    /**
     * The list is submitted on every success. Loading is treated as finished when file rows exist,
     * or, when there are none, only once the load is complete.
     */
    private fun handleDataSuccess(state: FeedState.Success) {
        CloudLog.debug(TAG, "dataListUiState success: size = ${state.data.size}, isRefresh = ${state.isRefresh}, isComplete = ${state.isComplete}")
        submitFeedList(state.data, state.isRefresh)
        if (state.isComplete) {
            canLoadMore = false
        }
        if (positionHelper.filePosition == RecyclerView.NO_POSITION) {
            // An incomplete result with no file rows keeps dataLoading set and the refresh header
            // open, waiting for later pages.
            if (state.isComplete) {
                if (NetworkUtil.isNetworkConnected(context)) {
                    // An empty restore or selected-dir page only dismisses the loading state;
                    // other empty pages show the empty view, and with no network the error view is
                    // shown instead.
                    if (isRestorePage() || isSelectedDirPage()) {
                        cloudActivity?.dismissLoadingState()
                    } else {
                        cloudActivity?.showEmptyView()
                    }
                } else {
                    cloudActivity?.showErrorView()
                }
                resetRefreshState()
                dataLoading = false
            }
        } else {
            resetRefreshState()
            cloudActivity?.hideLoadingView()
            dataLoading = false
        }
    }

    /**
     * The return value tells the adapter whether the directory click was handled. It is refused
     * during a refresh and on category pages.
     */
    private fun onOpenItem(data: BaseDalneTiaFeedViewData): Boolean {
        if (bounceLayout.isRefreshing()) {
            return false
        }
        if (isCategoryPage()) {
            return false
        }
        CloudTrackManagerV3.getInstance().upload2(CloudDriveEvents.clickPathEvent())
        feedViewModel.enterDir(data)
        return true
    }

    /**
     * In select mode a tap flips the item's checked state; on restore pages taps do nothing
     * outside select mode. Folders are entered, and other files are opened through the FileEvent
     * stream.
     */
    private fun onFileClick(data: DalneTiaFileViewData) {
        if (isSelectMode()) {
            selectItem(data, !data.isChecked)
            return
        }
        if (isRestorePage()) {
            return
        }
        if (data.isFolderFlag) {
            feedViewModel.enterDir(data)
        } else {
            CloudLog.debug(TAG, "onFileClick openDiskFile title = ${data.title3}")
            // A new observer is added on each tap, for the LiveData that openFileState returns at
            // that moment.
            feedViewModel.openFileState(data).observe(viewLifecycleOwner) { openFileState ->
                handleOpenFileState(openFileState)
            }
        }
    }

    /**
     * A long press starts select mode with this item checked, except when already in select mode,
     * on selected-dir pages, or during a refresh.
     */
    private fun onFileItemClick(data: DalneTiaFileViewData): Boolean {
        if (bounceLayout.isRefreshing()) {
            return false
        }
        if (!isSelectMode() && !isSelectedDirPage()) {
            selectItem(data, true, true)
            return true
        }
        return false
    }

    private fun openCategoryPage(categoryViewData: DalneTiaHeaderCategoryViewData) {
        val intent = Intent(context, DalneTiaCategoryListActivityV3::class.java)
        // A copy is sent so that setting pageType to CATEGORY_PAGE does not change the item held
        // in the list.
        val categoryViewData2 = categoryViewData.copy()
        categoryViewData2.pageType = BaseDalneTiaFeedViewData.DalneTiaPageType.CATEGORY_PAGE
        intent.putExtra(EXTRA_KEY_VIEW_DATA, categoryViewData2)
        startActivity(intent)
    }

    /**
     * The layout-style switch is accepted when no load is running or a user refresh is running,
     * and only while the bounce layout is not refreshing. Stagger animates the change.
     */
    private fun handleSelectMode(isGrid: Boolean): Boolean {
        if ((!dataLoading || refreshing) && !bounceLayout.isRefreshing()) {
            DalneTiaTraceUtils.tracePageClick(isGrid, pageTitle)
            feedViewModel.setListLayoutStyle(isGrid)
            TransitionManager.beginDelayedTransition(recyclerView, Stagger())
            return true
        }
        return false
    }

    /**
     * Loading events show or hide a blocking dialog; the two open events hand off to the image
     * browser or the file opener. A file that is not on the device goes through the permission
     * check to the download prompt, and Empty shows a toast.
     */
    private fun handleOpenFileState(e: FileEvent) {
        when(e) {
            is FileEvent.Loading -> {
                val activity = cloudActivity
                if (e.isLoading) {
                    activity?.showLoadingDialog(false)
                } else {
                    activity?.hideLoadingDialog()
                }
            }
            is FileEvent.OpenImage -> {
                CloudTrackManagerV3.getInstance().upload2(CloudDriveEvents.downloadEvent())
                val activity = requireActivity()
                DalneTiaNavigator.openCloudImageBrowser(activity, e.clickPos, e.mediaEntities)
            }
            is FileEvent.OpenFile -> {
                val activity = requireActivity()
                DalneTiaFileUtil.openFile(activity, e.file, e.uri)
            }
            is FileEvent.OpenNotExitFile -> showDownloadPrompt(e.viewData)
            is FileEvent.Empty -> ToastUtils.showToast(context, 2131821250)
        }
    }

    /**
     * A refreshing submit swaps in a new adapter, so the list is not diffed against the old
     * contents. The position helper is updated before the dir-nav and decoration calls, which read
     * its positions.
     */
    private fun submitFeedList(list: List<BaseDalneTiaFeedViewData>, refresh: Boolean) {
        if (refresh) {
            feedListAdapter = DalneTiaFeedListAdapter(dataSource, this)
            recyclerView.setAdapter(feedListAdapter)
        }
        positionHelper.initPosition(list)
        feedListAdapter.submitList(list.toMutableList())
        updateDirNav(feedViewModel.getDirNavViewData())
        updateItemDecorations()
    }

    /**
     * The sort change is traced and passed to the view model, and the action is always reported as
     * handled.
     */
    private fun applySort(sortType: SortType, sortOrder: SortOrder): Boolean {
        DalneTiaTraceUtils.traceSortChange(sortType, pageTitle)
        feedViewModel.setListSort(sortType, sortOrder)
        return true
    }

    /**
     * This only records the action for tracing; the return value tells the adapter whether the
     * fragment would accept it right now.
     */
    private fun onRefreshEvent(): Boolean {
        if ((!dataLoading || refreshing) && !bounceLayout.isRefreshing()) {
            DalneTiaTraceUtils.tracePageAction(pageTitle)
            return true
        }
        return false
    }

    /**
     * The download notice appears only after onPermissionGranted is called; onResult does nothing,
     * so a denial just leaves the page as it is.
     */
    private fun showDownloadPrompt(viewData: DalneTiaFileViewData) {
        val activity = cloudActivity
        activity?.checkAllPermission(object : PermissionCallback {
            override fun onPermissionGranted() {
                showDownloadNoticeDialog(viewData)
            }

            override fun onResult(shouldCloseActivity: List<String>) {
            }
        })
    }

    /**
     * The spacing rules are rebuilt from the current positions after each submit. Header
     * categories get their own margins, and file rows get spacing only on the first page, with
     * fixed small values on category pages.
     */
    private fun updateItemDecorations() {
        gridSpacingDecoration?.let {
            it.clearItemParams()
            // -1 means the list has no header category section.
            if (positionHelper.headerCategoryStart > -1) {
                it.addItemParam(CloudGridSpacingItemDecoration.ItemParam(
                    positionHelper.headerCategoryStart,
                    positionHelper.headerCategoryEnd,
                    ResourceUtils.getDimensionSize(context, 2131167086),
                    ResourceUtils.getDimensionSize(context, 2131165393),
                    ResourceUtils.getDimensionSize(context, 2131165354),
                    ResourceUtils.getDimensionSize(context, 2131165353),
                    ResourceUtils.getDimensionSize(context, 2131165353)
                ))
            }
            if (feedViewModel.isFirstPage && positionHelper.filePosition > -1) {
                it.addItemParam(if (isCategoryPage()) {
                    CloudGridSpacingItemDecoration.ItemParam(
                        positionHelper.filePosition,
                        positionHelper.lastFilePosition,
                        1,
                        0,
                        1,
                        0,
                        0
                    )
                } else {
                    CloudGridSpacingItemDecoration.ItemParam(
                        positionHelper.filePosition,
                        positionHelper.lastFilePosition,
                        ResourceUtils.getDimensionSize(context, 2131165359),
                        ResourceUtils.getDimensionSize(context, 2131165393),
                        ResourceUtils.getDimensionSize(context, 2131165359),
                        0,
                        0
                    )
                })
            }
        }
    }

    /**
     * With needBounce false, pull-to-refresh is always off and overscroll stays on unless
     * clearOverScroll is passed. With needBounce true, overscroll is the opposite of bounce, so
     * only one of the two is on, and clearOverScroll forces overscroll off.
     */
    private fun setBounceEnabled(enabled: Boolean, clearOverScroll: Boolean = false) {
        if (!needBounce) {
            recyclerView.setOverScrollEnable(!clearOverScroll)
            bounceHandler.setEnabled(false)
        } else {
            if (clearOverScroll) {
                recyclerView.setOverScrollEnable(false)
            } else {
                recyclerView.setOverScrollEnable(!enabled)
            }
            bounceHandler.setEnabled(enabled)
        }
    }

    private fun selectItem(data: BaseDalneTiaFeedViewData, select: Boolean, enterSelectMode: Boolean = false) {
        if (enterSelectMode) {
            feedViewModel.setSelectMode(true)
        }
        feedViewModel.setItemSelected(data, select)
    }

    /**
     * Ids added before onViewCreated are included in the initial loadData call.
     */
    fun addSelectedItemIds(ids: List<String>) {
        selectedItemIds.addAll(ids)
    }

    /**
     * Clicks are ignored while the bounce layout is refreshing. Header categories open a new
     * activity, and file items go to onFileClick.
     */
    override fun onFeedClick(view: View, position: Int, viewData: BaseDalneTiaFeedViewData) {
        if (bounceLayout.isRefreshing()) {
            return
        }
        if (viewData is DalneTiaHeaderCategoryViewData) {
            openCategoryPage(viewData)
        } else if (viewData is DalneTiaFileViewData) {
            onFileClick(viewData)
        } else {
            CloudLog.error(TAG, "onClick unknown type, viewType = ${viewData.getViewType()}")
        }
    }

    /**
     * Only file items respond to a long press; the returned value tells the adapter whether the
     * press was consumed.
     */
    override fun onFeedLongClick(view: View, position: Int, viewData: BaseDalneTiaFeedViewData): Boolean {
        if (bounceLayout.isRefreshing()) {
            return false
        }
        if (viewData is DalneTiaFileViewData) {
            return onFileItemClick(viewData)
        } else {
            CloudLog.error(TAG, "onClick unknown type, viewType = ${viewData.getViewType()}")
        }
        return false
    }

    /**
     * Each action's result says whether it was handled; unknown actions return false.
     */
    override fun onFeedAction(action: FeedAction): Boolean {
        return when(action) {
            is FeedAction.OnDirClick -> onOpenItem(action.viewData)
            is FeedAction.OnLayoutStyleClick -> handleSelectMode(action.isGird)
            is FeedAction.Idle -> onRefreshEvent()
            is FeedAction.OnSortByChanges -> applySort(action.sortType, action.sortOrder)
            else -> false
        }
    }

    override fun onTaskUpdated(transfer: DalneTiaTransfer) {
        val status = transfer.transferStatus
        // Only records with transferStatus 4 are handled; all other statuses are ignored.
        if (status != null && status == 4) {
            CloudLog.debug(TAG, "onTaskResult: $transfer")
            // A finished upload is on the drive: once no upload is left running, the list is
            // read again so that the open page shows every file just uploaded.
            if (TransferType.isUpload(transfer.transferType)) {
                // The upload records are read from the database in this callback; any record with
                // status 0, 1 or 2 delays the refresh until a later callback finds none.
                val running = DalneTiaTransferDbManager.getTransferDataListByTransferType(TransferType.TYPE_UPLOAD)
                    .any { it.transferStatus == 0 || it.transferStatus == 1 || it.transferStatus == 2 }
                if (!running) {
                    ThreadUtils.runOnMainThread { feedViewModel.forceRefresh(false) }
                }
                return
            }
            // A finished transfer that is not an upload rebinds only the visible row with the same
            // fid. The rebind is posted to the main thread because it touches the adapter.
            val fids = ArrayList<String?>()
            fids.add(transfer.fid)
            ThreadUtils.runOnMainThread { updateLocalExists(fids) }
        }
    }

    override fun onTaskStarted(transfer: DalneTiaTransfer) {
    }

    override fun onTaskStopped(transfer: DalneTiaTransfer) {
    }

    /**
     * setBounceEnabled(true) turns pull-to-refresh on again even in select mode, and the
     * decorations are rebuilt for the new span count.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        CloudLog.debug(TAG, "onConfigurationChanged")
        setupBounceLayout()
        setupRecyclerView()
        setBounceEnabled(true)
        updateItemDecorations()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The arguments are read here, before onViewCreated, because initViewModel and the page
        // checks depend on pageViewData.
        val root = inflater.inflate(2131493198, container, false)
        arguments?.let {
            needBounce = it.getBoolean(EXTRA_KEY_NEED_BOUNCE, true)
            hasCardView = it.getBoolean(EXTRA_KEY_HAS_CARD, false)
            pageViewData = it.getParcelable<Parcelable>(EXTRA_KEY_VIEW_DATA) as? BaseDalneTiaFeedViewData
        }
        if (isCategoryPage()) {
            // isCategoryPage is true only when pageViewData is non-null, so the !! cannot fail
            // here.
            pageTitle = ResourceUtils.getStringRes(DalneTiaCategory.Companion.fromId(pageViewData!!.id).title)
        }
        return root
    }

    /**
     * Dialogs that are still showing are closed so they do not outlive the fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        dismissNoticeDialog()
        dismissConfirmDialog()
    }

    override fun onDestroyView() {
        // This undoes the listeners set up in onViewCreated and setupBounceLayout, including the
        // transfer registrations.
        recyclerView.clearOnScrollListeners()
        bounceLayout.setOnScrollChangeListener(null)
        TransferTypeDispatcher.addStateListener(TransferType.TYPE_DOWNLOAD, this)
        TransferTypeDispatcher.addStateListener(TransferType.TYPE_UPLOAD, this)
        super.onDestroyView()
    }

    /**
     * Once loading has stopped, by completing or failing, coming back to the page asks the view
     * model to refresh, unless the activity shows it is still loading.
     */
    override fun onResume() {
        super.onResume()
        if (!canLoadMore && cloudActivity?.isLoading != true) {
            feedViewModel.onResumeRefresh()
        }
    }

    /**
     * The views are looked up first, then the list and bounce layout are set up, and only then is
     * the view model observed, because the first state will submit items to the recycler view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CloudLog.debug(TAG, "onViewCreated, savedInstanceState isNull = ${savedInstanceState == null}")
        bounceLayout = view.findViewById(2131296459) // R.id.bounce_layout
        recyclerView = view.findViewById(2131297253) // R.id.recycler_view
        bounceHeaderContainer = view.findViewById(2131296458) // R.id.bounce_header_container
        flNavDir = view.findViewById(2131296800) // R.id.fl_nav_dir
        setupBounceLayout()
        setupRecyclerView()
        setBounceEnabled(true)
        initViewModel(savedInstanceState)

        TransferTypeDispatcher.registerListener(TransferType.TYPE_DOWNLOAD, this)
        TransferTypeDispatcher.registerListener(TransferType.TYPE_UPLOAD, this)
    }
}
