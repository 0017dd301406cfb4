/*
 * Binds the backup and restore header entity to its cached views. setup gives the text switcher a
 * factory once. Each bind then sets the title and the sync indicator, and shows either the
 * carousel switcher or the static summary and assignment texts, depending on whether the entity
 * has carousel contents. The header animation view gets the whole entity last.
 */
package com.heytap.cloud.backup.preference

import com.heytap.cloud.R

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.heytap.cloud.backup.bean.BackupRestoreHeaderPreferenceEntity
import com.heytap.cloud.backup.widget.BackupRestoreAnimationHeaderView
import com.heytap.cloud.backuprestore.OperateStatus
import com.heytap.cloud.ui.adapter.holder.OCloudPreferenceHolder
import com.heytap.cloud.ui.adapter.holder.PreferenceBinder
import com.heytap.cloud.ui.utils.SpanUtils
import com.heytap.cloud.ui.view.CloudTextSwitcher

class BackupRestoreHeaderPreferenceHolder(itemView: View) : OCloudPreferenceHolder<BackupRestoreHeaderPreferenceEntity>(itemView) {

    override fun setup() {
        // Each text view the factory builds is centred inside the switcher's FrameLayout and sized
        // at 14 dip.
        findCachedView<CloudTextSwitcher>(R.id.textSwitcher)?.setFactory {
            CloudTextSwitcher.createTextView(context, 14).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                ).apply { gravity = Gravity.CENTER }
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                gravity = Gravity.CENTER
            }
        }
    }

    override fun bind(data: BackupRestoreHeaderPreferenceEntity, payload: Any?) {
        PreferenceBinder.bindText(findCachedView(R.id.title2), data.title2)

        // The indicator shows only when operateStatus equals OperateStatus.SYNC_ING.status; any
        // other status hides it.
        findCachedView<View>(R.id.syncStatus)?.visibility = if (data.operateStatus == OperateStatus.SYNC_ING.status) View.VISIBLE else View.GONE
        val textContents = data.textContents
        // An empty textContents list means no carousel, which selects the summary and assignment
        // views below; a non-empty list hides them in favour of the switcher.
        val hasCarouselText = textContents.isNotEmpty()

        findCachedView<TextView>(R.id.summary)?.let {
            if (hasCarouselText) {
                it.visibility = View.GONE
            } else {
                PreferenceBinder.bindSummary(it, data)
                // Made clickable after binding, so spans set by bindSummary respond to taps.
                SpanUtils.enableClickableText(it)
            }
        }

        findCachedView<TextView>(R.id.assignmentStatus)?.let {
            if (hasCarouselText) {
                it.visibility = View.GONE
            } else {
                PreferenceBinder.bindAssignment(it, data)
                SpanUtils.enableClickableText(it)
            }
        }

        findCachedView<CloudTextSwitcher>(R.id.textSwitcher)?.apply {
            if (hasCarouselText) {
                visibility = View.VISIBLE
                // setContent gets the full list; the switcher is visible only in this branch.
                setContent(textContents)
            } else {
                visibility = View.GONE
            }
        }

        // Runs on every bind, whichever text branch was taken.
        findCachedView<BackupRestoreAnimationHeaderView>(R.id.headerView)?.update(data)
    }
}
