package com.heytap.cloud.ui.view.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Pull-to-refresh container: a downward drag that starts where the bound list cannot scroll up
 * moves the content down (up to mMaxDragDistance) and drives the header; releasing past the
 * header's threshold starts a refresh, which lasts until finishRefresh.
 */
open class BounceLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** Drag offset in pixels from which a release refreshes; handed on to the header. */
    var mDragDistanceThreshold: Int = 0
        set(value) {
            field = value
            headerView?.mDragDistanceThreshold = value
        }

    /** The furthest the content follows a drag, in pixels. */
    var mMaxDragDistance: Int = 0

    private var headerView: BaseHeaderView? = null
    private var dragListener: DragListener? = null
    private var refreshListener: RefreshListener? = null
    private var scrollChecker: ScrollChecker? = null
    private var scrollTarget: View? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var dragging = false
    private var offset = 0f

    /** Puts the header into its container (the header adds itself there). */
    fun setHeaderView(header: BaseHeaderView, container: ViewGroup?) {
        headerView = header
        header.mDragDistanceThreshold = mDragDistanceThreshold
        header.setParent(container)
    }

    /** Asked at the start of each drag whether the pull may begin. */
    fun setEventForwardingHelper(listener: DragListener?) {
        dragListener = listener
    }

    fun setBounceCallBack(listener: RefreshListener?) {
        refreshListener = listener
    }

    /** The list whose top decides, through the checker, whether a pull may start. */
    fun bindScrollChecker(checker: ScrollChecker, target: View) {
        scrollChecker = checker
        scrollTarget = target
    }

    /** Whether the header shows a refresh in progress. */
    fun isRefreshing(): Boolean = headerView?.isRefreshing() == true

    /** Shows a refresh that the page started itself: the header refreshes and the content is held at the threshold. */
    fun autoRefresh() {
        val header = headerView ?: return
        if (header.tryRefresh()) {
            moveTo(mDragDistanceThreshold.toFloat())
        }
    }

    /** Ends a refresh: the header settles and the content goes back. */
    fun finishRefresh() {
        headerView?.finishRefresh()
        moveTo(0f)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                val dy = ev.y - downY
                if (!dragging && dy > touchSlop && dy > Math.abs(dx) && canPull(dx, dy)) {
                    dragging = true
                }
            }
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_MOVE -> {
                val dy = event.y - downY
                val max = if (mMaxDragDistance > 0) mMaxDragDistance.toFloat() else Float.MAX_VALUE
                moveTo(dy.coerceIn(0f, max))
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                val header = headerView
                if (header != null && offset >= mDragDistanceThreshold && header.tryRefresh()) {
                    moveTo(mDragDistanceThreshold.toFloat())
                    refreshListener?.onRefresh()
                } else {
                    moveTo(0f)
                }
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    private fun canPull(dx: Float, dy: Float): Boolean {
        if (headerView?.isRefreshing() == true && offset > 0f) return false
        val target = scrollTarget
        if (target != null && scrollChecker?.canRefresh(target) == false) return false
        return dragListener?.onScrollEvent(dx, dy, downX, downY) ?: true
    }

    private fun moveTo(value: Float) {
        offset = value
        for (i in 0 until childCount) {
            getChildAt(i).translationY = value
        }
        headerView?.onDrag(value)
    }
}
