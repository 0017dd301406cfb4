/*
 * Drives the full-backup card on the home page from a BackupCardViewModel shared with the hosting
 * activity. Card state arrives through LiveData observers set up at construction. updateCardInfo
 * copies that state into fields and asks for a rebind only when something changed, and
 * onBindViewHolder turns those fields into an animated icon and either a progress bar or a button.
 * ON_START and ON_STOP register and unregister the view model, and ON_START also refreshes the
 * card. Clicks either navigate after a login check or resume a backup or restore, and they report
 * tracking data.
 */
package com.heytap.cloud.backup.preference

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceViewHolder
import com.heytap.cloud.R
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.progressbar.COUIInstallLoadProgress
import com.heytap.cloud.backup.bean.BackupCardInfo
import com.heytap.cloud.backuprestore.bean.BackupRestoreExtra
import com.heytap.cloud.ui.preference.HomePageCardPreference
import com.oplus.anim.EffectiveAnimationView
import helper.BackupPreCheckDialogHelper
import helper.BackupRestoreJumper
import helper.CardAnimationRecorder
import homecard.BackupCardViewModel
import com.heytap.cloud.backup.util.WxGuideHelper
import logging.Logger
import manager.BackupRestoreManager
import tracker.Tracker
import statdata.BackupTrackData

class HomePageBackupPreference : HomePageCardPreference, LifecycleEventObserver {

    /**
     * The context must be an AppCompatActivity or this cast throws during construction; the
     * activity is also the lifecycle owner for every observer registered here.
     */
    private val activity = context as AppCompatActivity
    /**
     * Scoped to the activity, so everything in that activity using BackupCardViewModel shares this
     * instance and its card state.
     */
    private val viewModel = ViewModelProvider(activity)[BackupCardViewModel::class.java]

    /**
     * animationPath is the latest requested animation and currentAnimationPath is the one last
     * started, so an unchanged path does not replay on each rebind.
     */
    private var animationPath: String = ""
    private var currentAnimationPath: String = ""
    private var summary: String = ""
    private var buttonText: String = ""
    private var backupProgress: Int = 0

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    init {
        // Default button text until the first card info arrives; summary and animation path start
        // empty.
        buttonText = context.getString(R.string.no_back_up_record_step)
        WxGuideHelper.liveData.observe(activity) {
            Logger.d(TAG, "WxGuideLiveData refresh")
            viewModel.refreshCardInfo()
        }
        // Rebinds only when updateCardInfo reports a change, so repeated identical emissions
        // neither redraw nor restart anything.
        viewModel.cardInfo.observe(activity) {
            val isNeedUpdate = updateCardInfo(it)
            Logger.d(TAG, "getCardInfo isNeedUpdate=$isNeedUpdate")
            if (isNeedUpdate) {
                notifyChanged()
            }
        }
        viewModel.preCheckFailed.observe(activity) {
            Logger.d(TAG, "showBackupPreCheckFailed")
            BackupPreCheckDialogHelper.showPreCheckFailed(activity, it, null)
        }
    }

    override fun getTitle(): CharSequence {
        return context.getString(R.string.cloud_home_core_full_backup_v2)
    }

    override fun getIcon(): Drawable? {
        return ContextCompat.getDrawable(context, R.drawable.ic_cloud_common_backup)
    }

    override fun getCardSummary(): CharSequence {
        return summary
    }

    /**
     * Acts only while registered with a lifecycle. ON_START reports exposure from whatever
     * cardInfo holds at that moment and skips the report when it has no value yet.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_START) {
            viewModel.register()
            viewModel.refreshCardInfo()
            val cardInfo = viewModel.cardInfo.value ?: return
            val map = BackupTrackData.buildExposureData(cardInfo.buttonText, cardInfo.summary)
            Tracker.getInstance().report(map)
        } else if (event == Lifecycle.Event.ON_STOP) {
            viewModel.unregister()
        }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        bindAnimationIcon(holder)
        bindProgressButton(holder)
    }

    /**
     * 按钮点击
     */
    override fun onButtonClick(view: View) {
        Logger.d(TAG, "onButtonClick")
        val cardInfo = viewModel.cardInfo.value ?: return
        // Picks the action by comparing the displayed button text with localized strings, so it
        // relies on the view model producing exactly those resource strings.
        when (val buttonText = cardInfo.buttonText) {
            context.getString(R.string.look_over) -> {
                // Navigation waits for the checkLogin result and happens only when it is true.
                viewModel.checkLogin().observe(activity) {
                    if (it) {
                        viewRecord()
                    }
                }
            }
            context.getString(R.string.backup_on_continue) -> {
                // isBackup selects which direction to resume; both calls pass the same arguments.
                if (cardInfo.isBackup) {
                    Logger.d(TAG, "resumeBackup")
                    BackupRestoreManager.resumeBackup(3, BackupRestoreExtra(""))
                } else {
                    Logger.d(TAG, "resumeRestore")
                    BackupRestoreManager.resumeRestore(3, BackupRestoreExtra(""))
                }
            }
            else -> {
                onCardClick(view)
            }
        }

        // Reported for every branch right after dispatch, before any asynchronous login result;
        // buttonText here is the card's text captured by the when.
        val map = BackupTrackData.buildClickData("1", buttonText, cardInfo.summary)
        Tracker.getInstance().report(map)
    }

    override fun onCardClick(view: View) {
        Logger.d(TAG, "onCardClick")
        val cardInfo = viewModel.cardInfo.value ?: return
        // Unlike onButtonClick, which reports at once, this click is reported only after a
        // successful login check.
        viewModel.checkLogin().observe(activity) {
            if (it) {
                // 登录态就直接跳到主页
                Logger.d(TAG, "jumpToBackupRestoreMainPage")
                BackupRestoreJumper.jumpToMainPage(activity)

                val map = BackupTrackData.buildClickData("0", cardInfo.buttonText, cardInfo.summary)
                Tracker.getInstance().report(map)
            }
        }
    }

    /**
     * Uses the static icon when no animation path is set. Otherwise it starts a new animation only
     * if none is running and the path differs from the last one started. Example: path A plays
     * once, a rebind with A does nothing, and a change to B while A runs is skipped until a later
     * bind.
     */
    private fun bindAnimationIcon(holder: PreferenceViewHolder) {
        val view = holder.findViewById(android.R.id.icon) as EffectiveAnimationView
        if (animationPath.isEmpty()) {
            view.setImageDrawable(icon)
            return
        }

        if (!view.isAnimating() && animationPath != currentAnimationPath) {
            currentAnimationPath = animationPath
            view.setAnimation(currentAnimationPath)
            view.addAnimatorListener(AnimationEndListener(view, this))
            view.playAnimation()
        }
    }

    /**
     * Nested class holding the view and the preference explicitly; at animation end it records the
     * play, removes itself so it fires once, and restores the static icon.
     */
    class AnimationEndListener(
        private val view: EffectiveAnimationView,
        private val preference: HomePageBackupPreference
    ) : AnimatorListenerAdapter() {

        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            CardAnimationRecorder.onAnimationPlayed()
            view.removeAnimatorListener(this)
            view.setImageDrawable(preference.icon)
        }
    }

    private fun bindProgressButton(holder: PreferenceViewHolder) {
        val viewProgress = holder.findViewById(R.id.widget_progress) as COUIInstallLoadProgress
        val viewButton = holder.findViewById(R.id.widget_button) as COUIButton

        // Progress 1 to 99 shows the progress widget labelled with buttonText, and 0, 100 or any
        // value outside that range shows the plain button. For example, 50 shows progress and 100
        // shows the button.
        if (backupProgress in 1..99) {
            viewProgress.e(backupProgress, true)
            viewProgress.text = buttonText
            viewProgress.setVisibility(View.VISIBLE)
            viewButton.setVisibility(View.GONE)
        } else {
            viewButton.text = buttonText
            viewProgress.setVisibility(View.GONE)
            viewButton.setVisibility(View.VISIBLE)
        }
    }

    private fun viewRecord() {
        Logger.d(TAG, "onClickViewRecord")
        val record = BackupRestoreManager.getLastRecord()
        // With no last record this opens the main page; otherwise it opens that record's page.
        val isUpgraded = if (record == null) {
            false
        } else {
            BackupRestoreJumper.jumpToRecordPage(activity, record)
            true
        }
        if (!isUpgraded) {
            BackupRestoreJumper.jumpToMainPage(activity)
        }
    }

    /**
     * Compares all five displayed values, reading the label through the superclass getter. It
     * returns false when all match so no rebind is triggered; otherwise it copies every value and
     * returns true.
     */
    private fun updateCardInfo(cardInfo: BackupCardInfo): Boolean {
        if (animationPath == cardInfo.animationPath &&
            summary == cardInfo.summary &&
            getCardLabel() == cardInfo.label &&
            buttonText == cardInfo.buttonText &&
            backupProgress == cardInfo.progress
        ) {
            return false
        }

        animationPath = cardInfo.animationPath
        summary = cardInfo.summary
        setCardLabel(cardInfo.label)
        buttonText = cardInfo.buttonText
        backupProgress = cardInfo.progress
        return true
    }

    companion object {
        private const val TAG = "HomePageBackupPreference"
    }
}
