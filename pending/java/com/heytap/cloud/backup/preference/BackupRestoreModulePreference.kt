/*
 * Renders one backup or restore module as a preference row that shows either an expand/collapse
 * arrow or one status indicator. Each constructor looks up the title and whether the row is
 * expandable from BackupRestoreModuleConfig by key. onBindViewHolder draws the summary, the status
 * widgets, the card background and a start indent. A click on an expandable row flips the expanded
 * state after a 500 ms debounce, and setExpanded passes the new state to preferences in the same
 * parent that depend on this key. The arrow view from the latest bind is kept in a field so later
 * expansion changes can animate it.
 */
package com.heytap.cloud.backup.preference

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import cardlist.CardBackgroundDrawable
import com.heytap.cloud.R
import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout
import com.garberex.appcompat.preference.COUIPreference
import com.garberex.appcompat.rotateview.COUIRotateView
import com.heytap.cloud.backup.bean.BackupRestoreModuleConfig
import com.heytap.cloud.backup.bean.BackupRestoreModuleConfig.ModuleViewStatus
import kotlin.math.abs
import uikit.TipsPopup
import uikit.dpToPx

public class BackupRestoreModulePreference : COUIPreference {
    /**
     * Set on every bind from the current holder, so it refers to the most recently bound row view;
     * it stays null until the first bind, which is why every use goes through ?.
     */
    private var rotateView: COUIRotateView? = null
    private var available = false
    private var dependencyLinked = true
    /**
     * Created in each constructor and applied on bind only when the item view is a
     * COUICardListSelectedItemLayout.
     */
    private val cardBackground: CardBackgroundDrawable
    private var expanded: Boolean = true
    /**
     * Time of the last accepted click in milliseconds; ignored clicks leave it unchanged, so the
     * 500 ms window counts from the last toggle.
     */
    private var lastClickTime: Long = 0
    /**
     * Read only in bindWidgets, where it picks which indicator a non-expandable row shows; NONE or
     * any other unlisted value hides all of them.
     */
    private var viewStatus: ModuleViewStatus = ModuleViewStatus.NONE
    private var progress: Int = 0
    private var summaryText: CharSequence = ""
    private var tipText: String = ""
    /**
     * Initialized before showTipDialog but calls it only on click, after construction has
     * finished, so the forward reference is set by then.
     */
    private val retryClickListener: View.OnClickListener = View.OnClickListener {
        showTipDialog(it)
    }

    /**
     * Builds a fresh popup on each call that closes on an outside touch and shows the tipText
     * current at click time, anchored to the tapped view.
     */
    private val showTipDialog: (View) -> Unit = {
        val dialog = TipsPopup(context, 1)
        dialog.setDismissOnTouchOutside(true)
        dialog.setContent(tipText)
        dialog.showWithDirection(it, 4)
    }

    /**
     * All four constructors repeat the same setup; the key read here is only what the superclass
     * constructor assigned, so a key set later changes neither title nor available.
     */
    public constructor(context: Context?, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) : super(context, attrs, defStyle, defStyleRes) {
        cardBackground = CardBackgroundDrawable(this.context)
        widgetLayoutResource = R.layout.backup_restore_ing_preference_widget

        title = BackupRestoreModuleConfig.getModuleTitle(key)
        available = BackupRestoreModuleConfig.isExpandable(key)

        j(true)
    }

    public constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        cardBackground = CardBackgroundDrawable(this.context)
        widgetLayoutResource = R.layout.backup_restore_ing_preference_widget

        title = BackupRestoreModuleConfig.getModuleTitle(key)
        available = BackupRestoreModuleConfig.isExpandable(key)

        j(true)
    }

    public constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        cardBackground = CardBackgroundDrawable(this.context)
        widgetLayoutResource = R.layout.backup_restore_ing_preference_widget

        title = BackupRestoreModuleConfig.getModuleTitle(key)
        available = BackupRestoreModuleConfig.isExpandable(key)

        j(true)
    }

    public constructor(context: Context?) : super(context) {
        cardBackground = CardBackgroundDrawable(this.context)
        widgetLayoutResource = R.layout.backup_restore_ing_preference_widget

        title = BackupRestoreModuleConfig.getModuleTitle(key)
        available = BackupRestoreModuleConfig.isExpandable(key)

        j(true)
    }

    /**
     * Looks up the five widget views on each bind and makes at most one of them visible, deciding
     * by available first and viewStatus second; every branch sets all five visibilities because a
     * recycled holder keeps whatever the previous row left.
     */
    private fun bindWidgets(holder: PreferenceViewHolder) {
        rotateView = holder.findViewById(R.id.coui_preference_widget_rotate) as COUIRotateView
        val viewLoading: ProgressBar = holder.findViewById(R.id.coui_preference_widget_loading) as ProgressBar
        val viewProcess: TextView = holder.findViewById(R.id.coui_preference_widget_progress) as TextView
        val viewSucceed: ImageView = holder.findViewById(R.id.coui_preference_widget_succeed) as ImageView
        val viewError: ImageView = holder.findViewById(R.id.coui_preference_widget_error) as ImageView
        // Expandable rows ignore viewStatus and show only the arrow, in the current expanded
        // state.
        if (available) {
            rotateView?.setVisibility(View.VISIBLE)
            rotateView?.setExpanded(expanded)
            viewLoading.setVisibility(View.GONE)
            viewProcess.setVisibility(View.GONE)
            viewSucceed.setVisibility(View.GONE)
            viewError.setVisibility(View.GONE)
        } else {
            when (viewStatus) {
                ModuleViewStatus.PREPARE -> {
                    rotateView?.setVisibility(View.GONE)
                    viewSucceed.setVisibility(View.GONE)
                    viewProcess.setVisibility(View.GONE)
                    viewLoading.setVisibility(View.VISIBLE)
                    viewError.setVisibility(View.GONE)
                }
                ModuleViewStatus.SYNC -> {
                    rotateView?.setVisibility(View.GONE)
                    viewSucceed.setVisibility(View.GONE)
                    viewLoading.setVisibility(View.GONE)
                    viewError.setVisibility(View.GONE)
                    viewProcess.setVisibility(View.VISIBLE)
                    // For example, progress 42 displays as 42%; the text is refreshed only while
                    // in SYNC.
                    viewProcess.text = "${progress}%"
                }
                ModuleViewStatus.SUCCESS -> {
                    rotateView?.setVisibility(View.GONE)
                    viewSucceed.setVisibility(View.VISIBLE)
                    viewLoading.setVisibility(View.GONE)
                    viewProcess.setVisibility(View.GONE)
                    viewError.setVisibility(View.GONE)
                }
                ModuleViewStatus.FAILED -> {
                    rotateView?.setVisibility(View.GONE)
                    viewSucceed.setVisibility(View.GONE)
                    viewLoading.setVisibility(View.GONE)
                    viewProcess.setVisibility(View.GONE)
                    viewError.setVisibility(View.VISIBLE)
                    // The listener stays attached after the status changes, but every other branch
                    // sets the error icon to GONE, so it cannot be tapped then.
                    viewError.setOnClickListener(retryClickListener)
                }
                else -> {
                    rotateView?.setVisibility(View.GONE)
                    viewSucceed.setVisibility(View.GONE)
                    viewLoading.setVisibility(View.GONE)
                    viewProcess.setVisibility(View.GONE)
                    viewError.setVisibility(View.GONE)
                }
            }
        }
    }

    override fun setDependency(dependency: String?) {
    }

    /**
     * Equality covers only key, title, summary text, progress and tip text, so two rows that
     * differ only in viewStatus, available or expanded still compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other is BackupRestoreModulePreference) {
            if (this.key != other.key) {
                return false
            }

            if (this.title != other.title) {
                return false
            }

            if (summaryText != other.summaryText) {
                return false
            }

            if (progress != other.progress) {
                return false
            }

            if (tipText != other.tipText) {
                return false
            }

            return true
        }
        return false
    }

    /**
     * Hashes the same five values that equals compares, so equal rows get equal hash codes.
     */
    override fun hashCode(): Int {
        return arrayOf<Any?>(key, title, summaryText, progress, tipText).contentHashCode()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        val viewSummary: TextView = holder.findViewById(android.R.id.summary) as TextView
        if (TextUtils.isEmpty(summaryText)) {
            viewSummary.setVisibility(View.GONE)
        } else {
            viewSummary.setVisibility(View.VISIBLE)
            viewSummary.text = summaryText
        }

        bindWidgets(holder)

        val itemView = holder.itemView
        if (itemView is COUICardListSelectedItemLayout) {
            itemView.background = cardBackground
        }

        // Rows with an empty dependency use the standard title padding from resources, and rows
        // with any dependency get 44.dpToPx instead; only the start padding changes.
        var startPadding: Int = if (TextUtils.isEmpty(dependency)) {
            context.resources.getDimensionPixelSize(R.dimen.support_preference_title_padding_start)
        } else {
            44.dpToPx
        }
        itemView.setPaddingRelative(startPadding, itemView.paddingTop, itemView.paddingEnd, itemView.paddingBottom)
    }

    override fun onClick() {
        super.onClick()

        // super.onClick runs first, so base click handling happens for every row; only expandable
        // rows go on to toggle.
        if (!available) {
            return
        }

        val current = System.currentTimeMillis()
        // abs also covers a clock that moved backwards. Example: after an accepted click at 1000,
        // a click at 1300 gives 300 and is ignored, and a click at 1600 gives 600 and toggles.
        if (abs(current - lastClickTime) < 500) {
            return
        }

        lastClickTime = current
        setExpanded(!expanded)
    }

    /**
     * Stores the state, updates this row and recurses into dependents; if called before any bind,
     * rotateView is null and only the state and visibility change.
     */
    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
        // For a non-expandable row the expanded flag is its visibility, so collapsing a parent
        // hides such children while expandable children stay visible.
        if (!available) {
            isVisible = expanded
        }
        if (this.expanded) {
            rotateView?.toggle()
        } else {
            rotateView?.collapse()
        }

        // 联动子项隐藏
        val group = parent ?: return
        // Scans only siblings in the same parent group; a child matches when its dependency equals
        // this key and its dependencyLinked is true, and that child's own recursive call then
        // reaches its dependents.
        for (index in 0 until group.preferenceCount) {
            val child = group.getPreference(index)
            if (child is BackupRestoreModulePreference && key == child.dependency && child.dependencyLinked) {
                child.setExpanded(expanded)
            }
        }
    }

    companion object
}
