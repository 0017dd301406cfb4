/*
 * A card-style preference row that, on each bind, wires the root card's click and touch listeners,
 * applies a cloned ConstraintSet and minimum height to the inner layout, fills title and icon,
 * shows an optional summary and a switching list of content strings, and hides three further child
 * views. Each constructor calls init, so the row layout and the ConstraintSet are ready before the
 * first bind. Subclasses shape the card through getContent, getCardSummary, getMinHeight and the
 * onItemClick and onActionClick hooks.
 */
package com.heytap.cloud.ui.preference

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.R
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout
import com.garberex.appcompat.cardlist.COUICardListHelperShortcut
import com.heytap.cloud.ui.view.CloudTextSwitcher
import touch.PressedStateHelper

open class HomePageCardPreference : Preference {

    /**
     * Drives the constraint layout choice, minimum height, background animation and pressed-state
     * handling through isSmallCard.
     */
    private var cardType = ICloudCardTypeInterface.CardType.SMALL
    /**
     * Cached touch listener, paired with touchListenerView so that it is rebuilt only when the
     * bound view changes.
     */
    private var onTouchListener: View.OnTouchListener? = null
    private var touchListenerView: View? = null
    private var contentList: List<String> = emptyList()

    private val itemClickListener = View.OnClickListener {
        onItemClick(it)
    }

    private val actionClickListener = View.OnClickListener { onActionClick(it) }

    /**
     * Cloned only from init, so it matches cardType as it was when the preference was built, and
     * is reused by every bind.
     */
    private val constraintSet = ConstraintSet()

    /**
     * The non-null assertion throws NullPointerException when the context is null.
     */
    constructor(context: Context?) : super(context!!) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context!!,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    private fun init() {
        layoutResource = 2131493216
        updateConstraintSet()
    }

    private fun updateConstraintSet() {
        // Picks one of two layout resources as the constraint source, one for each card type.
        if (isSmallCard()) {
            constraintSet.clone(context, 2131493215)
        } else {
            constraintSet.clone(context, 2131493217)
        }
    }

    open fun getContent(): List<String> {
        return contentList
    }

    open fun getCardSummary(): CharSequence? {
        return null
    }

    /**
     * Like the constraint set, the dimension resource depends on the card type; overriding it
     * changes the minHeight set in onBindViewHolder.
     */
    open fun getMinHeight(): Int {
        return if (isSmallCard()) {
            context.resources.getDimensionPixelSize(2131166964)
        } else {
            context.resources.getDimensionPixelSize(2131166963)
        }
    }

    /**
     * No-op by default; both hooks receive the view that was tapped.
     */
    protected open fun onItemClick(view: View) {
    }

    protected open fun onActionClick(view: View) {
    }

    /**
     * Cached per view, so binds to the same view reuse the listener and a different view gets
     * a listener with its own helper.
     */
    private fun createOnTouchListener(view: View): View.OnTouchListener {
        if (onTouchListener == null || touchListenerView !== view) {
            touchListenerView = view
            val stateHelper = PressedStateHelper(view, 0)
            onTouchListener = object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    // Non-small cards get no pressed-state change here and rely on the background
                    // animation enabled in onBindViewHolder.
                    if (!isSmallCard()) {
                        return false
                    } else if (event.action == MotionEvent.ACTION_DOWN) {
                        stateHelper.setPressed(true)
                    } else if (event.action == MotionEvent.ACTION_CANCEL
                        || event.action == MotionEvent.ACTION_UP
                    ) {
                        stateHelper.setPressed(false)
                    }
                    // Returning false leaves the event unconsumed, so the click listener on the
                    // same view still fires.
                    return false
                }

            }
        }
        return onTouchListener!!
    }

    protected fun isSmallCard(): Boolean {
        return cardType == ICloudCardTypeInterface.CardType.SMALL
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        // The row layout's root must be a COUICardListSelectedItemLayout, or this cast throws
        // ClassCastException.
        val backgroundLayout = (holder.itemView as COUICardListSelectedItemLayout)
        backgroundLayout.setOnClickListener(itemClickListener)
        backgroundLayout.setBackgroundAnimationEnabled(!isSmallCard())
        COUICardListHelperShortcut.setItemCardBackground(backgroundLayout, 4)
        backgroundLayout.setOnTouchListener(createOnTouchListener(backgroundLayout))
        // R is the ConstraintLayout library's R, so this looks up that library's layout id;
        // minHeight is set before the constraint set is applied.
        holder.findViewById(R.id.layout).run {
            val constraintLayout = this as ConstraintLayout
            constraintLayout.minHeight = getMinHeight()
            constraintSet.applyTo(constraintLayout)
        }
        holder.findViewById(android.R.id.title).run {
            (this as TextView).text = title
        }
        holder.findViewById(android.R.id.icon).run {
            (this as ImageView).setImageDrawable(icon)
        }
        holder.findViewById(2131296396).run {
            this as TextView
            // Inside apply, this is the summary text while setVisibility resolves to the TextView;
            // a null or "" summary hides the view, and anything else is shown and set as its text.
            getCardSummary().apply {
                if (this.isNullOrEmpty()) {
                    setVisibility(View.GONE)
                } else {
                    setVisibility(View.VISIBLE)
                    (this@run).text = this
                }
            }
        }
        holder.findViewById(android.R.id.summary).run {
            this as CloudTextSwitcher
            // A ViewSwitcher accepts only two children and setFactory adds them, so the factory is
            // installed only on the first bind of this view.
            if (childCount == 0) {
                setFactory(object : ViewSwitcher.ViewFactory {
                    override fun makeView(): View {
                        val textView = CloudTextSwitcher.createTextView(context)
                        textView.setMaxLines(2)
                        return textView
                    }

                })
            }
            val content = getContent()
            // An empty list hides the switcher, while a list such as ["a", "b"] shows it and
            // passes both strings to setContent.
            if (content.isEmpty()) {
                setVisibility(View.GONE)
            } else {
                setVisibility(View.VISIBLE)
                setContent(content)
            }
        }
        // These three views are hidden on every bind; the first two still share
        // actionClickListener, which routes taps to onActionClick.
        holder.findViewById(2131297698).run {
            setVisibility(View.GONE)
            setOnClickListener(actionClickListener)
        }
        holder.findViewById(2131297696).run {
            setVisibility(View.GONE)
            setOnClickListener(actionClickListener)
        }
        holder.findViewById(2131297697).run {
            setVisibility(View.GONE)
        }
    }
}
