/*
 * Builds a card-style preference row. Every constructor inflates a fixed layout and caches its
 * icon, title, summary, assignment, widget frame and card container; bindData then sets the card
 * position, title, icon, summary and assignment through PreferenceBinder. The card position chosen
 * in updateCardStyle also sets dividerEnabled, which drawDivider reports to a COUI divider
 * decoration along with the insets and align views defined here. Subclasses extend the row by
 * overriding initView, keeping the super call, and the setters, and they place extra controls in
 * the widget frame.
 */
package com.heytap.cloud.ui.preference

import com.heytap.cloud.R

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.COUIRecyclerView

import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout
import com.garberex.appcompat.cardlist.COUICardListHelperShortcut
import com.garberex.appcompat.imageview.COUIRoundImageView

import com.heytap.cloud.ui.adapter.holder.PreferenceBinder
import preference.entity.PreferenceEntity
import ui.list.ToggleableItem

/**
 * Description : Preference的基类
 */
open class OCloudPreferenceView : FrameLayout, COUIRecyclerView.ICOUIDividerDecorationInterface {
    lateinit var iconView: COUIRoundImageView
    private lateinit var imgLayout: View
    lateinit var titleView: TextView
    lateinit var summaryView: TextView
    lateinit var assignmentView: TextView
    lateinit var widgetLayout: ViewGroup
    lateinit var layout: COUICardListSelectedItemLayout
    private var dividerEnabled = false
    private var dividerInset = 0

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        initView()
    }

    /**
     * Items that are not a ToggleableItem count as both first and last, which gives a single card
     * with no divider; a ToggleableItem supplies isEnabled as the first flag and isVisible as the
     * last.
     */
    open fun bindData(data: PreferenceEntity) {
        var isFirst = true
        var isLast = true
        if (data is ToggleableItem) {
            isFirst = data.isEnabled
            isLast = data.isVisible
        }
        updateCardStyle(isFirst, isLast)
        this.setTitle(data.title)
        this.setIcon(data)
        this.setSummary(data)
        this.setAssignment(data)
    }

    /**
     * Runs from each constructor; an override must call super before touching the lateinit views,
     * which stay unassigned until this body finishes.
     */
    @CallSuper
    protected open fun initView() {
        dividerInset = resources.getDimensionPixelSize(2131166336)
        setLayoutParams(LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // Inflates into this frame, so the findViewById calls below search inside this row.
        inflate(context, 2131493084, this)
        // R.id.img_layout
        imgLayout = findViewById(2131296875)
        iconView = (findViewById<View>(android.R.id.icon) as COUIRoundImageView).also {
            it.setType(1)
            it.setHasBorder(false)
            val imgRadius = it.context.resources.getDimensionPixelSize(2131165382)
            it.setBorderRectRadius(imgRadius)
            // Width and height take the same dimension, so the icon is square whatever the layout
            // XML declares.
            val size = it.context.resources.getDimensionPixelSize(2131165383)
            val mLayoutParams = it.layoutParams
            mLayoutParams.width = size
            mLayoutParams.height = size
            it.layoutParams = mLayoutParams
        }
        titleView = findViewById(android.R.id.title)
        summaryView = findViewById(android.R.id.summary)
        // R.id.assignment
        assignmentView = findViewById(2131296406)
        widgetLayout = findViewById(android.R.id.widget_frame)
        // R.id.coui_preference
        layout = findViewById(2131296648)
    }

    fun updateCardStyle(isFirst: Boolean, isLast: Boolean) {
        // card position: 1 top, 2 middle, 3 bottom, 4 single
        val style: Int
        // Reset first so that only the top (1) and middle (2) styles turn the divider on; for
        // example, isFirst=true and isLast=false gives style 1 with a divider, while bottom and
        // single cards get none.
        dividerEnabled = false
        when {
            isFirst and isLast -> {
                style = 4
            }
            isFirst -> {
                style = 1
                dividerEnabled = true
            }
            isLast -> {
                style = 3
            }
            else -> {
                style = 2
                dividerEnabled = true
            }
        }
        COUICardListHelperShortcut.setItemCardBackground(layout, style)
    }

    open fun setTitle(title: CharSequence?) {
        PreferenceBinder.bindText(titleView, title)
    }

    open fun setIcon(data: PreferenceEntity) {
        PreferenceBinder.bindIcon(iconView, data)
        // The icon container copies whatever visibility the binder gave the icon, so the two show
        // or hide together.
        imgLayout.visibility = iconView.visibility
    }

    open fun setSummary(data: PreferenceEntity) {
        PreferenceBinder.bindSummary(summaryView, data)
    }

    open fun setAssignment(data: PreferenceEntity) {
        PreferenceBinder.bindAssignment(assignmentView, data)
    }

    /**
     * 设置具体的预置控件，例如switch,button等；
     *
     * @param widgetLayout 预置控件布局
     */
    fun setWidgetLayout(@LayoutRes widgetLayout: Int) {
        // Clearing first leaves exactly the new widget in the frame; any child makes
        // getDividerEndAlignView return the frame.
        this.widgetLayout.removeAllViews()
        inflate(context, widgetLayout, this.widgetLayout)
    }

    fun setWidgetLayout(view: View) {
        this.widgetLayout.removeAllViews()
        this.widgetLayout.addView(view)
    }

    /**
     * 设置整个Item的点击事件监听器
     *
     * @param l 监听器
     */
    override fun setOnClickListener(l: OnClickListener?) {
        // Clicks are registered on the card container, not on this frame.
        layout.setOnClickListener(l)
    }

    override fun getDividerStartInset(): Int {
        return dividerInset
    }

    override fun getDividerStartAlignView(): View? {
        // Not null once initView has run, so OCloudPreferenceLineDecoration measures the start
        // inset from the title's padded edge instead of using dividerInset.
        return titleView
    }

    override fun getDividerEndInset(): Int {
        return dividerInset
    }

    override fun getDividerEndAlignView(): View? {
        return if (widgetLayout.childCount > 0) {
            widgetLayout
        } else {
            // With an empty widget frame, the interface's default align view is used.
            super.getDividerEndAlignView()
        }
    }

    override fun drawDivider(): Boolean {
        return dividerEnabled
    }

    /**
     * @return 是否显示分割线
     */
    protected fun getDrawDivider(): Boolean {
        return dividerEnabled
    }

    /**
     * 设置是否显示分割线
     *
     * @param drawDivider true/false 是/否显示分割线
     */
    protected fun setDrawDivider(drawDivider: Boolean) {
        // updateCardStyle resets this flag, so a value set before bindData is overwritten.
        dividerEnabled = drawDivider
    }
}
