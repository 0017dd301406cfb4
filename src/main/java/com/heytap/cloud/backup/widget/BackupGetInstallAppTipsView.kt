/*
 * Builds a tip card that offers to install an app, with "got it" and "install" buttons, a text and
 * an icon. The constructor inflates the layout, replaces the card's layout params with margined
 * ones, fills in its content and records a tracking event. topTips is public so that callers can
 * work with the configured card.
 */
package com.heytap.cloud.backup.widget

import com.heytap.cloud.R

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.garberex.appcompat.tips.def.COUIDefaultTopTips
import display.DpUtil
import trackevent.EventBuilder
import tracker.Tracker

class BackupGetInstallAppTipsView : FrameLayout {
    val topTips: COUIDefaultTopTips

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        LayoutInflater.from(context)
            .inflate(R.layout.view_backup_get_install_apk_tip_layout, this, true)
        // The view is not attached yet, so rootView is this view itself and the lookup stays
        // within the inflated layout.
        topTips = rootView.findViewById<View>(R.id.contentView) as COUIDefaultTopTips
        // A fresh params object replaces the one from XML, so the width and height become
        // match_parent and wrap_content whatever the layout file says.
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layoutParams.topMargin = DpUtil.dpToPx(context, 12)
        layoutParams.bottomMargin = DpUtil.dpToPx(context, 16)
        layoutParams.leftMargin = DpUtil.dpToPx(context, 16)
        layoutParams.rightMargin = DpUtil.dpToPx(context, 16)
        topTips.layoutParams = layoutParams
        topTips.setNegativeButton(resources.getString(R.string.got_it))
        topTips.setPositiveButton(resources.getString(R.string.app_install))
        topTips.setTipsText(resources.getString(R.string.install_apk_guide_tips))
        topTips.setStartIcon(ContextCompat.getDrawable(context, R.drawable.ic_install_guide_tips))
        // This runs in the constructor, so every instance, including one inflated from XML,
        // records one event with an empty id.
        Tracker.getInstance()
            .track(EventBuilder.build("", "getInstallAppGuide"))
    }

    /**
     * Both shorter constructors chain to the three-argument one, with null attrs and a default
     * style of 0.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
}
