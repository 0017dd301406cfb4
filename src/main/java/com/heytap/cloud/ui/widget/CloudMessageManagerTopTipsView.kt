/*
 * A marquee top tip set up in its constructor with a notification-closed message, a notification
 * icon and a labelled positive button; the marquee scrolls only while the view is attached,
 * starting on attach and stopping on detach.
 */
package com.heytap.cloud.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.garberex.appcompat.tips.marquee.COUIMarqueeTopTips
import com.heytap.cloud.R

import utils.AppResUtils

class CloudMessageManagerTopTipsView(
    context: Context,
    attrs: AttributeSet?
) : COUIMarqueeTopTips(context, attrs) {

    init {
        setTipsText(AppResUtils.getString(R.string.cloud_message_manager_notification_close_mask))
        setStartIcon(ContextCompat.getDrawable(context, R.drawable.cloud_cirrus_ic_notification_tip))
        setNegativeButton("")
        setPositiveButton(AppResUtils.getString(R.string.cloud_teltavo_whats_that))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startMarquee()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopMarquee()
    }

    /**
     * Registers the listener for the positive button whose label is set in init.
     */
    fun setOnConfirmClickListener(listener: View.OnClickListener) {
        rootView.apply {
            setPositiveButtonListener(listener)
        }
    }
}
