/*
 * Shows a backup and restore card whose icon, texts and button are all driven by
 * BackupRestoreCardInfo values from a view model shared with the hosting activity. The init block
 * picks a layout, inflates it and wires listeners. It then subscribes to the card, check-failure
 * and WxGuideLiveData streams, and finally registers the view model listener and requests a
 * refresh. Each new card value goes through bindData into the icon, text and button updates. Taps
 * on the card or the button check login and PRD config before opening pages, or resume a paused
 * task. Lifecycle events unregister the listener on stop, and re-register and refresh it on start.
 */
package com.heytap.cloud.backup.widget

import com.heytap.cloud.R

import analytics.events.BackupEventReport
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import app.prd.PRDCheckManager
import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil
import com.cloud.base.commonsdk.backup.restore.BackupErrorHandler
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout
import com.garberex.appcompat.progressbar.COUIInstallLoadProgress
import com.heytap.cloud.backup.bean.BackupRestoreCardInfo
import com.heytap.cloud.backup.util.BackupAndCheckResultHelper
import com.heytap.cloud.backup.util.BackupRestoreJumpHelper
import com.heytap.cloud.backup.vm.BackupRestoreCardViewModel
import com.heytap.cloud.backup.vm.WxGuideLiveData
import com.heytap.cloud.backuprestore.BackupRestoreCoreManager
import com.heytap.cloud.backuprestore.BackupRestoreOperator
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.ui.view.CloudTextSwitcher
import com.oplus.anim.EffectiveAnimationView
import press.PressStateHelper
import theme.ThemeUtils
import track.CloudTrackManagerV3

/**
 * 云备份入口自定义view
 * <p>
 * 展示备份恢复卡片
 */
class BackupRestoreCardView(context: Context, private val compactMode: Boolean) : COUICardListSelectedItemLayout(context),
    LifecycleEventObserver {
    /**
     * The lateinit views are assigned by initViews after the layout is inflated, so nothing may
     * read them earlier in init.
     */
    private lateinit var icon: EffectiveAnimationView
    private lateinit var titleView: TextView
    private lateinit var assignmentView: TextView
    private lateinit var summaryView: CloudTextSwitcher
    private lateinit var progressView: COUIInstallLoadProgress
    private lateinit var button: COUIButton

    /**
     * Set pressed on touch down and released on up or cancel. It is created before inflate so it
     * exists when setupListeners runs.
     */
    private val touchHelper: PressStateHelper

    private val viewModel: BackupRestoreCardViewModel

    /**
     * Name of the last animation started by updateIcon. A refresh that carries the same name does
     * not restart it, and the empty start value lets the first non-empty name play.
     */
    private var lastAnimation = ""

    init {
        // Compact mode wins over orientation; otherwise the landscape boolean resource chooses
        // between the landscape and the default layout.
        val layoutId: Int =
            if (compactMode) {
                R.layout.layout_backup_restore_card_v1
            } else if (resources.getBoolean(com.heytap.cloud.R.bool.oui_is_landscape)) {
                R.layout.layout_backup_restore_card_landscape
            } else {
                R.layout.layout_backup_restore_card
            }
        touchHelper = PressStateHelper(this, 0)
        setMarginHorizontal(0)
        clipChildren = false
        clipToPadding = false
        inflate(context, layoutId, this)
        setBackgroundAnimationEnabled(!compactMode)
        initViews()
        // The context is cast to AppCompatActivity, so hosting this view elsewhere throws. Keying
        // the view model to the activity lets this view share state with the rest of that
        // activity.
        val activity = context as AppCompatActivity
        viewModel = ViewModelProvider(activity).get(BackupRestoreCardViewModel::class.java)
        viewModel.getCardLiveData().observe(activity) { bindData(it) }
        // The pair's first value decides the handler, and the second is the error passed to it:
        // backup failures go to BackupAndCheckResultHelper, all others to the common handler.
        viewModel.getCheckFailLiveData().observe(activity) {
            if (it.first.isBackup()) {
                BackupAndCheckResultHelper.handleBackupError(activity, it.second)
            } else {
                BackupErrorHandler.handleCommonError(activity, it.second)
            }
        }
        // Any WxGuideLiveData change only asks for a refresh; the new card then arrives through
        // the card live data into bindData.
        WxGuideLiveData.observe(activity) {
            viewModel.postCardRefresh()
        }
        viewModel.registerListener()
        viewModel.postCardRefresh()
        // From here on, onStateChanged follows the activity's start, stop and destroy events.
        activity.lifecycle.addObserver(this)
    }


    private fun bindData(info: BackupRestoreCardInfo) {
        BackupRestoreLog.i(TAG, "bind data=$info")

        titleView.setText(R.string.backup_restore_card_title)

        updateIcon(info.wxGuideAnim)

        if (info.statusText.isEmpty()) {
            assignmentView.visibility = View.GONE
        } else {
            assignmentView.visibility = View.VISIBLE
            assignmentView.text = info.statusText
        }
        summaryView.setContent(info.tipTexts)
        summaryView.visibility = if (info.tipTexts.isEmpty()) View.GONE else View.VISIBLE
        // Lines are shared between status and tips. With both visible, status gets 1 line and tips
        // get 2. With only status visible, status gets 3. With only tips visible, tips get 3.
        if (assignmentView.visibility == View.VISIBLE) {
            if (summaryView.visibility == View.VISIBLE) {
                assignmentView.setLines(1)
                summaryView.setLines(2)
            } else {
                assignmentView.setLines(3)
            }
        } else {
            summaryView.setLines(3)
        }
        // The default portrait layout overrides the split above and keeps both texts to one line
        // each.
        if (!compactMode && !resources.getBoolean(com.heytap.cloud.R.bool.oui_is_landscape)) {
            assignmentView.setLines(1)
            summaryView.setLines(1)
        }
        updateButtons(info)
        // The title's line count is only known after layout. The listener removes itself so it
        // runs once per bind, and a wrapped title gets the large style plus the contrast blue
        // colour.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    if (titleView.lineCount > 1) {
                        titleView.setTextAppearance(R.style.BackupRestoreTitleLargeStyle)
                        titleView.setTextColor(ThemeUtils.getAttrColor(context, R.attr.couiColorContrastBlue))
                    } else {
                        titleView.setTextAppearance(R.style.BackupRestoreTitleStyle)
                    }
                }
            })
    }

    /**
     * Both widgets carry the same label, so switching between them never changes the text.
     */
    private fun updateButtons(info: BackupRestoreCardInfo) {
        button.text = info.buttonText
        progressView.setText(info.buttonText)
        // A progress of 0 or 100 shows the plain button. Any other value, e.g. 45, hides the
        // button and shows the progress bar at 45.
        if (info.btnProgress == 0 || info.btnProgress == 100) {
            progressView.visibility = View.GONE
            button.visibility = View.VISIBLE
        } else {
            progressView.visibility = View.VISIBLE
            button.visibility = View.GONE
            progressView.progress = info.btnProgress
        }
    }

    /**
     * An empty name shows the static drawable. Otherwise the animation plays only when none is
     * running and the name differs from lastAnimation.
     */
    private fun updateIcon(wxGuideAnim: String) {
        if (wxGuideAnim.isEmpty()) {
            // 设置为默认的图片
            icon.setImageResource(R.drawable.icon_gallery_2)
            return
        }

        // 未在播放且动画有变化时，启动动画
        if (!icon.isAnimating() && !lastAnimation.equals(wxGuideAnim)) {
            lastAnimation = wxGuideAnim
            icon.setAnimation(wxGuideAnim)
            icon.playAnimation()
            // When the animation ends, the guide is recorded as shown in preferences, the
            // listeners are cleared so none pile up, and the static drawable returns.
            // lastAnimation keeps the name, so the same animation does not replay later.
            icon.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // 恢复为图片资源
                    BackupSharePrefUtil.setHasShowHomepageWxIconAnimGuide()
                    icon.removeAllAnimatorListeners()
                    icon.setImageResource(R.drawable.icon_gallery_2)
                }
            })
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupListeners() {
        setOnClickListener { onCardClick() }
        progressView.setOnClickListener { handleButtonClick() }
        button.setOnClickListener { handleButtonClick() }
        // The listener returns false so the event still reaches the click handling after the
        // pressed state is set.
        setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                touchHelper.setPressed(true)
            } else if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP) {
                touchHelper.setPressed(false)
            }
            false
        }
    }


    private fun initViews() {
        icon = findViewById(android.R.id.icon)
        titleView = findViewById(android.R.id.title)
        assignmentView = findViewById(R.id.assignment)
        summaryView = findViewById(android.R.id.summary)
        progressView = findViewById(R.id.widget_progress)
        button = findViewById(R.id.widget_button)
        // The switcher builds its text views through this factory, each with size 14.
        summaryView.setFactory {
            createSummaryView()
        }
        setupListeners()
    }

    private fun createSummaryView(): View {
        val ctx = context
        return CloudTextSwitcher.createTextView(ctx, 14)
    }

    /**
     * Picks an action by comparing the button's label with string resources. The sign-in label
     * goes through the login and PRD checks to restoreFromActivity. The pause label resumes the
     * backup or restore. Any other label takes the card-click path without that path's own report.
     * Every button tap that has data reports a click tagged "1".
     */
    private fun handleButtonClick() {
        BackupRestoreLog.i(TAG, "onButtonClick")
        // Without card data the tap does nothing and reports nothing.
        val info: BackupRestoreCardInfo = viewModel.getCardLiveData().value ?: return
        val activity = context as AppCompatActivity
        // 按照状态执行逻辑判断
        val buttonText = info.buttonText
        if (buttonText == resources.getString(R.string.s_cloud_sign_in)) {
            // The callback continues only when the emitted login state is true, and then only if
            // the PRD check reports enabled.
            viewModel.checkLogin().observe(activity) {
                if (it) {
                    PRDCheckManager.getInstance().checkPRDConfig(
                        activity
                    ) { isEnable ->
                        if (isEnable) {
                            restoreFromActivity(activity)
                        }
                    }
                }
            }
        } else if (buttonText == resources.getString(R.string.backup_pause)) {
            if (info.isBackup) {
                BackupRestoreOperator.resumeBackup(activity, 3)
            } else {
                BackupRestoreOperator.resumeRestore(activity, 3)
            }
        } else {
            onCardClick(false)
        }
        CloudTrackManagerV3.getInstance().upload2(BackupEventReport.cloudBackupClick("1", info.buttonText, info.statusText))
    }


    /**
     * realClick is true for direct card taps, which report a click tagged "0". The button passes
     * false because it reports its own event.
     */
    private fun onCardClick(realClick: Boolean = true) {
        BackupRestoreLog.i(TAG, "onCardClick realClick=$realClick")
        val info: BackupRestoreCardInfo = viewModel.getCardLiveData().value ?: return
        if (realClick) {
            CloudTrackManagerV3.getInstance().upload2(BackupEventReport.cloudBackupClick("0", info.buttonText, info.statusText))
        }
        val lifecycleOwner = context as LifecycleOwner
        // Opening the main backup and restore page requires both a true login result and an
        // enabled PRD config.
        viewModel.checkLogin().observe(lifecycleOwner) {
            if (it) {
                PRDCheckManager.getInstance().checkPRDConfig(
                    context as FragmentActivity
                ) { isEnable ->
                    if (isEnable) {
                        BackupRestoreJumpHelper.openBackupRestoreMain(context as AppCompatActivity)
                    }
                }
            }
        }
    }


    /**
     * If the core manager currently holds backup or restore info, that task's page opens; on null
     * the main page opens instead.
     */
    private fun restoreFromActivity(activity: AppCompatActivity) {
        val latestInfo = BackupRestoreCoreManager.getBackupRestoreInfo()
        if (latestInfo != null) {
            BackupRestoreJumpHelper.jumpToBackupRestorePage(activity, latestInfo)
        } else {
            BackupRestoreJumpHelper.openBackupRestoreMain(activity)
        }
    }

    /**
     * Both padding getters return fixed dimension resources, so padding set through setPadding is
     * not reported by them.
     */
    override fun getPaddingEnd(): Int {
        return resources.getDimensionPixelSize(R.dimen.cloud_dot_px_15)
    }

    override fun getPaddingStart(): Int {
        return resources.getDimensionPixelSize(R.dimen.cloud_dot_px_17)
    }



    /**
     * Reports a card view each time the view attaches, but only once card data exists.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val info: BackupRestoreCardInfo = viewModel.getCardLiveData().value ?: return
        CloudTrackManagerV3.getInstance().upload2(BackupEventReport.backupCardView(info.buttonText, info.statusText))
    }
    /**
     * While stopped the listener is removed. On start it is registered again and a refresh is
     * posted to pick up changes missed in between. On destroy the observer detaches itself.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_STOP) {
            viewModel.unregisterListener()
        } else if (event == Lifecycle.Event.ON_START) {
            viewModel.registerListener()
            viewModel.postCardRefresh()
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            source.lifecycle.removeObserver(this)
        }
    }

    companion object {
        private const val TAG = "BackupRestoreCardView"
    }

}
