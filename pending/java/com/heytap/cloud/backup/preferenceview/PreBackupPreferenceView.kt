/*
 * Shows a one-line pre-backup progress summary inside a FrameLayout, with a text view for the
 * message and a ProgressBar beside it. Callers pass a PreBackupData to bindState, which picks one
 * private show method based on the state. Each show method fills the shared summary format string
 * and sets the ProgressBar visibility. The failed and not-enough states add an action word and
 * make it a clickable span. Tapping refresh hands control back to the caller's ClickCallback, and
 * tapping upgrade opens the upgrade screen; both record a tracking event first.
 */
package com.heytap.cloud.backup.preferenceview

import com.heytap.cloud.R

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil
import com.heytap.cloud.backup.bean.PreBackupData
import com.heytap.cloud.backup.bean.State
import com.heytap.upgrade.UpgradeManager
import com.heytap.cloud.util.ClickSpanUtils
import q3.SizeFormatter
import q4.CustomMovementMethod

class PreBackupPreferenceView : FrameLayout  {
    /**
     * Both views are looked up lazily on first access, which happens in the constructor right
     * after inflate. The inflated layout must therefore contain these ids.
     */
    val contentTV: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.pre_backup_state) }
    val refreshIV: ProgressBar by lazy { findViewById<ProgressBar>(R.id.pre_backup_refresh) }

    /**
     * All three constructors inflate the same layout into this view and set a movement method on
     * the text view. A TextView needs a movement method for click spans in its text to respond to
     * taps.
     */
    constructor(context: Context) : super(context) {
        inflate(context, R.layout.preference_pre_backup_layout, this)
        contentTV.movementMethod = CustomMovementMethod()
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        inflate(context, R.layout.preference_pre_backup_layout, this)
        contentTV.movementMethod = CustomMovementMethod()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.preference_pre_backup_layout, this)
        contentTV.movementMethod = CustomMovementMethod()
    }

    private fun showSuccessEnough(data: PreBackupData) {
        val size = SizeFormatter.format(data.progress().size())
        val contentText = context.getString(R.string.preference_pre_backup_summary_format, size)
        contentTV.text = contentText
        refreshIV.visibility = View.GONE
    }

    private fun onRefreshClicked(clickCallback: ClickCallback, v: View) {
        BackupTrackUtil.trackBackupDataBtnClick(BackupTrackUtil.BACKUP_DATA_BTN.REFRESH)
        clickCallback.onRefresh()
    }

    private fun showFailed(clickCallback: ClickCallback) {
        val errorReason = context.getString(R.string.backup_loading_erro)
        val contentText = context.getString(R.string.preference_pre_backup_summary_format, errorReason)
        val refresh = context.getString(R.string.backup_refresh)

        val summary = context.getString(R.string.preference_pre_backup_retry_summary_format,
            contentText, refresh)

        // The span covers the last refresh.length characters of the summary. The word is clickable
        // only if the retry format puts it at the very end. For example, a 17-character summary
        // ending in a 7-character word gets a span from 10 to 17.
        val refreshIndex = summary.length - refresh.length
        val end = summary.length
        val wrapper = SpannableStringBuilder(summary)

        ClickSpanUtils.setClickSpan(wrapper, refreshIndex, end) {
            onRefreshClicked(clickCallback, it)
        }

        contentTV.text = wrapper
        refreshIV.visibility = View.GONE
    }

    /**
     * Unlike the other states, this one keeps the ProgressBar visible next to the error text.
     */
    private fun showRefreshFailed() {
        val errorReason = context.getString(R.string.backup_loading_erro)
        val contentText = context.getString(R.string.preference_pre_backup_summary_format, errorReason)
        contentTV.text = contentText
        refreshIV.visibility = View.VISIBLE
    }

    private fun showLoading() {
        val errorReason = context.getString(R.string.backup_loading)
        val contentText = context.getString(R.string.preference_pre_backup_summary_format, errorReason)
        contentTV.text = contentText
        refreshIV.visibility = View.GONE
    }

    private fun onUpgradeClick(v: View) {
        BackupTrackUtil.trackBackupDataBtnClick(BackupTrackUtil.BACKUP_DATA_BTN.UPGRADE)
        UpgradeManager.openUpgrade()
    }

    private fun showSuccessNotEnough(data: PreBackupData) {
        val size = SizeFormatter.format(data.progress().size())
        val contentText = context.getString(R.string.preference_pre_backup_summary_format, size)
        val upgrade= context.getString(R.string.cloud_level_up)

        val summary = context.getString(R.string.preference_pre_backup_upgrade_summary_format,
            contentText, upgrade)

        // This uses the same end-anchored span rule as the retry case: the last upgrade.length
        // characters become the link that opens the upgrade flow.
        val upgradeIndex = summary.length - upgrade.length
        val end = summary.length
        val wrapper = SpannableStringBuilder(summary)

        ClickSpanUtils.setClickSpan(wrapper, upgradeIndex, end) {
            onUpgradeClick(it)
        }

        contentTV.text = wrapper
        refreshIV.visibility = View.GONE
    }

    /**
     * Receives the refresh tap from the FAILED state; the view only forwards it here.
     */
    interface ClickCallback {
        fun onRefresh()
    }

    companion object {
    }

    /**
     * This is the only public way to update the view. It keeps no state of its own, so each call
     * fully rewrites the text and the ProgressBar visibility. Any state not listed hits the empty
     * branch and leaves the previous text in place. The callback is used only for FAILED.
     */
    fun bindState(data: PreBackupData, clickCallback: ClickCallback) {
        when (data.progress().state()) {
            State.LOADING -> {
                showLoading()
            }
            State.FAILED_REFRESH -> {
                showRefreshFailed()
            }
            State.FAILED -> {
                showFailed(clickCallback)
            }
            State.SUCCESS_NOT_ENOUGH -> {
                showSuccessNotEnough(data)
            }
            State.SUCCESS_ENOUGH -> {
                showSuccessEnough(data)
            }
            else -> {}
        }
    }
}
