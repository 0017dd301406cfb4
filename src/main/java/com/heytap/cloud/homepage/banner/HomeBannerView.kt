/*
 * Shows a carousel of banners: a ViewPager with a dot indicator, fed by HomeBannerViewModel
 * LiveData and advanced automatically through message 100 on BannerScrollHandler. Each constructor
 * inflates the layout, sets the pager's aspect ratio, builds the adapter and page listeners, and
 * only then observes the view model, so the adapter exists before any list arrives. A new list
 * replaces mBanners, resets to page 0 and restarts the loop. The loop stops and starts on window
 * attach and detach and on lifecycle stop and start, and the isLooping flag keeps it from being
 * queued twice. The host context must be a LifecycleOwner and a ViewModelStoreOwner, and must be a
 * FragmentActivity for clicks, or the casts throw.
 */
package com.heytap.cloud.homepage.banner

import com.heytap.cloud.R

import android.app.Activity
import android.content.Context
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
import app.operation.OperationFacade
import app.prd.PRDCheckManager
import com.garberex.appcompat.indicator.COUIPageIndicator
import com.heytap.cloud.account.CloudAccountViewModel
import com.cloud.base.commonsdk.baseutils.DensityUtils
import com.heytap.cloud.commonbase.utils.DisplayUtils
import utils.CloudLog

/**
 * Observes its host's lifecycle itself: each constructor registers it, and ON_DESTROY unregisters
 * it.
 */
class HomeBannerView : ConstraintLayout, LifecycleEventObserver {

    private val mBanners: ArrayList<HomeBannerItem> by lazy {
        ArrayList()
    }
    private var adapter: HomeBannerAdapter? = null
    private var tracker: BannerEventDeduper? = null

    /**
     * These casts run in property initializers, before any constructor body, so a context of the
     * wrong type throws ClassCastException while the view is being built.
     */
    private val lifecycleOwner = context as LifecycleOwner
    /**
     * Scoped to the host's ViewModelStore, so every caller using the same owner gets the same
     * instance.
     */
    private val viewModel = ViewModelProvider(context as ViewModelStoreOwner).get(
        HomeBannerViewModel::class.java
    )
    private val accountViewModel = ViewModelProvider(context as ViewModelStoreOwner).get(
        CloudAccountViewModel::class.java
    )
    private val mLoopHandler: BannerScrollHandler by lazy {
        BannerScrollHandler(this)
    }
    /**
     * Last page reported by onPageSelected; it is reset to 0 on every list update and every time
     * the banner is shown again.
     */
    private var currentPosition = 0
    /**
     * lastPosition and pendingPosition hold -1 except while a user drag is being resolved.
     */
    private var lastPosition = -1
    private var pendingPosition = -1
    /**
     * True once a loop message is queued; only cancelLoop clears it, since the field is private.
     */
    private var isLooping = false
    private var itemWidth = 0
    private var isDragging = false
    private var isInfinite = false
    private var pageMargin = 0
    /**
     * In infinite mode two banners share one row, and this count is passed to the adapter.
     */
    private var visibleCount = 1
    private var viewPager : ViewPager? = null
    private var indicator: COUIPageIndicator? = null

    /**
     * All three constructors repeat the same setup, so any change must be made in each one.
     * isInfinite and pageMargin are read before initViewPager because the adapter takes them as
     * arguments.
     */
    constructor(context: Context) : super(context) {
        lifecycleOwner.lifecycle.addObserver(this)
        isInfinite = resources.getBoolean(R.bool.cloud_banner_infinite)
        if(isInfinite){
            visibleCount = 2
        }
        pageMargin = resources.getDimensionPixelOffset(R.dimen.cloud_lay_banner_page_margin)
        val view = LayoutInflater.from(context).inflate(
            R.layout.cloud_lay_home_banner, this, true
        )
        viewPager = view.findViewById(R.id.banner_pager) as ViewPager?
        indicator = view.findViewById(R.id.banner_indicator)  as COUIPageIndicator?
        //两张图片一行 需要动态调整banner View长宽比
        val layoutParams = viewPager?.layoutParams
        // The ratio is applied only when the pager sits directly in this ConstraintLayout.
        // Assigning layoutParams again makes the change take effect.
        if (layoutParams is LayoutParams) {
            val ratio = context.getString(
                if (isInfinite) R.string.home_swipe_dimensionRatio_new else R.string.home_swipe_dimensionRatio
            )
            layoutParams.dimensionRatio = ratio
            viewPager?.layoutParams = layoutParams
        }
        initViewPager()
        observeViewModels()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        lifecycleOwner.lifecycle.addObserver(this)
        isInfinite = resources.getBoolean(R.bool.cloud_banner_infinite)
        if(isInfinite){
            visibleCount = 2
        }
        pageMargin =resources.getDimensionPixelOffset(R.dimen.cloud_lay_banner_page_margin)
        val view = LayoutInflater.from(context).inflate(
            R.layout.cloud_lay_home_banner, this, true
        )
        viewPager = view.findViewById(R.id.banner_pager) as ViewPager?
        indicator = view.findViewById(R.id.banner_indicator)  as COUIPageIndicator?
        //两张图片一行 需要动态调整banner View长宽比
        val layoutParams = viewPager?.layoutParams
        if (layoutParams is LayoutParams) {
            val ratio = context.getString(
                if (isInfinite) R.string.home_swipe_dimensionRatio_new else R.string.home_swipe_dimensionRatio
            )
            layoutParams.dimensionRatio = ratio
            viewPager?.layoutParams = layoutParams
        }
        initViewPager()
        observeViewModels()
    }

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        lifecycleOwner.lifecycle.addObserver(this)
        isInfinite = resources.getBoolean(R.bool.cloud_banner_infinite)
        if(isInfinite){
            visibleCount = 2
        }
        pageMargin =resources.getDimensionPixelOffset(R.dimen.cloud_lay_banner_page_margin)
        val view = LayoutInflater.from(context).inflate(
            R.layout.cloud_lay_home_banner, this, true
        )
        viewPager = view.findViewById(R.id.banner_pager) as ViewPager?
        indicator = view.findViewById(R.id.banner_indicator)  as COUIPageIndicator?
        //两张图片一行 需要动态调整banner View长宽比
        val layoutParams = viewPager?.layoutParams
        if (layoutParams is LayoutParams) {
            val ratio = context.getString(
                if (isInfinite) R.string.home_swipe_dimensionRatio_new else R.string.home_swipe_dimensionRatio
            )
            layoutParams.dimensionRatio = ratio
            viewPager?.layoutParams = layoutParams
        }
        initViewPager()
        observeViewModels()
    }

    fun setTrackHandler(trackHelper: BannerListener) {
        this.tracker = BannerEventDeduper(trackHelper)
    }

    private fun observeViewModels() {
        viewModel.banners.observe(lifecycleOwner) { onBannersChanged(it) }
        viewModel.bannerVisible.observe(lifecycleOwner) { onVisibilityChanged(it) }
    }

    /**
     * A null list falls back to the default banners only in non-infinite mode. In infinite mode
     * the current items are kept as they are.
     */
    private fun onBannersChanged(list: List<HomeBannerItem>?) {
        adapter?.setImageSize(viewModel.getFallbackResId())
        if (list == null) {
            if(!isInfinite){
                val defaults = viewModel.getDefaultBanners()
                updateBanners(defaults)
            }
        } else {
            updateBanners(list)
        }
    }

    private fun onVisibilityChanged(visible: Boolean) {
        setBannerVisibility(visible)
    }

    /**
     * Throws if the inflated layout has no banner_pager. In non-infinite mode the list is seeded
     * with the defaults, so something shows before LiveData delivers.
     */
    private fun initViewPager() {
        viewPager!!.setOffscreenPageLimit(1)
        viewPager?.apply {
            if(!isInfinite){
                val defaults = viewModel.getDefaultBanners()
                mBanners.addAll(defaults)
            }
            // Screen width minus 32dp. For example, on a 1080px screen at density 3 this gives
            // 1080 - 96 = 984px.
            itemWidth =
                DisplayUtils.getScreenWidth(this@HomeBannerView.context) - DensityUtils.dpToPx(32F)
            this@HomeBannerView.adapter = HomeBannerAdapter(
                this@HomeBannerView.context,
                mBanners,
                visibleCount,
                itemWidth,
                this@HomeBannerView.pageMargin
            )
            this@HomeBannerView.adapter?.setImageSize(viewModel.getFallbackResId())
            // A click first reports the item to the tracker and then goes through the PRD check.
            this@HomeBannerView.adapter?.setClickListener { view, pos, item ->
                tracker?.onItemShown(pos, item?.url, item?.trackId)
                handleBannerClick(view, pos, item)
            }

            if(isInfinite){
                setPageMargin(this@HomeBannerView.pageMargin)
            }
            setAdapter(this@HomeBannerView.adapter)
            setOffscreenPageLimit(1)
            setupPageListeners()
            updateIndicator()
        }
    }

    private fun handleBannerClick(view: View, position: Int, bannerItem: HomeBannerItem?) {
        CloudLog.info(TAG, "click banner:$position")
        // The banner opens only if the check's callback passes true; see onClickChecked.
        PRDCheckManager.getInstance().checkPRDConfig(
            context as FragmentActivity
        ) {
            onClickChecked(view, bannerItem, it)
        }
    }

    private fun setupPageListeners() {
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                indicator?.onPageScrollStateChanged(state)
                // When a drag starts, the page is remembered and the loop is cancelled, so
                // auto-scroll does not fight the user. When the pager goes idle after a drag, the
                // old and new pages are reported once and the markers are reset. Going idle always
                // reschedules the loop.
                when (state) {
                    ViewPager.SCROLL_STATE_DRAGGING -> {
                        isDragging = true
                        lastPosition = currentPosition
                        cancelLoop()
                    }

                    ViewPager.SCROLL_STATE_IDLE -> {
                        if (isDragging) {
                            pendingPosition = viewPager!!.currentItem
                            trackPageChange(lastPosition, pendingPosition)
                            lastPosition = -1
                            pendingPosition = -1
                            isDragging = false
                        }
                        // Calling this again does nothing while a loop is already pending, so
                        // repeated idle and selected events queue at most one message.
                        scheduleLoop()
                    }
                }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                indicator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            // Fires for user swipes, dot taps and auto-scroll alike. A missing url or trackId is
            // sent as an empty string.
            override fun onPageSelected(position: Int) {
                val item = adapter?.getItem(position)
                tracker?.onItemChanged(position, item?.url ?: "", item?.trackId ?: "")
                currentPosition = position
                indicator?.onPageSelected(position)
                scheduleLoop()
            }
        })
        // Tapping a dot scrolls smoothly to that page and moves the indicator right away, before
        // onPageSelected fires.
        indicator?.setOnDotClickListener(object :COUIPageIndicator.OnDotClickListener{
            override fun onClick(position: Int) {
                viewPager?.let {
                    it.setCurrentItem(position, true)
                }
                indicator?.setCurrentPosition(position)
            }

        })
    }

    private fun trackPageChange(oldPosition: Int, newPosition: Int) {
        if (oldPosition != newPosition) {
            tracker?.onPageSelected( oldPosition, newPosition)
        }
    }

    /**
     * The tracker cache is cleared when pausing and again when resuming, so the page shown after a
     * resume is reported again.
     */
    private fun pauseAutoScroll() {
        if (viewPager == null || adapter == null) return
        tracker?.clearCache()
        cancelLoop()
    }

    private fun resumeAutoScroll() {
        if (viewPager == null || adapter == null) return
        tracker?.clearCache()
        // Reads the adapter directly, because currentPosition may lag behind the pager after a
        // detach.
        val start = viewPager!!.currentItem
        val item = adapter!!.getItem(start)
        tracker?.onItemChanged(start, item?.url ?: "", item?.trackId)
        scheduleLoop()
    }

    private fun updateIndicator() {
        // Dots appear only in non-infinite mode with at least two pages. The jump to
        // currentPosition below is not animated.
        if (adapter!= null && adapter!!.getCount() > 1 && !isInfinite) {
            indicator?.visibility = VISIBLE
            indicator?.setDotsCount(adapter!!.getCount())
            indicator?.setCurrentPosition(currentPosition)
        } else {
            indicator?.visibility = GONE
        }
        viewPager?.apply {
            setCurrentItem(currentPosition)
        }
    }

    private fun scheduleLoop() {
        // A loop needs at least 2 items in normal mode and at least 3 in infinite mode. For
        // example, infinite mode with 2 items never auto-scrolls.
        if (isLooping || (adapter == null || (!isInfinite && adapter!!.getCount() < 2))) return
        if(isInfinite && adapter?.getCount()!! < 3) return
        isLooping = true
        // Removing any queued message first keeps only one pending advance.
        mLoopHandler.removeMessages(100)
        mLoopHandler.sendEmptyMessageDelayed(
            100,
            getScrollInterval()
        )
    }

    private fun cancelLoop() {
        if (!isLooping) return
        isLooping = false
        mLoopHandler.removeMessages(100)
    }

    /**
     * Clears and refills the same list instance that was handed to the adapter, then jumps back to
     * page 0 and restarts the loop.
     */
    private fun updateBanners(list: List<HomeBannerItem>) {
        CloudLog.debug(TAG, "updateBanners:$list")
        mBanners.clear()
        mBanners.addAll(list)
        adapter?.apply {
            setItems(mBanners)
            notifyDataSetChanged()
            currentPosition = 0
            updateIndicator()
            scheduleLoop()
        }
    }

    /**
     * Page 0 and the indicator are reset only when the pager changes from GONE to VISIBLE. In
     * infinite mode the indicator is hidden on every show.
     */
    private fun setBannerVisibility(visible: Boolean) {
        if (visible) {
            if (viewPager?.visibility == GONE) {
                CloudLog.info(TAG, "show banner")
                viewPager?.visibility = VISIBLE
                currentPosition = 0
                updateIndicator()  // 更新状态
            }
            if(isInfinite) {
                indicator?.visibility = GONE
            }
        } else {
            if (viewPager?.visibility == VISIBLE) {
                CloudLog.info( TAG, "hide banner")
                viewPager?.visibility = GONE
                indicator?.visibility = GONE  // 隐藏时也隐藏指示器
            }
        }
    }

    /**
     * In infinite mode the last adapter page is left out, because two banners fill a row. For
     * example, 5 infinite items give max 3, so a view at page 3 wraps to 0. In normal mode 3 items
     * give max 2. Throws if the adapter is null.
     */
    fun scrollToNext() {
        val pages = adapter!!.getCount() - if(isInfinite) 1 else 0
        val max = pages - 1
        val next = if (currentPosition >= max) 0 else currentPosition + 1
        viewPager?.apply {
            setCurrentItem(next, true)
        }
    }

    fun getScrollInterval(): Long = viewModel.scrollInterval

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        resumeAutoScroll()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pauseAutoScroll()
    }

    /**
     * ON_START and ON_STOP act only while the view is attached, so they match the attach and
     * detach hooks rather than running while the view is off-window. ON_DESTROY drops every queued
     * message, clears the view model's banners and unregisters this observer.
     */
    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> {
                if (isAttachedToWindow) resumeAutoScroll()
            }

            Lifecycle.Event.ON_STOP -> {
                if (isAttachedToWindow) pauseAutoScroll()
            }

            Lifecycle.Event.ON_DESTROY -> {
                mLoopHandler.removeCallbacksAndMessages(null)
                viewModel.clearBanners()
                owner.lifecycle.removeObserver(this)
            }

            else -> {}
        }
    }

    companion object {
        private const val TAG = "HomeBannerView"

        /**
         * Static, so it holds no reference to the banner view. It opens the item's url with its
         * appType, using the clicked view's context cast to Activity.
         */
        private fun onClickChecked(
            v: View, bannerItem: HomeBannerItem?, isEnable: Boolean
        ) {
            if (isEnable) {
                OperationFacade.openStarPage(
                    v.context as Activity, bannerItem?.url, bannerItem?.appType
                )
            }
        }

    }
}
