/*
 * Builds a top tip bar from an inflated layout holding an icon, a content text and an action
 * button. Construction inflates the layout into this view, then reads the optional content text
 * and icon from XML attributes and passes them through the same setters callers use. Each setter
 * hides its child view when the value is null or empty and shows it otherwise. An unset icon
 * attribute therefore hides the icon, while an unset text attribute leaves the content view as the
 * layout defines it.
 */
package com.cloud.base.commonsdk.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.heytap.cloud.R
import logging.Logger

class NearTopTipSingleAction(context: Context, attrs: AttributeSet?) :
    RelativeLayout(context, attrs) {

    private var needsRefresh = false

    constructor(context: Context) : this(context, null)
    init {
        initAttributes(context, attrs)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        // Inflation must come first, because the setters below look up child views by id.
        inflate(context, R.layout.cloud_top_tips_single_action, this)
        val attributes =
            context.obtainStyledAttributes(attrs, R.styleable.NearTopTipSingleAction, 0, 0)
        // Any failure while applying attributes is only logged, and recycle sits in finally so the
        // TypedArray is released in both cases.
        try {
            attributes.getString(R.styleable.NearTopTipSingleAction_nxDefaultNearTopTipContentText)
                ?.run {
                    setContentText(this)
                }
            setIconDrawable(attributes.getDrawable(R.styleable.NearTopTipSingleAction_nxNearTopTipIcon))
        } catch (e: Exception) {
            Logger.e(TAG, "Failure setting ColorTopTipSingleAction " + e.message)
        } finally {
            attributes.recycle()
        }
    }

    /**
     * Reads the button's current text as a String; the text is set only by the inflated layout.
     */
    fun getActionText() = findViewById<TextView>(R.id.tv_top_tip_single_action_btn).text.toString()

    fun getContentText() = findViewById<TextView>(R.id.tv_top_tip_single_action_content).text.toString()

    /**
     * Resolves the string resource and delegates; an unknown id throws
     * Resources.NotFoundException.
     */
    fun setContentText(@StringRes id: Int) = setContentText(resources.getString(id))

    fun setIconDrawable(@DrawableRes id: Int) =
        setIconDrawable(ContextCompat.getDrawable(context, id))

    fun setContentText(contentText: String?) {
        // TextUtils.isEmpty treats both null and zero-length text as empty, so either one hides
        // the content view.
        if (TextUtils.isEmpty(contentText)) {
            findViewById<TextView>(R.id.tv_top_tip_single_action_content).visibility = GONE
        } else {
            findViewById<TextView>(R.id.tv_top_tip_single_action_content).apply {
                visibility = VISIBLE
                text = contentText
            }
        }
        needsRefresh = false
        invalidate()
    }

    fun setIconDrawable(drawable: Drawable?) {
        if (drawable == null) {
            findViewById<ImageView>(R.id.iv_top_tip_single_action_icon).visibility = GONE
        } else {
            findViewById<ImageView>(R.id.iv_top_tip_single_action_icon).apply {
                visibility = VISIBLE
                setImageDrawable(drawable)
            }
        }
        needsRefresh = false
    }

    companion object {
        private const val TAG = "TopTipSingleAction"
    }

}
