/*
 * Header preference for the backup data record screen that shows a title, an animated header view
 * and a summary ending in a tappable info icon that opens a tip popup. All three constructors set
 * the same layout and the same default header data with NONE status. onBindViewHolder caches the
 * summary and icon views. getSummary then rebuilds the spannable text, and a tap on its trailing
 * span moves the separate icon view over the span's anchor point and shows the popup from that
 * icon. Detaching dismisses the popup.
 */
package com.heytap.cloud.backup.preference

import com.heytap.cloud.R

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout
import com.garberex.appcompat.preference.COUIPreference
import com.heytap.cloud.backup.bean.BackupHeaderInfo
import com.heytap.cloud.backup.widget.BackupRestoreAnimationHeaderView
import com.heytap.cloud.backuprestore.OperateStatus
import logging.Logger
import p3.AnchorClickSpan
import p3.AnchorTipView
import pa.BaseTipPopup
import utils.AppResUtils
import qh.AccessModeHelper
import qh.LayoutDirectionUtil
import xm.TipPopup

class BackupDataRecordHeaderPreference : COUIPreference {
    /**
     * Cached in onBindViewHolder; before the first bind it is null, and buildSummary then only
     * returns the text.
     */
    private var summaryView: TextView? = null
    private var iconView: ImageView? = null
    /**
     * Created on first use in showPopup and reused after that; dismissPopup sets it back to null.
     */
    private var tipsPopup: BaseTipPopup? = null
    private var headerData: BackupHeaderInfo?

    constructor(context: Context?) : super(context) {
        layoutResource = R.layout.oplus_backup_pre_backup_header_view
        headerData = BackupHeaderInfo(
            title = this.context?.getString(R.string.o_cloud_zenvevia_record_title),
            desc = this.context?.getString(R.string.o_cloud_zenvevia_record_intro),
            status = OperateStatus.NONE.status,
        )
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        layoutResource = R.layout.oplus_backup_pre_backup_header_view
        headerData = BackupHeaderInfo(
            title = this.context?.getString(R.string.o_cloud_zenvevia_record_title),
            desc = this.context?.getString(R.string.o_cloud_zenvevia_record_intro),
            status = OperateStatus.NONE.status,
        )
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        layoutResource = R.layout.oplus_backup_pre_backup_header_view
        headerData = BackupHeaderInfo(
            title = this.context?.getString(R.string.o_cloud_zenvevia_record_title),
            desc = this.context?.getString(R.string.o_cloud_zenvevia_record_intro),
            status = OperateStatus.NONE.status,
        )
    }

    private fun dismissPopup() {
        tipsPopup?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        tipsPopup = null
    }

    private fun showPopup(anchorView: View) {
        Logger.d("BackupDataRecordHeaderPreference", "anchorView.x: " + anchorView.x + " y:" + anchorView.y)
        if (tipsPopup == null) {
            tipsPopup = TipPopup(anchorView.context, 1)
        }
        tipsPopup?.let {
            val desc = AppResUtils.getString(R.string.backup_restore_record_note_tips)
            it.setContent(desc)
            it.setDismissOnTouchOutside(true)
            // The popup takes focus only when no screen reader is running.
            it.isFocusable = !AccessModeHelper.isScreenReaderEnabled(anchorView.context)
            it.showWithDirection(anchorView, 4)
        }
    }

    private fun buildSummary(tvSummary: TextView?): CharSequence {
        var desc = AppResUtils.getString(R.string.o_cloud_zenvevia_record_intro)
        // Two spaces are appended so the last character, a space, can carry the image and click
        // spans without covering real text; for example, an intro of length 10 becomes 12, and
        // both spans cover index 11 to 12.
        desc += "  "
        val spannableContent = SpannableString(desc)
        val imageSpan = AnchorTipView(context, R.drawable.oplus_backup_bg_anchor_tip)
        val clickSpan = AnchorClickSpan()
        spannableContent.setSpan(imageSpan, spannableContent.length - 1, spannableContent.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableContent.setSpan(clickSpan, spannableContent.length - 1, spannableContent.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The movement method lets taps on the text reach the click span, and the transparent
        // highlight hides the press color.
        tvSummary?.movementMethod = LinkMovementMethod.getInstance()
        tvSummary?.highlightColor = AppResUtils.getResources().getColor(android.R.color.transparent)
        clickSpan.setClickListener {
            handleIconClick(tvSummary, imageSpan)
        }
        tvSummary?.text = spannableContent
        return spannableContent
    }

    private fun handleIconClick(
        tvSummary: TextView?,
        imageSpan: AnchorTipView
    ) {
        // Does nothing until onBindViewHolder has cached iconView. The popup is posted so it shows
        // after the margins set by alignIcon have been laid out.
        iconView?.let { icon ->
            alignIcon(tvSummary!!, imageSpan)
            icon.post {
                showPopup(icon)
            }
        }
    }

    private fun alignIcon(tvMsg: TextView, imageSpan: AnchorTipView) {
        val point = imageSpan.getAnchorPoint()
        Logger.d("BackupDataRecordHeaderPreference", "anchorPoint.x: ${point.x}")
        // In RTL the margin is measured from the right edge. For example, with text width 300 px,
        // anchor x 200, icon width 40 and 1.5 dp equal to 3 px, rightMargin is 300 - 200 - 40 + 3
        // = 63. In LTR, leftMargin is anchor x minus the same offset.
        if (LayoutDirectionUtil.isRtl()) {
            val textWidth = tvMsg.measuredWidth
            val diffX = textWidth - point.x
            val right = diffX - iconView?.measuredWidth!! + AppResUtils.dp2px(1.5f)
            (iconView?.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = right
        } else {
            (iconView?.layoutParams as ViewGroup.MarginLayoutParams).leftMargin =
                point.x - AppResUtils.dp2px(1.5f)
        }
        (iconView?.layoutParams as ViewGroup.MarginLayoutParams).topMargin = point.y
        iconView?.requestLayout()
    }

    /**
     * Builds a new spannable on every call and, as a side effect, also sets it on the cached
     * summary view.
     */
    override fun getSummary(): CharSequence {
        return buildSummary(summaryView)
    }

    override fun getTitle(): CharSequence? {
        return headerData?.title
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // Turns off the card's background animation and vertical padding for this header item.
        if (holder.itemView is COUICardListSelectedItemLayout) {
            (holder.itemView as COUICardListSelectedItemLayout).apply {
                this.setBackgroundAnimationEnabled(false)
                this.setVerticalPadding(0)
            }
        }
        headerData?.let { v ->
            val headerView = holder.findViewById(R.id.headerView)
            when (headerView) {
                is BackupRestoreAnimationHeaderView -> {
                    headerView.setHeaderInfo(v)
                }
            }
        }
        summaryView = holder.itemView.findViewById(android.R.id.summary)
        iconView = holder.itemView.findViewById(R.id.icon_info)
    }

    override fun onDetached() {
        super.onDetached()
        // Keeps the tip from staying on screen after the preference is detached.
        dismissPopup()
    }

    companion object {
    }
}
