/*
 * Shows a carousel of banners in a ViewPager, fed by a BannerViewModel shared through the hosting
 * activity, with optional timed paging. Each constructor registers the view as a lifecycle
 * observer, picks one or two pages per screen and an aspect ratio from the big-screen flag, and
 * inflates the layout. It then calls setupPager before observeViewModel, so the adapter exists
 * before any banner list arrives. Banner lists flow from the ViewModel through updateBanners into
 * the adapter. The loop flag, current position and drag fields are shared by the page-change
 * listener, startLoop/stopLoop and the attach and lifecycle callbacks that pause and resume the
 * loop.
 */
package com.heytap.cloud.operation.banner

import account.LoginManager
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.viewpager.widget.ViewPager
import banner.BannerItem
import banner.BannerLoopHandler
import banner.BannerPagerAdapter
import banner.BannerStatistics
import banner.BannerViewModel
import com.heytap.cloud.R
import com.cloud.base.commonsdk.baseutils.DensityUtils
import com.cloud.base.commonsdk.baseutils.PermissionUtils
import cloud.zenberix.request.PermissionRequest
import com.heytap.nearx.uikit.widget.indicator.NearPageIndicator
import logging.Logger
import router.BannerRouter

/**
 * The context given to any constructor must be both a LifecycleOwner and a ViewModelStoreOwner,
 * and a banner click also casts it to FragmentActivity; any other context throws
 * ClassCastException.
 */
class HomeBannerView : ConstraintLayout, LifecycleEventObserver {
    private lateinit var lifecycleOwner: LifecycleOwner
    /**
     * The one list shared with the adapter: setupPager hands this instance to BannerPagerAdapter,
     * and updateBanners refills it in place rather than replacing it.
     */
    private val mBanners by lazy { ArrayList<BannerItem>() }
    private val mLoopHandler by lazy { BannerLoopHandler(this) }
    private var viewModel: BannerViewModel
    private var adapter: BannerPagerAdapter? = null
    private var viewPager: ViewPager? = null
    private var pageIndicator: NearPageIndicator? = null
    private var currentPosition = 0
    /**
     * True while a delayed loop message is pending; it stops startLoop from queuing a second one.
     */
    private var loopRunning = false
    private var userDragging = false
    /**
     * Both drag positions use -1 as "no drag in progress" and go back to it after each report.
     */
    private var dragStartPosition = -1
    private var dragEndPosition = -1
    private var pageWidth = 0
    private var bigScreen = false
    private var pagesPerScreen = 1 // 一屏显示一个或两个
    private var pageMargin = 0

    /**
     * All three constructors run the same steps in the same order, so a change to one must be
     * repeated in the other two.
     */
    constructor(context: Context) : super(context) {
        lifecycleOwner = (context as LifecycleOwner).also {
            it.lifecycle.addObserver(this)
        }
        // ViewModelProvider returns the same instance for the same store and class, so every
        // banner view in one activity shares this ViewModel.
        viewModel = ViewModelProvider(context as ViewModelStoreOwner).get(BannerViewModel::class.java)
        bigScreen = resources.getBoolean(R.bool.isBigScreen)
        if (bigScreen) {
            pagesPerScreen = 2 // 折叠屏显示两个
        }
        pageMargin = DensityUtils.dp2px(resources.getInteger(R.integer.home_banner_margin).toFloat())

        LayoutInflater.from(context).inflate(R.layout.cloud_widget_home_banner, this, true).also {
            viewPager = it.findViewById(R.id.banner_view_pager)
            pageIndicator = it.findViewById(R.id.banner_page_indicator)
            // 设置不同宽高比
            viewPager?.layoutParams?.let { layoutParams ->
                if (layoutParams is LayoutParams) {
                    val aspectRatioRes = if (bigScreen) {
                        R.string.home_banner_foldable_aspect_ratio
                    } else {
                        R.string.home_banner_aspect_ratio
                    }
                    layoutParams.dimensionRatio = context.getString(aspectRatioRes)
                    // Reassigning the params requests a new layout, so the ratio set above takes
                    // effect; it applies only when the ViewPager is a direct ConstraintLayout
                    // child.
                    viewPager?.layoutParams = layoutParams
                }
            }
        }
        // updateBanners touches nothing while adapter is null, so any banners delivered before
        // setupPager would be lost.
        setupPager()
        observeViewModel()
    }

    /**
     * 构造函数，初始化轮播图布局和资源
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        lifecycleOwner = (context as LifecycleOwner).also {
            it.lifecycle.addObserver(this)
        }
        viewModel = ViewModelProvider(context as ViewModelStoreOwner).get(BannerViewModel::class.java)
        bigScreen = resources.getBoolean(R.bool.isBigScreen)
        if (bigScreen) {
            pagesPerScreen = 2 // 折叠屏显示两个
        }
        pageMargin = DensityUtils.dp2px(resources.getInteger(R.integer.home_banner_margin).toFloat())

        LayoutInflater.from(context).inflate(R.layout.cloud_widget_home_banner, this, true).also {
            viewPager = it.findViewById(R.id.banner_view_pager)
            pageIndicator = it.findViewById(R.id.banner_page_indicator)
            // 设置不同宽高比
            viewPager?.layoutParams?.let { layoutParams ->
                if (layoutParams is LayoutParams) {
                    val aspectRatioRes = if (bigScreen) {
                        R.string.home_banner_foldable_aspect_ratio
                    } else {
                        R.string.home_banner_aspect_ratio
                    }
                    layoutParams.dimensionRatio = context.getString(aspectRatioRes)
                    viewPager?.layoutParams = layoutParams
                }
            }
        }
        setupPager()
        observeViewModel()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr,
    ) {
        lifecycleOwner = (context as LifecycleOwner).also {
            it.lifecycle.addObserver(this)
        }
        viewModel = ViewModelProvider(context as ViewModelStoreOwner).get(BannerViewModel::class.java)
        bigScreen = resources.getBoolean(R.bool.isBigScreen)
        if (bigScreen) {
            pagesPerScreen = 2 // 折叠屏显示两个
        }
        pageMargin = DensityUtils.dp2px(resources.getInteger(R.integer.home_banner_margin).toFloat())

        LayoutInflater.from(context).inflate(R.layout.cloud_widget_home_banner, this, true).also {
            viewPager = it.findViewById(R.id.banner_view_pager)
            pageIndicator = it.findViewById(R.id.banner_page_indicator)
            // 设置不同宽高比
            viewPager?.layoutParams?.let { layoutParams ->
                if (layoutParams is LayoutParams) {
                    val aspectRatioRes = if (bigScreen) {
                        R.string.home_banner_foldable_aspect_ratio
                    } else {
                        R.string.home_banner_aspect_ratio
                    }
                    layoutParams.dimensionRatio = context.getString(aspectRatioRes)
                    viewPager?.layoutParams = layoutParams
                }
            }
        }
        setupPager()
        observeViewModel()
    }

    /**
     * 刷新 ViewPager 和指示器的显示状态
     */
    private fun syncPagerState() {
        val pagerAdapter = adapter
        // The indicator appears only on the phone layout with two or more pages; for example, 3
        // banners give 3 dots. On a big screen it is always hidden.
        if (pagerAdapter != null && pagerAdapter.count > 1 && !bigScreen) {
            pageIndicator?.visibility = View.VISIBLE
            pageIndicator?.setDotsCount(pagerAdapter.count)
            pageIndicator?.setCurrentPosition(currentPosition)
        } else {
            pageIndicator?.visibility = View.GONE
        }
        viewPager?.setCurrentItem(currentPosition)
    }

    /**
     * 开始轮播，如果已存在轮播则跳过
     */
    private fun startLoop() {
        // onPageSelected calls this on every page change, so this early return keeps the delay
        // already pending instead of stacking messages.
        if (loopRunning) return
        val pagerAdapter = adapter ?: return
        // 数量不足两个，不轮播
        if (!bigScreen && pagerAdapter.count < 2) return
        // 折叠屏数量不足三个，不轮播
        if (bigScreen && pagerAdapter.count < 3) return
        // A big screen with two items already shows both at once, hence the higher threshold
        // above. Any stale message 100 is removed before the new delayed one is queued.
        loopRunning = true
        mLoopHandler.removeMessages(100)
        mLoopHandler.sendEmptyMessageDelayed(100, getScrollInterval())
    }

    /**
     * 停止轮播
     */
    private fun stopLoop() {
        if (!loopRunning) return
        loopRunning = false
        mLoopHandler.removeMessages(100)
    }

    /**
     * 更新轮播图数据
     */
    private fun updateBanners(items: List<BannerItem>) {
        Logger.debug(TAG, "updateBanners:$items")
        // Clearing and refilling keeps the list reference the adapter was built with.
        mBanners.clear()
        mBanners.addAll(items)
        adapter?.run {
            setBanners(mBanners)
            notifyDataSetChanged()
            // 重置位置
            currentPosition = 0
            // The position goes back to 0 before the sync, so the pager jumps to the first page of
            // the new list.
            syncPagerState()
            startLoop()
        }
    }

    /**
     * 更新轮播图显示或隐藏
     */
    private fun updateVisibility(visible: Boolean) {
        if (visible) {
            viewPager?.run {
                // Only the GONE to VISIBLE change resets the position, so repeated "visible"
                // values leave the current page alone.
                if (visibility == View.GONE) {
                    Logger.i(TAG, "show banner")
                    visibility = View.VISIBLE
                    currentPosition = 0 // 重置到第一页
                    syncPagerState()
                }
            }
            if (bigScreen) {
                pageIndicator?.visibility = View.GONE
            }
        } else {
            viewPager?.run {
                if (visibility == View.VISIBLE) {
                    Logger.i(TAG, "hide banner")
                    visibility = View.GONE
                    pageIndicator?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 观察 ViewModel 数据变化
     */
    private fun observeViewModel() {
        // Both observers are tied to lifecycleOwner, so LiveData drops them when that owner is
        // destroyed.
        viewModel.banners.observe(lifecycleOwner) {
            onBannersChanged(it)
        }
        viewModel.bannerVisible.observe(lifecycleOwner) {
            onBannerVisibilityChanged(it)
        }
    }

    /**
     * 处理轮播图数据变化
     */
    private fun onBannersChanged(banners: List<BannerItem>?) {
        // A null list means the ViewModel has no data. The phone layout falls back to the default
        // banners, while a big screen keeps whatever it shows now.
        if (null == banners) {
            // 只有非大屏形态才使用默认数据
            if (!bigScreen) {
                updateBanners(viewModel.defaultBanners)
            }
        } else {
            updateBanners(banners)
        }
    }

    /**
     * 处理轮播图可见性变化
     */
    private fun onBannerVisibilityChanged(visible: Boolean) {
        updateVisibility(visible)
    }

    /**
     * 设置 ViewPager 的基本配置
     */
    private fun setupPager() {
        // Default is 1 (adjacent pages on each side)
        viewPager!!.offscreenPageLimit = 1
        viewPager?.run {
            // 先放默认数据
            if (!bigScreen) {
                // Only the phone layout starts with default banners; a big screen stays empty
                // until the ViewModel delivers a list.
                mBanners.addAll(viewModel.defaultBanners)
            }
            // 页面宽度 = 屏幕宽度 - 32dp
            pageWidth = DensityUtils.getScreenWidth() - DensityUtils.dp2px(32f)
            BannerPagerAdapter(
                this@HomeBannerView.context,
                mBanners,
                pagesPerScreen,
                pageWidth,
                this@HomeBannerView.pageMargin,
            ).also {
                this@HomeBannerView.adapter = it
                it.setDisplayMode(viewModel.displayMode)
                // If any permission is denied, the click only starts a permission request and is
                // then dropped. The user must tap again, and no click statistics are sent for the
                // first tap.
                it.setOnItemClickListener { view, position, item ->
                    val needPermission = PermissionUtils.getDeniedPermissions(this@HomeBannerView.context, false)
                    if (!needPermission.isNullOrEmpty()) {
                        // 缺少权限时先申请权限
                        PermissionRequest(this@HomeBannerView.context as FragmentActivity)
                            .request(needPermission, null, true, true)
                        return@setOnItemClickListener
                    }
                    BannerStatistics.reportClick(position, item?.link, item?.title)
                    openBanner(view, position, item)
                }
                // The ViewPager's own page gap is set only in the two-pages-per-screen layout.
                if (bigScreen) {
                    setPageMargin(this@HomeBannerView.pageMargin)
                }
                setAdapter(it)
            }
            this.offscreenPageLimit = 1
            setupListeners()
            syncPagerState()
        }
    }

    /**
     * 设置 ViewPager 的监听器
     */
    private fun setupListeners() {
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                pageIndicator?.onPageScrollStateChanged(state)
                // A drag stops the loop and records the starting page. Settling reports the switch
                // and restarts the loop. For example, dragging from page 1 to page 2 reports (1,
                // 2), while a drag that snaps back to page 1 reports nothing.
                when (state) {
                    ViewPager.SCROLL_STATE_DRAGGING -> {
                        // 拖动中
                        userDragging = true
                        dragStartPosition = currentPosition
                        stopLoop()
                    }

                    ViewPager.SCROLL_STATE_IDLE -> {
                        // 拖动结束后若有变化，上报页面切换
                        if (userDragging) {
                            dragEndPosition = viewPager!!.currentItem
                            reportPageSwitch(dragStartPosition, dragEndPosition)
                            dragStartPosition = -1
                            dragEndPosition = -1
                            userDragging = false
                        }
                        // 恢复轮播
                        startLoop()
                    }

                    else -> {
                    }
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                pageIndicator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            // This fires for loop, drag and dot-click changes alike. It keeps currentPosition in
            // step, and scrollToNext and syncPagerState read that value.
            override fun onPageSelected(position: Int) {
                val banner = adapter?.getBanner(position)
                val url = banner?.link ?: ""
                val title = banner?.title ?: ""
                BannerStatistics.reportShow(position, url, title)

                currentPosition = position
                pageIndicator?.onPageSelected(position)

                startLoop()
            }
        })

        pageIndicator?.setOnDotClickListener(object : NearPageIndicator.OnIndicatorDotClickListener {
            override fun onClick(index: Int) {
                // Smooth scrolling here also triggers onPageSelected, which updates
                // currentPosition and the statistics.
                viewPager?.setCurrentItem(index, true)
                pageIndicator?.setCurrentPosition(index)
            }
        })
    }

    /**
     * 打开轮播项
     */
    private fun openBanner(view: View, index: Int, banner: BannerItem?) {
        Logger.i(TAG, "click banner:$index")
        if (banner?.link.isNullOrEmpty()) {
            // 没有任何跳转内容
            Logger.error(TAG, "jump banner pager fail: $banner")
            return
        }
        // Reaching here means banner and its link are non-null, because a null banner yields a
        // null link, for which isNullOrEmpty is true.
        val uri = Uri.parse(banner!!.link)
        // Any value other than "false" or "0" counts as true. For example, a link with
        // need_login=true opened while logged out is deferred to OpenAfterLogin until login
        // succeeds.
        val loginRequired = uri.getBooleanQueryParameter("need_login", false)
        if (loginRequired && !LoginManager.instance.isLogin) {
            LoginManager.instance.login(OpenAfterLogin(view, banner, uri))
        } else {
            BannerRouter.open(view.context, banner.id, banner.link, banner.type, uri)
        }
    }

    /**
     * 处理页面切换上报
     */
    private fun reportPageSwitch(fromIndex: Int, toIndex: Int) {
        if (fromIndex != toIndex) {
            BannerStatistics.reportSwitch(fromIndex, toIndex)
        }
    }

    /**
     * 暂停轮播
     */
    private fun pauseLoop() {
        val pviewPager = viewPager
        val bAdapter = adapter
        // Nothing runs until setupPager has created both the pager and its adapter.
        if (pviewPager == null || bAdapter == null) return

        BannerStatistics.reset()
        stopLoop()
    }

    /**
     * 继续轮播
     */
    private fun resumeLoop() {
        val pviewPager = viewPager
        val bAdapter = adapter
        if (pviewPager == null || bAdapter == null) return

        BannerStatistics.reset()
        // No onPageSelected fires when the view returns, so the page already on screen is reported
        // as shown here.
        val curPosition = pviewPager.currentItem
        val banner = bAdapter.getBanner(curPosition) ?: return
        BannerStatistics.reportShow(curPosition, banner.link, banner.title)
        startLoop()
    }

    /**
     * 滚动到下一页
     */
    fun scrollToNext() {
        // 大屏时页数减一
        val pageCount = if (bigScreen) adapter!!.count - 1 else adapter!!.count
        // On a phone with 3 items the pages cycle 0, 1, 2, 0. On a big screen with 3 items
        // pageCount is 2, so they cycle 0, 1, 0. adapter!! throws if this runs before setupPager.
        val nextPage = if (currentPosition >= pageCount - 1) 0 else currentPosition + 1
        viewPager?.setCurrentItem(nextPage, true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        resumeLoop()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pauseLoop()
    }

    /**
     * START and STOP act only while attached, so a detached view never restarts its loop. The
     * attach and detach callbacks cover the other case.
     */
    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> {
                if (isAttachedToWindow) {
                    resumeLoop()
                }
            }

            Lifecycle.Event.ON_STOP -> {
                if (isAttachedToWindow) {
                    pauseLoop()
                }
            }

            Lifecycle.Event.ON_DESTROY -> {
                // Pending loop messages and the ViewModel cache are cleared before the view stops
                // listening to the lifecycle.
                mLoopHandler.removeCallbacksAndMessages(null)
                viewModel.clearCache()
                owner.lifecycle.removeObserver(this)
            }

            else -> {
            }
        }
    }

    /**
     * 获取轮播间隔
     */
    fun getScrollInterval(): Long {
        // 广告停留时间
        return viewModel.scrollInterval
    }

    companion object {
        private const val TAG = "HomeBannerView"
    }
}
