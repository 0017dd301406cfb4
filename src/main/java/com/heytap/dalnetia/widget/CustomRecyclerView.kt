/*
 * A NearRecyclerView that tracks one pointer per gesture to decide who handles it. On ACTION_DOWN
 * it asks its ancestors not to intercept. A clearly vertical drag keeps that claim and marks the
 * gesture as moved. A clearly horizontal drag releases the claim so the parent can take the swipe.
 * Positions and the moved flag live in fields that are reset on each ACTION_DOWN. touchSlop stays
 * 0 when the one-argument constructor is used, so any movement then counts as past the slop.
 */
package com.heytap.dalnetia.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.heytap.nearx.uikit.widget.NearRecyclerView

open class CustomRecyclerView : NearRecyclerView {
    private var activePointerId: Int = 0
    private var initialX = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var hasMoved = false
    private var touchSlop = 0



    constructor(context: Context) : super(context)
    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        touchSlop =
            ViewConfiguration.get(context).scaledPagingTouchSlop
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        touchSlop =
            ViewConfiguration.get(context).scaledPagingTouchSlop
    }

   override fun dispatchTouchEvent( ev: MotionEvent): Boolean {
        val action =
            ev.action and MotionEvent.ACTION_MASK
        when (action) {
            MotionEvent.ACTION_MOVE -> {
                val pointerIndex =
                    ev.findPointerIndex(activePointerId)
                if (pointerIndex < 0) {
                    return super.dispatchTouchEvent(ev)
                }
                val x = ev.getX(pointerIndex)
                val y = ev.getY(pointerIndex)
                val dx = x - lastX
                val dy = y - lastY
                val xDiff = Math.abs(dx)
                val yDiff = Math.abs(dy)
                // 横向滑动明显大于纵向时交给父布局处理
                if (xDiff > touchSlop && xDiff * 0.5F > yDiff) {
                    parent.requestDisallowInterceptTouchEvent(false)
                    // lastX is snapped to one slop from the start point, in the drag's direction.
                    // lastY is never updated after DOWN, so dy is always measured from the
                    // touch-down point.
                    lastX = if (dx > 0) {
                        initialX + touchSlop
                    } else {
                        initialX - touchSlop
                    }
                    if (!hasMoved) {
                        // Returning false before any vertical move drops this event for the list
                        // and leaves the gesture to the parent.
                        return false
                    } else {
                        parent.requestDisallowInterceptTouchEvent(true)
                    }
                } else if (yDiff > touchSlop) {
                    parent.requestDisallowInterceptTouchEvent(true)
                    hasMoved = true
                }
            }
            MotionEvent.ACTION_DOWN -> {
                activePointerId = ev.getPointerId(0)
                initialX = ev.x
                lastX = initialX
                lastY = ev.y
                parent.requestDisallowInterceptTouchEvent(true)
                hasMoved = false
            }
        }
        return super.dispatchTouchEvent(ev)
    }


}
