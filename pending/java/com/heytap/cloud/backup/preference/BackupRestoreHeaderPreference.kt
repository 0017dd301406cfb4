/*
 * Renders the backup/restore header card from the BackupHeaderInfo held in headerData, using the
 * backup_card_recycler_view_holder layout. The title, summary and subtitle come from headerData.
 * While its items list is non-empty, the summary and subtitle are withheld and the items rotate in
 * a CloudTextSwitcher instead. Each bind turns off the card's background animation and vertical
 * padding, hands headerData to the animated header view, makes the summary and subtitle links
 * touchable, and then refreshes the switcher.
 */
package com.heytap.cloud.backup.preference

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout
import com.garberex.appcompat.preference.COUIPreference
import com.heytap.cloud.R
import com.heytap.cloud.backup.bean.BackupHeaderInfo
import com.heytap.cloud.backup.widget.BackupRestoreAnimationHeaderView
import com.heytap.cloud.ui.view.CloudTextSwitcher
import movement.LinkTouchMovementMethod

class BackupRestoreHeaderPreference : COUIPreference {

    private var headerData: BackupHeaderInfo? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    init {
        // This is set in init, so every constructor uses this layout.
        layoutResource = R.layout.backup_card_recycler_view_holder
    }

    private fun updateSwitcher(holder: PreferenceViewHolder) {
        val switcher = holder.findViewById(R.id.cloud_text_switcher) as CloudTextSwitcher
        // The factory is installed only on the first bind, while the switcher has no children yet;
        // later binds reuse the views it already built.
        if (switcher.childCount == 0) {
            switcher.setFactory {
                createSwitcherView(switcher)
            }
        }
        val items = headerData?.items
        // A null headerData counts as empty here and hides the switcher.
        if (items.isNullOrEmpty()) {
            switcher.visibility = View.GONE
        } else {
            switcher.visibility = View.VISIBLE
            switcher.setContent(headerData!!.items)
        }
    }

    private fun createSwitcherView(switcher: CloudTextSwitcher): View {
        val context = switcher.context
        // Each switcher child is a text view created with size 14 and centred in its frame, with
        // its text aligned to the start.
        return CloudTextSwitcher.createTextView(context, 14).apply {
            val param = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            param.gravity = Gravity.CENTER
            layoutParams = param
            gravity = Gravity.START
        }
    }

    // Hidden while the switcher shows items
    override fun d(): CharSequence? {
        if (!headerData?.items.isNullOrEmpty()) return null
        return headerData?.subtitle
    }

    /**
     * Any two instances compare equal, whatever headerData each one holds.
     */
    override fun equals(other: Any?): Boolean {
        return other is BackupRestoreHeaderPreference
    }

    // Hidden while the switcher shows items
    override fun getSummary(): CharSequence? {
        if (!headerData?.items.isNullOrEmpty()) return null
        return headerData?.summary
    }

    override fun getTitle(): CharSequence? {
        // This returns null until headerData is set.
        return headerData?.title
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val preferenceRootView = holder.itemView as COUICardListSelectedItemLayout
        preferenceRootView.setBackgroundAnimationEnabled(false)
        preferenceRootView.setVerticalPadding(0)
        val headerView = holder.findViewById(R.id.preference_header) as BackupRestoreAnimationHeaderView
        // The header is bound only when headerData is set.
        headerData?.let { headerView.bindHeader(it) }
        (holder.findViewById(android.R.id.summary) as TextView).movementMethod = LinkTouchMovementMethod()
        (holder.findViewById(R.id.subtitle) as TextView).movementMethod = LinkTouchMovementMethod()
        updateSwitcher(holder)
    }
}
