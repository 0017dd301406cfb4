/*
 * A preference whose summary text can hold clickable spans. On each bind it applies its stored
 * padding through a delegate and turns the summary into a link-following TextView with a touch
 * listener that drives its pressed state. It then gives the row a card background that matches its
 * position in its group. Padding is read from styled attributes once at construction, and
 * setHorizontalPadding replaces the start and end values before asking for a rebind.
 */
package com.heytap.nearx.uikit.widget.preference

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View.OnTouchListener
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.heytap.cloud.R
import com.heytap.nearx.uikit.internal.widget.Delegates
import com.heytap.nearx.uikit.internal.widget.preference.NearSpannablePreferenceDelegate
import com.heytap.nearx.uikit.widget.cardlist.NearCardListHelper

open class NearSpannablePreference @JvmOverloads
constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = R.attr.preferenceStyle) :
        Preference(context, attributeSet, defStyle) {

    // The factory result is cast to the spannable delegate, so construction throws if the factory
    // returns any other type.
    private val proxy =
        Delegates.createNearSpannablePreferenceDelegateDelegate() as NearSpannablePreferenceDelegate

    private var paddingTop: Int = 0
    private var paddingBottom: Int = 0
    private var paddingStart: Int = 0
    private var paddingEnd: Int = 0

    init {
        // Top and bottom fall back to 0 when unset, while start and end fall back to 20dp; the
        // array is recycled once read.
        context.obtainStyledAttributes(attributeSet, R.styleable.NearSpannablePreference, defStyle, 0).apply {
            paddingTop = getDimensionPixelSize(R.styleable.NearSpannablePreference_android_paddingTop, 0)
            paddingBottom = getDimensionPixelSize(R.styleable.NearSpannablePreference_android_paddingBottom, 0)
            // The 20dp default is scaled by screen density and truncated; at density 2.75 it
            // becomes 55px.
            paddingStart = getDimensionPixelSize(R.styleable.NearSpannablePreference_android_paddingStart,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, context.resources.displayMetrics).toInt())
            paddingEnd = getDimensionPixelSize(R.styleable.NearSpannablePreference_android_paddingEnd,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, context.resources.displayMetrics).toInt())
            recycle()
        }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        proxy.handlePadding(holder, paddingStart, paddingTop, paddingEnd, paddingBottom)
        holder.findViewById(android.R.id.summary)?.apply {
            if (this is TextView) {
                // A transparent highlight keeps a tapped span from showing a coloured selection
                // block.
                setHighlightColor(context.resources.getColor(android.R.color.transparent))
                // The link movement method makes clickable spans in the summary respond to taps.
                movementMethod = LinkMovementMethod.getInstance()
                setOnTouchListener(OnTouchListener { _, event ->
                    val action = event.actionMasked
                    val selectionStart = selectionStart
                    val selectionEnd = selectionEnd
                    // Character offset under the finger, compared with the current selection
                    // bounds.
                    val offset = getOffsetForPosition(event.x, event.y)
                    // True unless the touch lands inside a non-empty text selection
                    val flag = (selectionStart == selectionEnd) || (offset <= selectionStart || offset >= selectionEnd)
                    when (action) {
                        MotionEvent.ACTION_DOWN -> {
                            // Outside a selection, or with none, the press passes through without
                            // setting the pressed state.
                            if (flag) {
                                return@OnTouchListener false
                            }
                            setPressed(true)
                            invalidate()
                            return@OnTouchListener false
                        }
                        MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                            setPressed(false)
                            // The redraw after release is delayed by 70ms so the pressed look
                            // clears a moment after the finger lifts.
                            postInvalidateDelayed(70L)
                        }
                        else -> {
                        }
                    }
                    // Always returning false lets the view's own touch handling, and with it the
                    // link movement method, still get every event.
                    return@OnTouchListener false
                })
            }
        }
        // The card background is chosen by where this preference sits among its group's items.
        NearCardListHelper.setItemCardBackground(holder.itemView, NearCardListHelper.getPositionInGroup(this))
    }

    // Values are in pixels, and the top and bottom padding stay as they were; notifyChanged makes
    // the next bind apply the new pair.
    fun setHorizontalPadding(start: Int, end: Int) {
        this.paddingStart = start
        this.paddingEnd = end
        notifyChanged()
    }
}
