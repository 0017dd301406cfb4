/*
 * Supplies the content view for a guide dialog with an icon, a title, a subtitle, a main button
 * and a skip button. The layout holds two button rows. init shows the wide row on large screens
 * and the compact row otherwise, hides the other row and refreshes the style of the visible
 * buttons. The setters for button text and listeners repeat the DimensionUtils.isLargeScreen check
 * on every call. They therefore target the row chosen in init only while that check keeps giving
 * the same answer. Main-button listeners are wrapped in AvoidFastClickListener subclasses, while
 * skip listeners are set as given.
 */
package com.heytap.cloud.backup.dialog

import com.heytap.cloud.R

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.veldavex.AvoidFastClickListener
import com.heytap.cloud.ui.utils.DimensionUtils
import com.heytap.cloud.ui.view.CloudLargeCouiButton

@SuppressLint("MissingInflatedId")
class WxGuideDialogView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    /** 紧凑模式下的按钮布局（默认手机模式） */
    private var compactButtonLayout: LinearLayout? = null

    /** 图标视图 */
    private var iconView: ImageView? = null

    /** 标题文本视图 */
    private var titleView: TextView? = null

    /** 副标题文本视图 */
    private var subtitleView: TextView? = null

    /** 宽屏模式下的按钮布局 */
    private var wideButtonLayout: LinearLayout? = null

    /** 宽屏模式下的主按钮 */
    private var wideUseButton: CloudLargeCouiButton? = null

    /** 紧凑模式下的主按钮 */
    private var compactUseButton:  CloudLargeCouiButton? = null

    /** 宽屏模式下的跳过按钮 */
    private var wideSkipButton:  CloudLargeCouiButton? = null

    /** 紧凑模式下的跳过按钮 */
    private var compactSkipButton:  CloudLargeCouiButton? = null

    /** 主容器布局 */
    private var contentLayout: ConstraintLayout? = null

    init {
        // Inflating with this view as root attaches the layout to it and returns this view, so the
        // lookups search the new children. An id the layout lacks leaves its field null, and later
        // safe calls on that field do nothing.
        val inflate = LayoutInflater.from(context).inflate(R.layout.wx_guide_dialog_area, this);
        compactButtonLayout = inflate.findViewById(R.id.button_layout)
        iconView = inflate.findViewById(R.id.iv_icon)
        titleView = inflate.findViewById(R.id.tv_title)
        subtitleView = inflate.findViewById(R.id.tv_sub_title)
        wideButtonLayout = inflate.findViewById(R.id.button_parent_layout)
        wideUseButton = inflate.findViewById(R.id.btn_use)
        compactUseButton = inflate.findViewById(R.id.button_use)
        wideSkipButton = inflate.findViewById(R.id.btn_skip)
        compactSkipButton = inflate.findViewById(R.id.button_skip)
        contentLayout = inflate.findViewById(R.id.content_layout)

        // For example, on a screen that is not large, only button_layout is visible, and
        // button_use and button_skip are the buttons that get styled.
        if (!DimensionUtils.isLargeScreen(context)) {
            wideButtonLayout?.visibility = GONE
            compactButtonLayout?.visibility = VISIBLE
            compactUseButton?.refreshStyle()
            compactSkipButton?.refreshStyle()
        } else {
            wideButtonLayout?.visibility = VISIBLE
            compactButtonLayout?.visibility = GONE
            wideUseButton?.refreshStyle()
            wideSkipButton?.refreshStyle()
        }
    }

    /**
     * Unlike the main button, the skip listener is attached directly, without an
     * AvoidFastClickListener wrapper.
     */
    fun setSkipClickListener(listener: OnClickListener) {
        if (!DimensionUtils.isLargeScreen(context)) {
            compactSkipButton?.setOnClickListener(listener)
        } else {
            wideSkipButton?.setOnClickListener(listener)
        }
    }

    fun setSubtitle(subTitle: String) {
        subtitleView?.text = subTitle
    }

    fun setTitle(title: String) {
        titleView?.text = title
    }

    /**
     * Only the text of the visible row's main button changes, and the hidden row keeps its layout
     * text.
     */
    fun setUseBtnTitle(title: String) {
        if (!DimensionUtils.isLargeScreen(context)) {
            compactUseButton?.text = title
        } else {
            wideUseButton?.text = title
        }
    }

    /**
     * Both branches wrap the listener, so the caller's listener runs only for clicks that
     * AvoidFastClickListener passes on to onClickAccepted.
     */
    fun setUseClickListener(listener: OnClickListener) {
        if (!DimensionUtils.isLargeScreen(context)) {
            compactUseButton?.setOnClickListener(ButtonClickListener(listener))
        } else {
            wideUseButton?.setOnClickListener(AltButtonClickListener(listener))
        }
    }

    /**
     * Used for the compact-row main button and forwards each accepted click to the wrapped
     * listener.
     */
    class ButtonClickListener(private val listener: OnClickListener) :
        AvoidFastClickListener() {
        override fun onClickAccepted(view: View) {
            listener.onClick(view)
        }
    }

    /**
     * Used for the wide-row main button, with the same forwarding as ButtonClickListener.
     */
    class AltButtonClickListener(private val listener: OnClickListener) :
        AvoidFastClickListener() {
        override fun onClickAccepted(view: View) {
            listener.onClick(view)
        }
    }
}
