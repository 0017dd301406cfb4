/*
 * Shows the home screen as a grid of cards under a collapsing app bar, with an options menu and an
 * empty-state animation. onViewCreated builds the toolbar, the card grid and the empty view first,
 * then wires view models whose LiveData drive list submission, menu rebuilds, the red-dot icon and
 * dialogs. onStart refreshes the card list, banner, menu and welfare red dot. Card clicks pass
 * through handleCardClick, which throttles, checks the network and gates some card types behind
 * checkBeforeOperate before running the card's action. The app bar offset is tracked, saved and
 * restored, and a pending module makes the list scroll to its switch card and highlight it.
 */
package com.heytap.cloud.homepage.fragment

import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.text.TextUtilsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import utils.ClickUtils
import com.cloud.base.commonsdk.baseutils.DensityUtils
import com.cloud.base.commonsdk.baseutils.NetworkUtil
import com.cloud.base.commonsdk.baseutils.PermissionUtils
import cloud.zenberix.request.PermissionRequest
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.NearCollapsableAppBarLayout
import com.google.android.material.appbar.NearCollapsingToolbarLayout
import com.heytap.cloud.R
import com.heytap.cloud.cloudswitch.controller.CloudSwitchController
import com.heytap.cloud.contract.TipBiz
import com.heytap.cloud.contract.TipPage
import com.heytap.cloud.contract.TipTag
import com.heytap.cloud.homepage.base.CardViewData
import com.heytap.cloud.homepage.base.CardViewType
import com.heytap.cloud.homepage.card.HomePageSwitchCard
import db.DeviceState
import com.heytap.cloud.util.TyreCertification
import com.heytap.nearx.uikit.utils.NearDarkModeUtil
import com.heytap.nearx.uikit.utils.NearTextViewCompatUtil
import com.heytap.nearx.uikit.widget.NearToolbar
import com.oplus.anim.EffectiveAnimationView
import homeadapter.CardAdapter
import logging.Logger
import homecard.CardClickListener
import homecard.TopTipCards
import menu.HomeMenuItem
import homehelper.CheckAllDialog
import homehelper.SwitchStateHelper
import homeviewmodel.HomePageViewModel
import homeviewmodel.CardViewModel
import homeviewmodel.MenuViewModel
import app.support.AppContextHolder
import n1.AppRouter
import switchstate.SwitchState
import banner.BannerViewModel
import entry.ActivityHelper
import agreement.AgreementStore
import hint.HintUtil
import app.reddot4.RedDotManager
import welfare.WelfareRedDot
import cleaner.ListCleaner
import systemapi.PureSystemApiAdapter

/**
 * @Description 首页
 */
class HomePageFragment : Fragment(), CardClickListener<CardViewData>, AppBarLayout.OnOffsetChangedListener {
    companion object {
        private const val TAG = "HomePageFragment"

        /**
         * Bundle key under which onSaveInstanceState stores the app bar offset and onCreate reads
         * it back.
         */
        private const val APPBAR_VERTICAL_OFFSET = "appbar_vertical_offset"
    }

    private lateinit var toolbar: NearToolbar

    private lateinit var viewModel: HomePageViewModel
    private lateinit var listViewModel: CardViewModel
    private lateinit var menuViewModel: MenuViewModel
    private lateinit var bannerViewModel: BannerViewModel
    private lateinit var adapter: CardAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var appBarLayout: NearCollapsableAppBarLayout
    private lateinit var collapsingToolbarLayout: NearCollapsingToolbarLayout
    /**
     * Last offset reported by onOffsetChanged; 0 means fully expanded, so initToolbar reopens the
     * bar expanded only when this is 0.
     */
    private var verticalOffset = 0
    private var isBigScreen = false
    private lateinit var emptyView: View
    private lateinit var animLayout: FrameLayout
    /**
     * Enter id seen by the last updateDisplayHomeAsUp call, compared so a repeat call with the
     * same id changes nothing.
     */
    private var lastEnterId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no saved bundle, as on first creation, the offset is 0, so the app bar starts
        // expanded.
        this.verticalOffset = savedInstanceState?.getInt(APPBAR_VERTICAL_OFFSET) ?: 0
        Logger.log(TAG, "onCreate verticalOffset = $verticalOffset")
        // Required for onCreateOptionsMenu to be called, which builds the menu from menuViewModel.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_homepage, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Read before the init calls because initViewModels passes it to the banner view model.
        isBigScreen = resources.getBoolean(R.bool.isBigScreen)

        initToolbar(view)
        initCardList(view)
        initEmptyView(view)
        // Runs last because the observers it registers use adapter, recyclerView, emptyView and
        // appBarLayout, all lateinit fields set by the calls above.
        initViewModels()
    }

    /**
     * 是否需要显示返回按钮
     **/
    fun updateDisplayHomeAsUp() {
        // The method can be called before onViewCreated has run; viewModel is set last in
        // onViewCreated, so once it is initialized appBarLayout exists too.
        if (this::viewModel.isInitialized.not()) {
            return
        }
        /**
         *  当两个入口需要显示返回按钮
         *  setting#01account setting#01cloud
         **/
        val currentEnterId = ActivityHelper.getEnterId()

        Logger.log(
            TAG, "setDisplayHomeAsUpEnabled lastEnterId = $lastEnterId , enterId = $currentEnterId"
        )
        if (lastEnterId == currentEnterId) {
            // 相同的enterId不做处理
            return
        }
        lastEnterId = currentEnterId

        // The up button is enabled only for the two settings entries named above; any other enter
        // id disables it.
        val isAllowedUp = currentEnterId == "setting#01account"
                || ActivityHelper.getEnterId() == "setting#01cloud"
        val activity = activity
        if (activity is AppCompatActivity) {
            activity.supportActionBar?.setDisplayHomeAsUpEnabled(isAllowedUp)
        }
        // Posted so the mode is set after the app bar's pending layout; mode 1 goes with the up
        // button and mode 0 without it.
        appBarLayout.post {
            appBarLayout.setMode(if (isAllowedUp) 1 else 0)
        }
    }

    private fun initToolbar(view: View) {
        // Top padding equal to the status bar height keeps the toolbar below the status bar.
        view.setPadding(view.paddingLeft, DensityUtils.getStatusBarHeight(context), view.paddingRight, view.paddingBottom)

        toolbar = view.findViewById(R.id.toolbar)
        // Alpha 0 makes the toolbar's own title invisible; the visible title is the one set on
        // collapsingToolbarLayout below.
        toolbar.setTitleTextColor(Color.argb(0, 0, 0, 0))
        toolbar.setTitleMarginStart(0)
        toolbar.setIsTitleCenterStyle(false)

        appBarLayout = view.findViewById(R.id.appBarLayout)
        appBarLayout.addOnOffsetChangedListener(this)

        collapsingToolbarLayout = view.findViewById(R.id.collapsingToolbarLayout)
        collapsingToolbarLayout.setTitle(getTitle())
        (activity as? AppCompatActivity)?.setSupportActionBar(toolbar)

        // Posted until after layout; restores the saved state without animation, expanded when the
        // saved offset was 0 and collapsed otherwise.
        appBarLayout.post {
            Logger.log(TAG, "initToolbar verticalOffset = $verticalOffset")
            appBarLayout.setExpanded(verticalOffset == 0, false)
        }
    }

    private fun initCardList(view: View) {
        recyclerView = view.findViewById(R.id.cardList)

        adapter = CardAdapter(this@HomePageFragment)
        recyclerView.adapter = adapter

        // Span count of the grid; every card type outside the four listed below takes the full
        // width d.
        val d = resources.getInteger(R.integer.home_card_count)
        val manager = GridLayoutManager(context, d)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            private val bigScreen = resources.getBoolean(R.bool.isBigScreen)
            private val cardTypes = arrayOf(CardViewType.BACKUP, CardViewType.FIND_PHONE, CardViewType.CLOUD_DISK, CardViewType.RECYCLER_BIN)
            // Example with d = 4: on a normal screen a small BACKUP card takes 2 spans and a large
            // one 4; on a big screen with all four listed types present each takes 4 / 4 = 1 span.
            override fun getSpanSize(i: Int): Int {
                val data = adapter.currentList[i]
                if (cardTypes.contains(data.viewType)) {
                    if (!bigScreen) {
                        return if (data.isSmallCard) d / 2 else d
                    } else {
                        // 大屏下这几类卡片平分一行
                        return d / adapter.currentList.count {
                            cardTypes.contains(it.viewType)
                        }
                    }
                }
                return d
            }
        }
        recyclerView.layoutManager = manager

        // Adds per-type spacing around each card; see createItemDecoration.
        recyclerView.addItemDecoration(createItemDecoration())
    }

    private fun createItemDecoration(): RecyclerView.ItemDecoration {
        return object : RecyclerView.ItemDecoration() {
            /**
             * 16dp between rows; a quarter of it (spacing / 4) goes on each facing side of two
             * cards sharing a row, giving spacing / 2 between them.
             */
            private val spacing = DensityUtils.dpToPx(16f)
            private val bigScreen = resources.getBoolean(R.bool.isBigScreen)
            /**
             * Layout direction is taken from the first locale of the current configuration.
             */
            private val isRtl = TextUtilsCompat.getLayoutDirectionFromLocale(
                resources.configuration.locales[0]
            ) == View.LAYOUT_DIRECTION_RTL

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position = parent.getChildAdapterPosition(view)
                // A view being removed or not yet bound has no adapter position, so it gets no
                // offsets.
                if (position < 0) return

                val data = adapter.currentList[position]
                // Each Rect is (left, top, right, bottom) in pixels.
                var rect = when (data.viewType) {
                    CardViewType.BACKUP -> {
                        if (bigScreen) {
                            // On a big screen the right gap depends only on whether a FIND_PHONE,
                            // CLOUD_DISK or RECYCLER_BIN card exists anywhere in the list, not on
                            // which card sits next to it.
                            val next = adapter.currentList.firstOrNull {
                                it.viewType == CardViewType.FIND_PHONE
                                        || it.viewType == CardViewType.CLOUD_DISK
                                        || it.viewType == CardViewType.RECYCLER_BIN
                            }
                            Rect(0, spacing, if (next != null) (spacing / 4 * 1) else 0, 0)
                        } else {
                            // On a normal screen only a small BACKUP card gets a right gap; a
                            // full-width one gets none.
                            Rect(0, spacing, if (data.isSmallCard) (spacing / 4 * 1) else 0, 0)
                        }
                    }
                    CardViewType.FIND_PHONE -> {
                        if (bigScreen) {
                            val front = adapter.currentList.firstOrNull {
                                it.viewType == CardViewType.BACKUP
                            }
                            val next = adapter.currentList.firstOrNull {
                                it.viewType == CardViewType.CLOUD_DISK
                                        || it.viewType == CardViewType.RECYCLER_BIN
                            }
                            Rect(if (front != null) (spacing / 4 * 1) else 0,
                                spacing,
                                if (next != null) (spacing / 4 * 1) else 0,
                                0)
                        } else {
                            // A small FIND_PHONE card gets the quarter gap on its left, so it
                            // pairs with a small BACKUP card that has it on its right.
                            Rect(if (data.isSmallCard) (spacing / 4 * 1) else 0, spacing, 0, 0)
                        }
                    }
                    CardViewType.CLOUD_DISK -> {
                        if (bigScreen) {
                            val front = adapter.currentList.firstOrNull {
                                it.viewType == CardViewType.FIND_PHONE
                                        || it.viewType == CardViewType.BACKUP
                            }
                            val next = adapter.currentList.firstOrNull {
                                it.viewType == CardViewType.RECYCLER_BIN
                            }
                            Rect(if (front != null) (spacing / 4 * 1) else 0,
                                spacing,
                                if (next != null) (spacing / 4 * 1) else 0,
                                0)
                        } else {
                            // On a normal screen CLOUD_DISK and RECYCLER_BIN get only half the top
                            // spacing and pair like BACKUP and FIND_PHONE, with the right gap on
                            // CLOUD_DISK and the left gap on RECYCLER_BIN.
                            Rect(0,
                                (spacing / 2 * 1),
                                (if (data.isSmallCard) (spacing / 4 * 1) else 0),
                                0)
                        }
                    }
                    CardViewType.RECYCLER_BIN -> {
                        if (bigScreen) {
                            val next = adapter.currentList.firstOrNull {
                                it.viewType == CardViewType.FIND_PHONE
                                        || it.viewType == CardViewType.CLOUD_DISK
                                        || it.viewType == CardViewType.BACKUP
                            }
                            Rect(if (next != null) (spacing / 4 * 1) else 0, spacing, 0, 0)
                        } else {
                            Rect((if (data.isSmallCard) (spacing / 4 * 1) else 0),
                                spacing / 2 * 1,
                                0,
                                0)
                        }
                    }
                    // Full-width card types get only the top spacing; all other types get no
                    // offsets.
                    CardViewType.TOP_TIP, CardViewType.LOGIN,
                    CardViewType.CLOUD_SPACE, CardViewType.MORE -> Rect(0, spacing, 0, 0)
                    else -> Rect()
                }

                // RTL 布局下左右间距互换
                if (isRtl) {
                    // Example: a small BACKUP rect (0, spacing, spacing / 4, 0) becomes (spacing /
                    // 4, spacing, 0, 0), so in RTL the gap stays between the two paired cards.
                    rect = Rect(rect.right, rect.top, rect.left, rect.bottom)
                }
                Logger.log(TAG, "getItemOffsets isRtl = $isRtl, type = ${data.viewType.name}, rect = [${rect.left},${rect.top},${rect.right},${rect.bottom}]")
                outRect.set(rect)
            }
        }
    }

    private fun initViewModels() {
        // HomePageViewModel, CardViewModel and MenuViewModel are scoped to this fragment.
        viewModel = ViewModelProvider(this).get(HomePageViewModel::class.java)

        listViewModel = ViewModelProvider(this).get(CardViewModel::class.java)
        listViewModel.cardListLiveData().observe(viewLifecycleOwner) { handleListChanged(it) }

        // Scoped to the activity, so this instance is shared with anything else that gets
        // BannerViewModel from the same activity.
        bannerViewModel = ViewModelProvider(requireActivity()).get(BannerViewModel::class.java)
        bannerViewModel.setBigScreen(isBigScreen)
        // The banner is shown only on normal screens.
        bannerViewModel.bannerVisibleLiveData().value = !isBigScreen

        menuViewModel = ViewModelProvider(this).get(MenuViewModel::class.java)

        // The red-dot count for this group drives the welfare icon in the options menu through
        // handleRedDotChanged.
        RedDotManager.getInstance().observe("cloud_elvotec_welfare_center_group", viewLifecycleOwner) { handleRedDotChanged(it) }
        menuViewModel.menuItemsLiveData().observe(viewLifecycleOwner) { handleMenuItemsChanged(it) }

        DeviceState.switchStateLiveData().observe(viewLifecycleOwner) { handleIntraCleanupTip(it) }
        // Started once per view creation; refresh() refreshes it on later starts.
        WelfareRedDot.getInstance().start()

        viewModel.checkAllDialogLiveData().observe(viewLifecycleOwner) { handleCheckAllDialog(it) }
        viewModel.loginStatusChangedActiveLiveData().observe(viewLifecycleOwner) { handleLoginStatusChanged(it) }
    }

    /**
     * Called from onStart and, after a login change, only when cards are already shown.
     */
    private fun refresh() {
        Logger.log(TAG, "refresh")
        listViewModel.refresh()
        bannerViewModel.refresh()
        menuViewModel.refresh()
        WelfareRedDot.getInstance().refresh()
    }

    private fun getTitle(): String {
        return if (PureSystemApiAdapter.useMixAppName())
            getString(R.string.app_name_with_mix)
        else getString(R.string.app_name)
    }

    /**
     * A null or empty list shows the empty view and clears the adapter; otherwise the list is
     * submitted once featureModuleStateLiveData delivers a state, and CLOSE_ALL shows the empty
     * view while any other state shows the list and tries the pending-module scroll.
     */
    private fun handleListChanged(newList: List<CardViewData>?) {
        if (newList.isNullOrEmpty()) {
            Logger.log(TAG, "submitList newList is empty")
            showEmptyView()
            adapter.submitList(null)
            return
        }
        listViewModel.featureModuleStateLiveData().observe(viewLifecycleOwner) { state ->
            adapter.submitList(newList)
            if (state != TyreCertification.FeatureModuleState.CLOSE_ALL) {
                showRecyclerView()
                scrollToModule()
            } else {
                showEmptyView()
            }
        }
    }

    private fun handleRedDotChanged(count: Int) {
        Logger.log(TAG, "RedDotMgr addObserver $count")
        menuViewModel.setWelfareRedDot(count > 0)
        // Forces onCreateOptionsMenu to run again so getMenuIcon can choose the red or normal
        // icon.
        activity?.invalidateOptionsMenu()
    }

    private fun handleMenuItemsChanged(items: List<HomeMenuItem>) {
        Logger.log(TAG, "menu item changed size = ${items.size}")
        activity?.invalidateOptionsMenu()
    }

    private fun handleCheckAllDialog(show: Boolean) {
        if (show) {
            Logger.log(TAG, "checkAllDialog.")
            activity?.let { CheckAllDialog.checkAll(it) }
        }
    }

    private fun handleLoginStatusChanged(loginStatus: Boolean) {
        Logger.log(TAG, "loginStatusChangedActiveLiveData onChange $loginStatus")
        if (loginStatus) {
            // With no cards in the adapter a login change does not refresh here; the next onStart
            // does.
            if (adapter.itemCount > 0) {
                refresh()
            }
        }
    }

    private fun handleIntraCleanupTip(status: SwitchState) {
        // The tip id is built as biz#page#tag; once intra cleanup is open, the closed
        // intra-cleanup tip card on the home page is removed from the list.
        if (CloudSwitchController.getInstance().isIntraCleanupOpen()) {
            val uuid = "${TipBiz.INTRA_CLEANUP.value}#${TipPage.HOME}#${TipTag.CLOSED.value}"
            listViewModel.removeCardIf { it is TopTipCards.TipViewData && uuid == it.tipId() }
        }
    }

    private fun handleCardClick(view: View, viewData: CardViewData, action: () -> Unit) {
        // Fast repeated clicks are dropped before any other check.
        if (ClickUtils.isFastClick()) {
            return
        }
        // CLOUD_SPACE and RECYCLER_BIN cards need a network connection; offline, a hint is shown
        // and the action is not run.
        if ((viewData.viewType == CardViewType.CLOUD_SPACE || viewData.viewType == CardViewType.RECYCLER_BIN)
                && NetworkUtil.isNetworkConnected(AppContextHolder.application).not()
        ) {
            HintUtil.showNoNetwork(AppContextHolder.application, view)
            return
        }
        when {
            // Switch cards without isSupportAldaTor go through handleSwitchClick; switch cards
            // with it fall through to the else branch and run the action directly.
            viewData.viewType == CardViewType.SWITCH
                    && !(viewData as HomePageSwitchCard.ViewData).isSupportAldaTor -> handleSwitchClick(viewData, action)
            viewData.viewType == CardViewType.TOP_TIP -> {
                (viewData as TopTipCards.TipViewData).run {
                    // A click on the tip's cancel button dismisses it; a click anywhere else on
                    // the tip counts as a tip click.
                    if (view.id == R.id.tv_cancel) {
                        listViewModel.onTipCancel(viewData)
                    } else {
                        listViewModel.onTipClick(viewData)
                    }
                }
            }
            // The login card starts login instead of running the card's action.
            viewData.viewType == CardViewType.LOGIN -> {
                viewModel.login()
            }
            viewData.viewType == CardViewType.BACKUP
                    || viewData.viewType == CardViewType.RECYCLER_BIN
                    || viewData.viewType == CardViewType.FIND_PHONE -> {
                // These three types run the action only when checkBeforeOperate emits true.
                viewModel.checkBeforeOperate().observe(viewLifecycleOwner) { showDialog ->
                    if (showDialog) action.invoke()
                }
            }
            else -> action.invoke()
        }
    }

    /**
     * Offline shows a hint; otherwise, once checkBeforeOperate emits true, a card that can jump
     * runs the action, an open switch runs it after the agreement is accepted, either stored or
     * through the agreement dialog, and a closed switch runs it only if the required permissions
     * are already granted.
     */
    private fun handleSwitchClick(viewData: HomePageSwitchCard.ViewData, action: () -> Unit) {
        val ctx = AppContextHolder.application
        if (!NetworkUtil.isNetworkConnected(ctx)) {
            // view here is the fragment's root view, used to anchor the hint.
            HintUtil.showNoNetwork(ctx, view)
            return
        }

        viewModel.checkBeforeOperate().observe(viewLifecycleOwner) {
            if (!it) return@observe

            if (viewData.canJump) {
                action.invoke()
            } else if (viewData.isOpen) {
                if (AgreementStore.isAgreed()) {
                    action.invoke()
                } else {
                    AppRouter.getInstance().showAgreementDialog(context) { _, _ ->
                        AgreementStore.setAgreed(true)
                        action.invoke()
                    }
                }
            } else {
                if (!PermissionUtils.hasRequiredPermissions(ctx)) {
                    // On this path the action is not run; only the permission request is made.
                    PermissionRequest(this)
                        .request(PermissionUtils.getRequiredPermissions(ctx, false),
                            null,
                            true,
                            true)
                } else {
                    action.invoke()
                }
            }
        }
    }

    private fun initEmptyView(view: View) {
        emptyView = view.findViewById(R.id.emptyView)
        val mBtnOpenFeature = view.findViewById<TextView>(R.id.btn_open_feature)
        NearTextViewCompatUtil.setPressRippleDrawable(mBtnOpenFeature)
        mBtnOpenFeature.setOnClickListener { AppRouter.getInstance().openFeature(mBtnOpenFeature.context) }
        animLayout = view.findViewById(R.id.anim_layout)
        // Cleared so the layout holds exactly one animation view, which showEmptyView reads back
        // as child 0.
        animLayout.removeAllViews()
        val effectiveAnimationView = EffectiveAnimationView(context)

        if (Build.VERSION.SDK_INT >= 29) {
            // Keeps the system from auto-darkening the animation; a separate dark asset is chosen
            // below.
            effectiveAnimationView.setForceDarkAllowed(false)
        }

        animLayout.addView(effectiveAnimationView,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            ))

        // Picks the dark or light animation asset from the current night mode.
        if (NearDarkModeUtil.isNightMode(effectiveAnimationView.context)) {
            effectiveAnimationView.setAnimation(R.raw.homepage_empty_content_dark)
        } else {
            effectiveAnimationView.setAnimation(R.raw.homepage_empty_content_light)
        }
    }

    private fun showEmptyView() {
        // INVISIBLE keeps the list's layout space while the empty view is shown.
        recyclerView.visibility = View.INVISIBLE
        emptyView.visibility = View.VISIBLE
        if (animLayout.childCount > 0) {
            val view = animLayout.getChildAt(0) as EffectiveAnimationView
            // Resumes the empty-state animation only if it is not already running.
            if (!view.isAnimating()) {
                view.resumeAnimation()
            }
        }
    }

    private fun showRecyclerView() {
        recyclerView.visibility = View.VISIBLE
        // GONE removes the empty view from layout while the list is shown.
        emptyView.visibility = View.GONE
    }

    override fun onSaveInstanceState(outState: Bundle) {
        Logger.log(TAG, "onSaveInstanceState verticalOffset = $verticalOffset")
        // Read back in onCreate so initToolbar can restore the expanded or collapsed state.
        outState.putInt(APPBAR_VERTICAL_OFFSET, verticalOffset)
        super.onSaveInstanceState(outState)
    }

    /**
     * 0 when fully expanded and negative as the bar collapses.
     */
    override fun onOffsetChanged(layout: AppBarLayout?, offset: Int) {
        verticalOffset = offset
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu is rebuilt from scratch on every invalidation; after clear, findItem finds an
        // item only when the same id appeared earlier in items, so a duplicate id updates that
        // entry instead of adding a new one.
        menu.clear()
        val items = menuViewModel.menuItems()
        Logger.log(TAG, "onCreateOptionsMenu size = ${items.size}")
        items.forEach { data ->
            val item: MenuItem = menu.findItem(data.itemId()) ?: menu.add(Menu.NONE, data.itemId(), Menu.NONE, data.title())
            val iconRes = getMenuIcon(data)
            // An icon resource of 0 or less clears the icon.
            item.icon = if (iconRes > 0) {
                ContextCompat.getDrawable(requireContext(), iconRes)
            } else null
            item.isVisible = data.isVisible()
            item.setShowAsAction(data.showAsAction())
        }
    }

    private fun getMenuIcon(data: HomeMenuItem): Int {
        return when (data.itemId()) {
            // The item with id 10 shows the red variant while menuViewModel reports a welfare red
            // dot; every other item uses its own icon.
            10 -> {
                if (menuViewModel.hasWelfareRedDot()) {
                    R.drawable.ic_homepage_lucky_center_red
                } else {
                    data.iconRes()
                }
            }
            else -> {
                data.iconRes()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up button finishes the hosting activity.
            android.R.id.home -> {
                activity?.finish()
            }
            40 -> {
                // Item 40 is handled only after checkBeforeOperate emits true; every other id goes
                // straight to menuViewModel.
                viewModel.checkBeforeOperate().observe(viewLifecycleOwner) {
                    if (it) menuViewModel.onMenuItemSelected(requireActivity(), item.itemId)
                }
            }
            else -> {
                menuViewModel.onMenuItemSelected(requireActivity(), item.itemId)
            }
        }
        // Every selection is reported as handled, including ids not matched above.
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the listener added in initToolbar.
        appBarLayout.removeOnOffsetChangedListener(this)
        ListCleaner().clean()
    }

    override fun onStart() {
        super.onStart()
        // Each start, including a return from the background, reloads the cards, banner, menu and
        // red dot.
        refresh()
    }

    override fun onCardClick(v: View, data: CardViewData, action: () -> Unit) {
        handleCardClick(v, data, action)
    }

    /**
     * Runs only when a module is pending and the list contains a TITLE card; the search waits for
     * the next global layout so the new list is laid out, and the pending module is cleared before
     * the search, so a module with no matching card is dropped.
     */
    private fun scrollToModule() {
        if (SwitchStateHelper.hasPendingModule().not()) {
            return
        }

        val hasTitle = adapter.currentList.find { it.viewType == CardViewType.TITLE } != null
        if (hasTitle.not()) {
            return
        }

        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)

                val module = SwitchStateHelper.getPendingModule()
                SwitchStateHelper.clearPendingModule()

                val position = adapter.currentList.indexOfFirst {
                    it is HomePageSwitchCard.ViewData && it.module == module
                }
                if (position >= 0) {
                    scrollToCard(position)
                }
            }
        })
    }

    private fun scrollToCard(position: Int) {
        val context = context

        // Uses a slower scroller that brings the target card to the top of the list.
        val smoothScroller = SlowSmoothScroller(context)

        val manger = recyclerView.layoutManager as GridLayoutManager
        // Registered before the scroll starts so the card is highlighted when scrolling goes idle.
        recyclerView.addOnScrollListener(ScrollEndListener(manger, position))

        smoothScroller.targetPosition = position
        manger.startSmoothScroll(smoothScroller)

        // Collapses the app bar with animation so it does not cover the target card.
        appBarLayout.setExpanded(false, true)
    }
}
