/*
 * Renders one backup or restore module row in a card list. It binds the title, description,
 * summary and icon from a module entity, and picks a card background position from the entity's
 * enabled and visible flags. It then switches among progress, paused, succeeded and error
 * indicators by the view status that the module config derives. A single progress drawable serves
 * as the item background, receives each bound entity, and is registered as a lifecycle observer
 * once the view is attached. Failed rows open a tooltip dialog on tap, which is kept so that later
 * non-failure states can dismiss it.
 */
package com.heytap.cloud.backup.preference

import com.heytap.cloud.R

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.garberex.appcompat.cardlist.COUICardListHelper
import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout
import com.garberex.appcompat.imageview.COUIRoundImageView
import com.heytap.cloud.backup.bean.BackupRestoreModuleConfig
import com.heytap.cloud.backup.bean.BackupRestoreModuleConfig.ModuleViewStatus
import com.heytap.cloud.backup.bean.BackupRestoreModulePreferenceEntity
import com.heytap.cloud.backup.widget.BackupRestoreModuleProgressDrawable
import com.heytap.cloud.backuprestore.OperateStatus
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.BootGuideUtil
import com.heytap.cloud.ui.utils.LayoutDirectionDialog
import com.heytap.cloud.ui.utils.SpanUtils
import com.heytap.cloud.ui.view.preferenceitemview.CloudPreferenceItemView

class BackupRestorePreferenceModuleItemView : CloudPreferenceItemView {
    companion object {
        private const val TAG = "BackupRestorePreferenceModuleItemView"
    }

    /**
     * After updateStatusViews at most one of these four indicators is visible, and all four are
     * hidden for statuses outside the handled cases.
     */
    private val progressBar: ProgressBar
    private val succeedIcon: ImageView
    private val pausedIcon: ImageView
    private val errorIcon: ImageView
    private val progressDrawable: BackupRestoreModuleProgressDrawable
    /**
     * Only the most recent tooltip is held; each tap on the error icon replaces it with a new
     * dialog.
     */
    private var errorTooltip: LayoutDirectionDialog? = null
    /**
     * Card position code passed to COUICardListHelper, recomputed from the entity's flags on every
     * bindData.
     */
    var positionInGroup = 0

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr)

    /**
     * Runs after whichever constructor is used, so all three share this setup; the widget layout
     * is set first because the findViewById lookups depend on it.
     */
    init {
        setWidgetView(R.layout.item_backup_restore_module_view)
        progressBar = findViewById(R.id.oc_preference_progress)
        succeedIcon = findViewById(R.id.oc_preference_succeed)
        pausedIcon = findViewById(R.id.oc_preference_paused)
        errorIcon = findViewById(R.id.oc_preference_error)
        val itemView = rootItemView
        // The animation toggle applies only when the root view is a card-list selected item
        // layout; other roots are left unchanged.
        if (itemView is COUICardListSelectedItemLayout) {
            itemView.setBackgroundAnimationEnabled(false)
        }
        // One drawable instance lives as long as the view: it is the item background, a lifecycle
        // observer after attach, and it receives each bound entity.
        progressDrawable = BackupRestoreModuleProgressDrawable()
        // The lifecycle owner is looked up when the view is attached to a window; see
        // onAttachedToWindow.
        setItemBackground(progressDrawable)
        val iconView = iconView
        // Width and height get the same dimension, so the icon is square; other image view types
        // keep their own size and radius.
        if (iconView is COUIRoundImageView) {
            iconView.setBorderRectRadius(
                context.resources.getDimensionPixelSize(R.dimen.suite_single_icon_border_radius)
            )
            val dimension = context.resources.getDimensionPixelSize(R.dimen.suite_single_icon_size)
            val layoutParams = iconView.layoutParams
            layoutParams.width = dimension
            layoutParams.height = dimension
            iconView.layoutParams = layoutParams
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // When no lifecycle owner is set on the view tree this yields null, and the drawable is
        // not registered.
        findViewTreeLifecycleOwner()?.lifecycle?.addObserver(progressDrawable)
    }

    private fun updateStatusViews(data: BackupRestoreModulePreferenceEntity) {
        // operateStatus is checked separately, and only within PREPARE and SYNC, to choose between
        // the paused icon and the progress bar.
        val viewStatus: ModuleViewStatus = BackupRestoreModuleConfig.getModuleViewStatus(data)
        BackupRestoreLog.info(
            TAG,
            "bindWidget [" + data.tag + "] viewStatus=" + viewStatus.name + " data.operateStatus=[" + data.operateStatus + "}"
        )
        when (viewStatus) {
            ModuleViewStatus.PREPARE, ModuleViewStatus.SYNC -> {
                succeedIcon.visibility = GONE
                errorIcon.visibility = GONE
                if (errorTooltip != null) {
                    errorTooltip!!.dismiss()
                }
                // Example: a SYNC module whose operateStatus equals PAUSED's status shows the
                // paused icon without the progress bar; any other operateStatus shows the progress
                // bar.
                if (data.operateStatus == OperateStatus.PAUSED.status) {
                    pausedIcon.visibility = VISIBLE
                    progressBar.visibility = GONE
                } else {
                    pausedIcon.visibility = GONE
                    progressBar.visibility = VISIBLE
                }
            }
            ModuleViewStatus.SUCCESS -> {
                succeedIcon.visibility = VISIBLE
                progressBar.visibility = GONE
                errorIcon.visibility = GONE
                pausedIcon.visibility = GONE
                if (errorTooltip != null) {
                    errorTooltip!!.dismiss()
                }
            }
            ModuleViewStatus.MODULE_FAILED -> {
                succeedIcon.visibility = GONE
                progressBar.visibility = GONE
                pausedIcon.visibility = GONE
                errorIcon.visibility = VISIBLE
                // Rebinding in the failure state replaces this listener, so a tap shows the
                // tooltip for the most recently bound entity.
                errorIcon.setOnClickListener { showErrorTooltips(it, data) }
            }
            else -> {
                succeedIcon.visibility = GONE
                progressBar.visibility = GONE
                errorIcon.visibility = GONE
                pausedIcon.visibility = GONE
                if (errorTooltip != null) {
                    errorTooltip!!.dismiss()
                }
            }
        }
    }

    /**
     * Anchors the new dialog to the tapped icon, and the message's click callback closes this same
     * dialog.
     */
    private fun showErrorTooltips(
        anchor: View,
        data: BackupRestoreModulePreferenceEntity,
    ) {
        LayoutDirectionDialog(context, 1).also {
            it.setCancelable(true)
            // titleView is asserted non-null, so a dialog without it throws here.
            SpanUtils.enableClickableText(it.titleView!!)
            it.setMessage(
                BackupRestoreModuleConfig.getErrorTooltip(context, data) { it.dismiss() }
            )
            // Focus is withheld when the boot-guide check says focus should be skipped for the
            // anchor's context.
            it.setFocusable(!BootGuideUtil.needsFocusSkip(anchor.context))
            it.showAt(anchor, 4)
            errorTooltip = it
        }
    }

    /**
     * Every rebind resets the texts, icon, card position, indicator visibility and drawable state
     * from this entity alone.
     */
    fun bindData(data: BackupRestoreModulePreferenceEntity) {
        setTitle(data.title2)
        summary = data.getDescription(context)
        assignment = data.getSummary(context)
        setIcon(data.icon)

        // Flags map as follows: enabled and visible gives 4, enabled only gives 1, visible only
        // gives 3, and neither gives 2. For example, isEnabled=false with isVisible=true yields 3.
        positionInGroup =
            if (data.isEnabled && data.isVisible)
                4
            else if (data.isEnabled)
                1
            else if (data.isVisible)
                3
            else
                2
        COUICardListHelper.setItemCardBackground(rootItemView, positionInGroup)
        updateStatusViews(data)

        progressDrawable.bindData(data)
    }
}
