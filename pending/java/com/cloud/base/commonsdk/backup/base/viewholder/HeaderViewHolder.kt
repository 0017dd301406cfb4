/*
 * Builds the backup list header: an animated header reset to an idle status, and a summary whose
 * last character carries an anchor image span that is also clickable. Tapping that span opens a
 * tip popup pinned to a separate anchor image view. The span's position is only known after text
 * layout. So a draw listener reads the span's anchor point on each draw, moves the anchor view
 * there through its margins, and removes itself once the x coordinate is positive.
 */
package com.cloud.base.commonsdk.backup.base.viewholder

import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.heytap.cloud.R
import com.heytap.cloud.backup.bean.BackupHeaderInfo
import com.heytap.cloud.backup.widget.BackupRestoreAnimationHeaderView
import com.heytap.cloud.backuprestore.OperateStatus
import logging.Logger
import p3.AnchorClickSpan
import p3.AnchorTipView
import utils.AppResUtils
import qh.AccessModeHelper
import qh.RtlHelper
import xm.TipPopup

class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val animHeaderView = itemView.findViewById<BackupRestoreAnimationHeaderView>(
        R.id.oc_preference_anim_header
    )
    val summaryView: TextView = itemView.findViewById(R.id.oc_preference_summary)
    val anchorView: AppCompatImageView = itemView.findViewById(R.id.item_tips_anchor)

    fun bind() {
        animHeaderView.setHeaderInfo(
            BackupHeaderInfo(
                null,
                "",
                OperateStatus.NONE.status,
                0,
                0,
                null,
                "",
                0,
                null,
                0
            )
        )

        // The two trailing spaces give the last character to the anchor span, so the span covers
        // none of the string's own text.
        val summary = "${AppResUtils.getString(2131820906)}  "
        val spanText = SpannableString(summary)
        val anchorTip = AnchorTipView(itemView.context, 2131231348)
        val clickSpan = AnchorClickSpan().apply {
            setClickListener { view: View -> onAnchorClick(this@HeaderViewHolder, view) }
        }
        spanText.setSpan(anchorTip, spanText.length - 1, spanText.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanText.setSpan(clickSpan, spanText.length - 1, spanText.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod, touches on the summary would not reach the click span and
        // the tip would never open.
        summaryView.movementMethod = LinkMovementMethod.getInstance()

        val onDrawListener = AnchorDrawListener(summaryView) {
            val point = anchorTip.anchorPoint
            Logger.e("TAG", "anchorPoint.x: ${point.x}")
            // In right-to-left layouts the anchor is placed from the right edge. A 300px summary,
            // point x 250 and a 20px anchor view give a right margin of 30px plus 1dp.
            if (RtlHelper.isRtl()) {
                (anchorView.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = summaryView.measuredWidth - point.x - anchorView.measuredWidth + AppResUtils.dpToPx(1f)
            } else {
                (anchorView.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = point.x - AppResUtils.dpToPx(1f)
            }
            (anchorView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = point.y
            anchorView.postInvalidate()
            // An x of 0 means the span is not laid out yet. No relayout is requested, and the
            // listener stays registered to retry on the next draw.
            if (point.x > 0) {
                anchorView.post { anchorView.requestLayout() }
            }
            return@AnchorDrawListener point.x > 0
        }
        summaryView.viewTreeObserver.addOnDrawListener(onDrawListener)
        summaryView.text = spanText
    }

    private fun onAnchorClick(holder: HeaderViewHolder, view: View) {
        holder.showRecordTip(holder.anchorView)
    }

    private fun showRecordTip(anchor: View) {
        TipPopup(anchor.context, 1).apply {
            val content = AppResUtils.getString(2131820987)
            setContent(content)
            setShowArrow(true)
            setFocusable(!AccessModeHelper.isAccessMode(anchor.context))
            show(anchor, 4)
        }
    }

    class AnchorDrawListener(private val view: View, private val onDrawCallback: () -> Boolean) :
        ViewTreeObserver.OnDrawListener {
        private val handler: Handler = Handler(Looper.getMainLooper())

        /**
         * Removal is posted to the main looper because an OnDrawListener cannot be removed while
         * onDraw is being dispatched.
         */
        private fun postRemoveListener() {
            handler.post {
                removeListener(this)
            }
        }

        private fun removeListener(anchorDrawListener: AnchorDrawListener) {
            // Calling methods on a dead observer throws, so removal is skipped once it is no
            // longer alive.
            if (anchorDrawListener.view.viewTreeObserver.isAlive) {
                Logger.e("BackUpDataRecordListAdapter", "removeOnDrawListener")
                anchorDrawListener.view.viewTreeObserver.removeOnDrawListener(anchorDrawListener)
            }
        }

        override fun onDraw() {
            if (onDrawCallback()) {
                postRemoveListener()
            }
        }
    }
}
