/*
 * Draws one backup or restore module row whose trailing state icon and background progress follow
 * a BackupModuleData. initView must run before bindData, because it inflates the state widget,
 * looks up the four icons and installs the progress drawable as the row background. Each bind maps
 * the data to a view status, shows at most one of the progress, paused, success or error views,
 * and then passes the data to the drawable. Tapping the error icon opens an error popup, which is
 * kept in tipsPopup.
 */
package com.heytap.cloud.backup.preference

import qh.AccessModeHelper
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.lifecycle.LifecycleOwner
import com.heytap.cloud.R
import com.heytap.cloud.backup.bean.BackupModuleData
import com.heytap.cloud.backup.bean.BackupRestoreModuleConfig
import com.heytap.cloud.backup.widget.BackupRestoreModuleProgressDrawable
import com.heytap.cloud.backuprestore.OperateStatus
import com.heytap.cloud.backuprestore.log.BackupLogger
import com.heytap.cloud.ui.preference.OCloudPreferenceView
import xm.TipPopup
import preference.CloudPreferenceData

class BackupRestorePreferenceModuleView : OCloudPreferenceView {

    /**
     * These lateinit views and the drawable are set only in initView; touching them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var progressBar: ProgressBar
    private lateinit var pausedView: ImageView
    private lateinit var succeedView: ImageView
    private lateinit var errorView: ImageView
    private lateinit var progressDrawable: BackupRestoreModuleProgressDrawable
    /**
     * Holds the last popup shown, so that a new popup, or a bind into any state other than
     * MODULE_FAILED, can dismiss it.
     */
    private var tipsPopup: TipPopup? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    private fun bindWidget(data: BackupModuleData) {
        val viewStatus = BackupRestoreModuleConfig.getViewStatus(data)
        BackupLogger.log(TAG, "bindWidget [" + data.moduleName + "] viewStatus=" +
                    "${viewStatus.name} data.operateStatus=[${data.operateStatus}}"
        )
        // SYNC and PREPARE are handled the same way: the operate status alone decides between the
        // paused icon and the progress bar.
        when (viewStatus) {
            BackupRestoreModuleConfig.ModuleViewStatus.SYNC -> {
                succeedView.visibility = View.GONE
                errorView.visibility = View.GONE
                tipsPopup?.dismiss()
                if (data.operateStatus == OperateStatus.PAUSED.status) {
                    pausedView.visibility = View.VISIBLE
                    progressBar.visibility = View.GONE
                } else {
                    pausedView.visibility = View.GONE
                    progressBar.visibility = View.VISIBLE
                }
            }

            BackupRestoreModuleConfig.ModuleViewStatus.PREPARE -> {
                succeedView.visibility = View.GONE
                errorView.visibility = View.GONE
                tipsPopup?.dismiss()
                if (data.operateStatus == OperateStatus.PAUSED.status) {
                    pausedView.visibility = View.VISIBLE
                    progressBar.visibility = View.GONE
                } else {
                    pausedView.visibility = View.GONE
                    progressBar.visibility = View.VISIBLE
                }
            }

            BackupRestoreModuleConfig.ModuleViewStatus.SUCCESS -> {
                succeedView.visibility = View.VISIBLE
                progressBar.visibility = View.GONE
                errorView.visibility = View.GONE
                pausedView.visibility = View.GONE
                tipsPopup?.dismiss()
            }

            // The popup is not dismissed here, so an open error tip survives a rebind that stays
            // failed. The click listener is replaced with one that captures the new data.
            BackupRestoreModuleConfig.ModuleViewStatus.MODULE_FAILED -> {
                succeedView.visibility = View.GONE
                progressBar.visibility = View.GONE
                pausedView.visibility = View.GONE
                errorView.visibility = View.VISIBLE
                errorView.setOnClickListener { showTipsPopup(it, data) }
            }

            else -> {
                succeedView.visibility = View.GONE
                progressBar.visibility = View.GONE
                errorView.visibility = View.GONE
                pausedView.visibility = View.GONE
                tipsPopup?.dismiss()
            }
        }
    }

    private fun showTipsPopup(view: View, data: BackupModuleData) {
        // Closing the previous popup first keeps at most one tip open at a time.
        this.tipsPopup?.dismiss()
        val tipsPopup = TipPopup(context, 1)
        tipsPopup.setShowArrow(true)
        tipsPopup.setContent(BackupRestoreModuleConfig.getErrorTips(context, data))
        // When accessibility is enabled, the popup is made non-focusable.
        tipsPopup.isFocusable = !AccessModeHelper.isAccessibilityEnabled(view.context)
        tipsPopup.show(view, 4)
        this.tipsPopup = tipsPopup
    }

    /**
     * Data of any other type gets only the base binding, and the state icons and progress stay as
     * they were.
     */
    override fun bindData(data: CloudPreferenceData) {
        super.bindData(data)
        if (data is BackupModuleData) {
            bindWidget(data)
            // The drawable receives every BackupModuleData bind, whatever state the icons show.
            progressDrawable.updateProgress(data)
        }
    }

    override fun initView() {
        super.initView()
        layout.let {
            // The state widget is inflated as a child of layout before the icons it holds are
            // looked up.
            FrameLayout.inflate(it.context, R.layout.preference_widget_module_state, it)
            it.setBackgroundAnimationEnabled(false)
            progressDrawable = BackupRestoreModuleProgressDrawable(it.context)
            (it.context as? LifecycleOwner)?.lifecycle?.addObserver(progressDrawable)
            // The progress drawable replaces the layout's background. If the context is a
            // LifecycleOwner, the drawable also observes that lifecycle.
            it.background = progressDrawable
            progressBar = findViewById(R.id.oc_preference_progress)
            succeedView = findViewById(R.id.oc_preference_succeed)
            errorView = findViewById(R.id.oc_preference_error)
            pausedView = findViewById(R.id.oc_preference_paused)
        }
    }

    companion object {
        private const val TAG = "BackupRestorePreferenceModuleView"
    }
}
