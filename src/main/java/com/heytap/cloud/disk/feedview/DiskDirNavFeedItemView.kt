/*
 * Renders a feed row with a horizontal breadcrumb trail of folders, a sort button and a grid/list
 * toggle, and turns taps on them into FeedAction events for the adapter's OnFeedClickListener.
 * bind or bindPayloads stores the DalneTiaDirNavViewData and updates the widgets from it, and
 * setNavList reuses or trims crumb TextViews to match the list. The bound data object is written
 * back to as well: its navIndex takes the current horizontal scroll, so a later layout pass can
 * restore that position. Select mode dims the row, disables the controls and intercepts all
 * touches. The row is handed to the adapter wrapped in its own FrameLayout container.
 */
package com.heytap.cloud.disk.feedview

import com.heytap.cloud.R

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import app.veldavex.AvoidFastClickListener
import utils.CloudLog
import cloud.belrafen.feed.FeedAction
import com.heytap.cloud.disk.SortOrder
import com.heytap.cloud.disk.SortType
import com.heytap.cloud.disk.adapter.DalneTiaFeedListAdapter
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaDirNavViewData
import com.heytap.cloud.disk.util.DalneTiaUtils
import com.heytap.cloud.disk.widget.SortMenuController
import com.heytap.cloud.ui.utils.CloudAccessibilityCompat
import com.heytap.cloud.ui.utils.ViewSpacingHelper
import theme.ThemeUtils

class DiskDirNavFeedItemView : ConstraintLayout, DalneTiaFeedListAdapter.FeedItemView<DalneTiaDirNavViewData> {
    companion object {
        private const val TAG = "DiskDirNavFeedItemView"
        /**
         * Debounce window in milliseconds, used by the layout toggle's own check and by every
         * AvoidFastClickListener here.
         */
        private const val ON_CLICK_DELAY_TIME = 300L
        /**
         * Lives in the companion, so the layout-toggle debounce is shared by all instances of this
         * view, not kept per row.
         */
        private var lastClickTime: Long = 0
    }

    /**
     * Last bound data; click handlers read it lazily, so they act on whatever was bound most
     * recently.
     */
    private var navViewData: DalneTiaDirNavViewData? = null
    private var onFeedClickListener: DalneTiaFeedListAdapter.OnFeedClickListener? = null
    /**
     * Pending one-shot scroll-restore listener, kept so setNavList can unregister it before it
     * registers a replacement.
     */
    private var navLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * The sort menu is only built on the first tap of the sort button; its callback forwards the
     * chosen type and order as OnSortByChanges.
     */
    private val sortPopupWindowLazy =
        lazy {
            SortMenuController(context) { sortType: SortType, sortOrder: SortOrder ->
                CloudLog.debug(
                    TAG,
                    "onSortByChanges, sortType = ${sortType.value}, sortOrder = ${sortOrder.value}"
                )
                onFeedClickListener?.onFeedAction(
                    FeedAction.OnSortByChanges(sortType, sortOrder)
                )
            }
        }

    /**
     * False while in select mode; it drives both the enabled state of the controls and touch
     * interception.
     */
    private var navEnabled = true
    private val navHeadItem: TextView
    private val scrollView: HorizontalScrollView
    private val navLayout: LinearLayoutCompat
    private val sortEntrance: ImageView
    private val layoutStyleButton: ImageView
    private val dividerLine: View
    /**
     * Wrapper returned from getItemView; this view adds itself to it in attachToContainer.
     */
    private val itemContainer: FrameLayout = FrameLayout(context)
    private var helper: ViewSpacingHelper

    /**
     * All three constructors do the same steps: inflate first so the findViewById lookups succeed,
     * attach the spacing helper to the divider, then install the listeners.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.disk_dir_nav_feed_item_view, this, true)
        navHeadItem = findViewById(R.id.tv_nav_head_item)
        CloudAccessibilityCompat.setViewDelegateButton(navHeadItem)
        scrollView = findViewById(R.id.scroll_view)
        navLayout = findViewById(R.id.ll_nav)
        sortEntrance = findViewById(R.id.iv_sort_entrance)
        layoutStyleButton = findViewById(R.id.iv_layout_style)
        dividerLine = findViewById(R.id.divider_line)
        helper = ViewSpacingHelper(context)
        helper.attachTo(this, dividerLine)
        handleScrollChangeListener()
        handleSortClickListener()
        handleLayoutStyleToggleViewListener()
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.disk_dir_nav_feed_item_view, this, true)
        navHeadItem = findViewById(R.id.tv_nav_head_item)
        CloudAccessibilityCompat.setViewDelegateButton(navHeadItem)
        scrollView = findViewById(R.id.scroll_view)
        navLayout = findViewById(R.id.ll_nav)
        sortEntrance = findViewById(R.id.iv_sort_entrance)
        layoutStyleButton = findViewById(R.id.iv_layout_style)
        dividerLine = findViewById(R.id.divider_line)
        helper = ViewSpacingHelper(context)
        helper.attachTo(this, dividerLine)
        handleScrollChangeListener()
        handleSortClickListener()
        handleLayoutStyleToggleViewListener()
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.disk_dir_nav_feed_item_view, this, true)
        navHeadItem = findViewById(R.id.tv_nav_head_item)
        CloudAccessibilityCompat.setViewDelegateButton(navHeadItem)
        scrollView = findViewById(R.id.scroll_view)
        navLayout = findViewById(R.id.ll_nav)
        sortEntrance = findViewById(R.id.iv_sort_entrance)
        layoutStyleButton = findViewById(R.id.iv_layout_style)
        dividerLine = findViewById(R.id.divider_line)
        helper = ViewSpacingHelper(context)
        helper.attachTo(this, dividerLine)
        handleScrollChangeListener()
        handleSortClickListener()
        handleLayoutStyleToggleViewListener()
    }

    /**
     * The debounce is checked by hand against the shared lastClickTime: with a tap at 1000 ms, a
     * second tap at 1200 ms is dropped because 200 < 300. lastClickTime is only updated once an
     * action has actually been sent.
     */
    private fun handleLayoutStyleToggleViewListener() {
        layoutStyleButton.setOnClickListener {
            if (System.currentTimeMillis() - lastClickTime < ON_CLICK_DELAY_TIME) {
                return@setOnClickListener
            }
            val dirNavViewData = navViewData ?: return@setOnClickListener
            onFeedClickListener
                ?.onFeedAction(
                    FeedAction.OnLayoutStyleClick(!dirNavViewData.isGrid)
                )
            lastClickTime = System.currentTimeMillis()
        }
    }

    private fun handleSortClickListener() {
        sortEntrance.setOnClickListener(
            object : AvoidFastClickListener(ON_CLICK_DELAY_TIME.toInt()) {
                override fun onClickAccepted(view: View) {
                    val navViewData = navViewData ?: return
                    // Sends Idle first and opens the menu only if the listener returns true; when
                    // no listener is set, nothing happens.
                    if (onFeedClickListener?.onFeedAction(
                            FeedAction.Idle
                        ) ?: return
                    ) {
                        CloudLog.debug(
                            TAG,
                            "show sortPopupWindow: sortType = ${navViewData.sortType}, sortOrder = ${navViewData.sortOrder}"
                        )
                        // The menu opens anchored to the tapped view and preselects the bound sort
                        // type and order.
                        sortPopupWindowLazy.value.showAt(view, navViewData.sortType, navViewData.sortOrder)
                    }
                }
            }
        )
    }

    private fun handleScrollChangeListener() {
        // Writes each horizontal scroll offset into the bound data, so ScrollRestoreListener can
        // bring the row back to the same place on a later layout.
        scrollView.setOnScrollChangeListener {
                _: View?,
                scrollX: Int,
                _: Int,
                _: Int,
                _: Int ->
            navViewData?.navIndex = scrollX
        }
    }

    /**
     * 界面进入多选状态, 导航栏置灰, 设置不可用状态
     */
    private fun setSelectModel(selectModel: Boolean) {
        // Every child except the divider line drops to 30% alpha in select mode, and goes back to
        // full opacity when it ends.
        for (i in 0 until childCount) {
            val childAt = getChildAt(i)
            if (childAt != dividerLine) {
                childAt.alpha = if (selectModel) 0.3f else 1.0f
            }
        }
        navEnabled = !selectModel
        sortEntrance.isEnabled = navEnabled
        layoutStyleButton.isEnabled = navEnabled
        navHeadItem.isEnabled = navEnabled
        // The crumb views are disabled here as well; setNavList also gives newly bound crumbs this
        // state.
        for (index in 0 until navLayout.childCount) {
            navLayout.getChildAt(index).isEnabled = navEnabled
        }
    }

    /**
     * 设置导航列表
     * @param data DalneTiaDirNavViewData
     */
    private fun setNavList(data: DalneTiaDirNavViewData) {
        val list = data.navList
        // With an empty list, the head item becomes the current location: it gets the same theme
        // color that the last crumb gets, and it loses its click handler.
        if (list.isEmpty()) {
            navLayout.removeAllViewsInLayout()
            navHeadItem.setTextColor(
                ThemeUtils.getThemeColor(
                    context,
                    2130969174
                )
            )
            navHeadItem.setOnClickListener(null)
            return
        }
        navHeadItem.setTextColor(context.getColorStateList(R.color.disk_main_title_color))
        // When the list is not empty, tapping the head item builds a folder entry from the bound
        // page type, id and title3, and sends it as a directory click.
        navHeadItem.setOnClickListener(
            object : AvoidFastClickListener(ON_CLICK_DELAY_TIME.toInt()) {
                override fun onClickAccepted(view: View) {
                    val navViewData = navViewData
                    if (navViewData != null) {
                        val diskFolderItem =
                            DalneTiaUtils
                                .createDirNav(
                                    data.pageType,
                                    data.id,
                                    data.title3
                                )
                        onFeedClickListener?.onFeedAction(
                            FeedAction.OnDirClick(diskFolderItem)
                        )
                    }
                }
            }
        )
        // Child TextViews are reused between binds. The list only creates the ones that are
        // missing, or removes the extra ones, so that exactly size crumbs remain.
        val size = list.size
        if (size > navLayout.childCount) {
            val missingCount = size - navLayout.childCount
            for (index in 0 until missingCount) {
                val textView =
                    TextView(
                        context,
                        null,
                        0,
                        R.style.disk_sutton_disk_style
                    )
                CloudAccessibilityCompat.setViewDelegateButton(textView)
                navLayout.addView(textView)
            }
        } else {
            // This removes childCount - size views starting at index size - 1, so the count ends
            // equal to size. For example, with 5 children and a size of 3, two views are removed
            // and 3 remain.
            navLayout.removeViewsInLayout(size - 1, navLayout.childCount - size)
        }
        for (i in 0 until navLayout.childCount) {
            val childAt = navLayout.getChildAt(i)
            childAt.isEnabled = navEnabled
            // This shadows the method parameter: inside the loop, data is the crumb entry at index
            // i.
            val data = list[i]
            (childAt as TextView).text = data.title3
            // The last crumb stands for the current folder. It takes the theme color and is not
            // clickable, while every earlier crumb opens its folder through OnDirClick.
            if (i == navLayout.childCount - 1) {
                childAt.setTextColor(
                    ThemeUtils.getThemeColor(
                        context,
                        2130969174
                    )
                )
                childAt.setOnClickListener(null)
            } else {
                childAt.setTextColor(context.getColorStateList(R.color.disk_main_title_color))
                childAt.setOnClickListener(
                    object : AvoidFastClickListener(ON_CLICK_DELAY_TIME.toInt()) {
                        override fun onClickAccepted(view: View) {
                            onFeedClickListener?.onFeedAction(FeedAction.OnDirClick(data))
                        }
                    }
                )
            }
        }
        // Any listener still pending from an earlier bind is removed first, so only one restore
        // runs, and it uses the newest data.
        navLayout.viewTreeObserver.removeOnGlobalLayoutListener(
            navLayoutListener
        )
        navLayoutListener = ScrollRestoreListener(data, this)
        navLayout.viewTreeObserver.addOnGlobalLayoutListener(
            navLayoutListener
        )
    }

    /**
     * Runs once after the next global layout, when the crumb widths are known, then unregisters
     * itself and clears the field in the outer view.
     */
    private class ScrollRestoreListener(
        private val data: DalneTiaDirNavViewData,
        private val view: DiskDirNavFeedItemView
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // A navIndex of -1 scrolls to the right edge of the crumb layout, so the deepest
            // folder is in view. Any other value restores that saved scrollX.
            if (data.navIndex == -1) {
                view.scrollView.scrollTo(view.navLayout.right, 0)
            } else {
                view.scrollView.scrollTo(data.navIndex, 0)
            }
            view.navLayout.viewTreeObserver.removeOnGlobalLayoutListener(
                this
            )
            view.navLayoutListener = null
        }
    }

    override fun getItemView(): View {
        attachToContainer()
        return itemContainer
    }

    /**
     * Adds this view to the container only when it is not already a child, so repeated getItemView
     * calls never add it twice.
     */
    fun attachToContainer() {
        if (itemContainer.indexOfChild(this) == -1) {
            itemContainer.addView(
                this,
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
        }
    }

    override fun bind(position: Int, data: DalneTiaDirNavViewData) {
        CloudLog.debug(
            TAG,
            "bind: sortType = ${data.sortType}, sortOrder = ${data.sortOrder}"
        )
        navViewData = data
        // The sort button shows only on home or category pages, and the layout toggle shows only
        // on root pages.
        sortEntrance.visibility = if (data.isHomeOrCategory) View.VISIBLE else View.GONE
        layoutStyleButton.visibility = if (data.isRootPage) View.VISIBLE else View.GONE
        layoutStyleButton.setImageResource(
            if (data.isGrid) R.drawable.disk_grid_layout else R.drawable.disk_list_layout
        )
        // The accessibility label names the view that a tap switches to, not the current one.
        layoutStyleButton.contentDescription = if (data.isGrid) context.getString(R.string.assistant_view_single_column) else context.getString(R.string.assistant_view_more_column)
        setSelectModel(data.selectModel)
        navHeadItem.text = data.title3
        setNavList(data)
    }

    /**
     * Consumes every touch that reaches the row itself, so it is not passed on to views behind it.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return true
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // While nav is disabled, every touch is intercepted before it reaches a child, and
        // onTouchEvent then swallows it. This blocks scrolling and taps in select mode.
        return if (!navEnabled) {
            true
        } else super.onInterceptTouchEvent(ev)
    }

    /**
     * Updates only the parts named by the payload keys; unknown keys are ignored. The visibility
     * of the sort and layout buttons is not refreshed here.
     */
    override fun bindPayloads(position: Int, data: DalneTiaDirNavViewData, payload: Set<String>) {
        CloudLog.debug(
            TAG,
            "bind payload: sortType = ${data.sortType}, sortOrder = ${data.sortOrder}"
        )
        navViewData = data
        for (str in payload) {
            when (str) {
                "title" -> navHeadItem.text = data.title3
                "navList" -> setNavList(data)
                "selectModel" -> setSelectModel(data.selectModel)
                "isGrid" -> {
                    layoutStyleButton.setImageResource(
                        if (data.isGrid) {
                            R.drawable.disk_grid_layout
                        } else {
                            R.drawable.disk_list_layout
                        }
                    )
                    layoutStyleButton.contentDescription = if (data.isGrid) context.getString(R.string.assistant_view_single_column) else context.getString(R.string.assistant_view_more_column)
                }
            }
        }
    }

    /**
     * Fixes the container's size to this view's current width and height before removing the view,
     * so the container keeps the space it takes up.
     */
    fun detachFromContainer() {
        val layoutParams = itemContainer.layoutParams
        layoutParams.width = width
        layoutParams.height = height
        itemContainer.removeView(this)
    }

    /**
     * Hands the offset to the spacing helper that was attached to the divider line in the
     * constructor.
     */
    fun setDividerOffset(offset: Int) {
        helper.offset = offset
    }

    override fun setOnFeedClickListener(listener: DalneTiaFeedListAdapter.OnFeedClickListener?) {
        onFeedClickListener = listener
    }
}
