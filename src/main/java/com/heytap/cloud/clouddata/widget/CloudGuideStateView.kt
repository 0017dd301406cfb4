/*
 * Shows a guide or empty state: an image, a title, a subtitle and an action button inflated from
 * one layout into this frame. Each text part hides itself when given empty text, so callers can
 * fill only the parts a state needs. The image is set without any change to its visibility.
 */
package com.heytap.cloud.clouddata.widget

import com.heytap.cloud.R

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView

import com.garberex.appcompat.button.COUIButton

class CloudGuideStateView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val image: AppCompatImageView
    private val title: TextView
    private val subtitle: TextView
    private val actionButton: COUIButton

    init {
        // attachToRoot true makes the layout's views children of this frame, so the lookups below
        // must come after it.
        LayoutInflater.from(context).inflate(R.layout.layout_cloud_guide_state, this, true)
        image = findViewById(R.id.empty_image)
        title = findViewById(R.id.empty_title)
        subtitle = findViewById(R.id.empty_subtitle)
        actionButton = findViewById(R.id.empty_action_button)
    }

    fun setActionText(text: String) {
        actionButton.text = text
        // GONE rather than INVISIBLE, so an empty label takes no space; setActionText("") removes
        // the button, and later non-empty text brings it back.
        val visibility = if (text.isNotEmpty()) VISIBLE else GONE
        actionButton.visibility = visibility
    }

    fun setActionText(resId: Int) {
        setActionText(context.getString(resId))
    }

    fun setImageResource(@DrawableRes resId: Int) {
        image.setImageResource(resId)
    }

    fun setOnButtonClickListener(listener: OnClickListener) {
        actionButton.setOnClickListener(listener)
    }

    fun setSubtitleText(text: String) {
        subtitle.text = text
        val visibility = if (text.isNotEmpty()) VISIBLE else GONE
        subtitle.visibility = visibility
    }

    fun setSubtitleText(resId: Int) {
        setSubtitleText(context.getString(resId))
    }

    fun setTitleText(text: String) {
        title.text = text
        val visibility = if (text.isNotEmpty()) VISIBLE else GONE
        title.visibility = visibility
    }

    fun setTitleText(resId: Int) {
        setTitleText(context.getString(resId))
    }

}
