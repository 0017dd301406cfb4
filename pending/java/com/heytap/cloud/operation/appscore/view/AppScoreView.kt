/*
 * Shows an in-page rating card: a row of score chips built from config data, and a row of reason
 * chips that the card expands to reveal after a score is picked. The view needs its context to be
 * both a LifecycleOwner and a ViewModelStoreOwner. It takes the ViewModel from that owner,
 * observes its visibility and config LiveData, and listens to the owner's lifecycle. Picking a
 * score or a reason calls submitScore(true), which goes to saveScore. The last reason chip opens a
 * bottom sheet for free text, and its commit button, like ON_STOP while attached, calls
 * submitScore(false), which goes to commitScore. Closing the sheet resets the score, the reasons
 * and the card height.
 */
package com.heytap.cloud.operation.appscore.view

import android.animation.ValueAnimator
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import bean.AppScoreCommitInfo
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.cardview.COUICardView
import com.garberex.appcompat.chip.COUIChip
import com.garberex.appcompat.edittext.COUIEditText
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.garberex.appcompat.panel.COUIPanelContentLayout
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.chip.ChipGroup
import com.heytap.cloud.R
import com.heytap.cloud.operation.appscore.data.AppScoreItem
import com.heytap.cloud.operation.appscore.data.AppScoreListData
import com.heytap.cloud.operation.appscore.data.CommitAppScoreReq
import event.AppScoreEvents
import manager.AppScoreManager
import tracker.Tracker
import com.cloud.base.commonsdk.baseutils.ToastUtil
import viewmodel.AppScoreViewModel

/**
 *@description 应用评分的view
 */
class AppScoreView : ConstraintLayout, LifecycleEventObserver {
    companion object {
        /**
         * Cap on the free-text reason length in characters; EditTextLimitWatcher truncates
         * anything longer to exactly this many.
         */
        private const val MAX_EDITTEXT_LENGTH = 400
    }

    /**
     * Height animator; a new one is created on every collapse or expand, and the previous one is
     * cancelled first if it is still running.
     */
    private var valueAnimator: ValueAnimator? = null
    /**
     * The open free-text reason sheet, kept so that a new sheet, the cancel item, the commit
     * button or ON_DESTROY can dismiss it.
     */
    private var bottomSheetDialog: COUIBottomSheetDialog? = null
    private val contentView: View
    private val lifecycleOwner: LifecycleOwner
    private val cardView: COUICardView
    private val scoreChipGroup: ChipGroup
    private val reasonChipGroup: ChipGroup
    /**
     * Config id from the latest list data, sent as-is in every request; it is reset to 0 when the
     * sheet closes.
     */
    private var configId: Long = 0
    private val titleView: TextView
    /**
     * Picked score; 0 means nothing is picked, and submitScore sends nothing while it is 0.
     */
    private var score = 0
    /**
     * Set when the picked score's item has reason contents; it gates expandCard and decides the
     * reason code in submitScore.
     */
    private var hasReasonContents = false
    //1：收起，0：展开
    private var cardState = 1
    private val animationDuration = 417L
    private val interpolator = PathInterpolatorCompat.create(
        0.30f, 0.00f, 0.10f, 1.00f
    )
    /**
     * Reasons sent with the score, in the order they were picked; free text from the sheet is
     * appended last.
     */
    private var selectedReasons: MutableList<String> = ArrayList()
    private val viewModel: AppScoreViewModel

    /**
     * Every constructor does the same setup, and inflating with attach set to true puts the layout
     * under this view. Casting the context throws ClassCastException unless it is both a
     * LifecycleOwner and a ViewModelStoreOwner. Because the ViewModel comes from that owner, views
     * sharing one owner share one instance.
     */
    constructor(context: Context) : super(context) {
        this.lifecycleOwner = getContext() as LifecycleOwner
        val view = LayoutInflater.from(context)
            .inflate(R.layout.cloud_widget_app_score, this as ViewGroup, true)
        this.contentView = view.findViewById(R.id.view_app_score);
        this.cardView = view.findViewById(R.id.card_app_score)
        this.cardView.background = AppCompatResources.getDrawable(
            getContext(),
            R.drawable.app_score_bg_shape
        )
        this.scoreChipGroup = view.findViewById(R.id.chip_group_app_score)
        this.reasonChipGroup = view.findViewById(R.id.chip_group_app_score_reason)
        this.titleView = view.findViewById(R.id.tv_title)
        lifecycleOwner.lifecycle.addObserver(this)
        viewModel =
            ViewModelProvider(getContext() as ViewModelStoreOwner).get(AppScoreViewModel::class.java)
        observeViewModel()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.lifecycleOwner = getContext() as LifecycleOwner
        val view = LayoutInflater.from(context).inflate(
            R.layout.cloud_widget_app_score, this as ViewGroup,
            true
        )
        this.contentView = view.findViewById(R.id.view_app_score);
        this.cardView = view.findViewById(R.id.card_app_score)
        this.cardView.background = AppCompatResources.getDrawable(
            getContext(),
            R.drawable.app_score_bg_shape
        )
        this.scoreChipGroup = view.findViewById(R.id.chip_group_app_score)
        this.reasonChipGroup = view.findViewById(R.id.chip_group_app_score_reason)
        this.titleView = view.findViewById(R.id.tv_title)
        lifecycleOwner.lifecycle.addObserver(this)
        viewModel =
            ViewModelProvider(getContext() as ViewModelStoreOwner).get(AppScoreViewModel::class.java)
        observeViewModel()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        this.lifecycleOwner = getContext() as LifecycleOwner
        val view = LayoutInflater.from(context).inflate(
            R.layout.cloud_widget_app_score, this as ViewGroup,
            true
        )
        this.contentView = view.findViewById(R.id.view_app_score);
        this.cardView = view.findViewById(R.id.card_app_score)
        this.cardView.background = AppCompatResources.getDrawable(
            getContext(),
            R.drawable.app_score_bg_shape
        )
        this.scoreChipGroup = view.findViewById(R.id.chip_group_app_score)
        this.reasonChipGroup = view.findViewById(R.id.chip_group_app_score_reason)
        this.titleView = view.findViewById(R.id.tv_title)
        lifecycleOwner.lifecycle.addObserver(this)
        viewModel =
            ViewModelProvider(getContext() as ViewModelStoreOwner).get(AppScoreViewModel::class.java)
        observeViewModel()
    }

    /**
     * Animates the card height from the animator's start value to its end value by writing each
     * frame into the card's layout params. The caller must assign valueAnimator first; a null one
     * leaves the height unchanged.
     */
    private fun startHeightAnimation() {
        valueAnimator?.apply {
            duration = animationDuration
            interpolator = this@AppScoreView.interpolator
            addUpdateListener { animator: ValueAnimator ->
                val animatedValue =
                    animator.animatedValue as Int
                val params = cardView.layoutParams
                params.height = animatedValue
                cardView.layoutParams = params
            }
            start()
        }
    }

    /**
     * Acts only from the expanded state (0): it animates from the current height down to the
     * folded dimension, then marks the card as collapsed.
     */
    private fun collapseCard() {
        if (cardState == 0) {
            valueAnimator?.apply {
                if (isRunning) {
                    cancel()
                }
            }
            valueAnimator = ValueAnimator.ofInt(
                cardView.height,
                resources.getDimensionPixelSize(R.dimen.cloud_talrolor_score_height_folding)
            )
            startHeightAnimation()
            cardState = 1
        }
    }

    /**
     * Does nothing when the picked score has no reasons or the card is already expanded; otherwise
     * it animates from the current height to the expanded dimension.
     */
    private fun expandCard() {
        if (!hasReasonContents) {
            return
        }
        if (cardState == 1) {
            valueAnimator?.apply {
                if (isRunning) {
                    cancel()
                }
            }
            valueAnimator = ValueAnimator.ofInt(
                cardView.height,
                resources.getDimensionPixelSize(R.dimen.cloud_talrolor_score_height_expanding)
            )
            startHeightAnimation()
            cardState = 0
        }
    }

    /**
     * Runs when the reason sheet closes. With the score back at 0, a later ON_STOP submits
     * nothing, and configId stays 0 until the config LiveData emits again. The score chips stay in
     * place but lose their check.
     */
    private fun resetState() {
        configId = 0L
        score = 0
        selectedReasons.clear()
        reasonChipGroup.removeAllViews()
        scoreChipGroup.clearCheck()
        collapseCard()
    }

    /**
     * 注册各种livedata监听
     */
    private fun observeViewModel() {
        // Tells the ViewModel which page hosts the view, by the context's class name, before any
        // observers are registered.
        viewModel.initPage(getContext().javaClass.simpleName)
        //监听是否展示评分控件
        viewModel.getShowLiveData().observe(lifecycleOwner) {
            // When the card is hidden, the score is zeroed so that ON_STOP won't submit. The show
            // event is tracked here only if the view is already attached; otherwise
            // onAttachedToWindow tracks it once the view is attached and visible.
            contentView.visibility = if (it) {
                if (isAttachedToWindow) {
                    Tracker.getInstance().track(AppScoreEvents.showEvent(getContext().javaClass.simpleName)
                    )
                }
                VISIBLE
            } else {
                score = 0
                GONE
            }
        }
        //监听配置数据的变化
        viewModel.getAppScoreListLiveData().observe(lifecycleOwner) { data: AppScoreListData ->
            configId = data.configId ?: 0L
            // A null configId has already become 0 above; the item list replaces the score chips
            // unless it is null or empty.
            titleView.text = data.title
            setData(data.appScoreInfo)
        }
    }

    /**
     * Rebuilds the score chips, one per item, each showing the item's score; a null or empty list
     * returns early and leaves the current chips. Checking a chip picks that score, clears earlier
     * reasons, submits through saveScore, rebuilds the reason chips and expands the card when the
     * item has contents.
     */
    fun setData(list: List<AppScoreItem>?) {
        if (list.isNullOrEmpty()) {
            return
        }
        scoreChipGroup.removeAllViews()
        for (item in list) {
            val chip = LayoutInflater.from(context)
                .inflate(R.layout.layout_app_score, scoreChipGroup, false) as COUIChip
            chip.text = item.score.toString()
            chip.setOnCheckedChangeListener { button: CompoundButton, checked: Boolean ->
                if (checked) {
                    //选择不同分数时清除上次评分的原因选择及其他原因的记录
                    score = item.score
                    selectedReasons.clear()
                    this.hasReasonContents = !item.contents.isNullOrEmpty()
                    submitScore(true)
                    setReasonData(item.contents)
                    expandCard()
                }
                // A checked chip can't be tapped again, so the same score isn't picked twice in a
                // row; it becomes clickable again once it loses its check.
                chip.isClickable = !checked
            }
            scoreChipGroup.addView(chip)
        }
    }

    /**
     * Old reason chips are removed before the null/empty check, so a score with no contents leaves
     * the reason row empty.
     */
    private fun setReasonData(reasonList: List<String>?) {
        reasonChipGroup.removeAllViews()
        if (reasonList.isNullOrEmpty()) {
            return
        }
        for (i in reasonList.indices) {
            val chip = LayoutInflater.from(context)
                .inflate(R.layout.layout_app_score_reason, reasonChipGroup, false) as COUIChip
            chip.text = reasonList[i]
            // The last entry is not checkable and opens the free-text sheet instead. For example,
            // with [A, B, C], A and B act as reason chips, while tapping C tracks the click and
            // shows the sheet.
            if (i == reasonList.size - 1) {
                chip.isCheckable = false
                chip.setOnClickListener {
                    Tracker.getInstance().track(
                        AppScoreEvents.otherReasonClickEvent(
                            score.toString(),
                            chip.context.javaClass.simpleName
                        )
                    )
                    showReasonDialog()
                }
            } else {
                // Each checked reason is appended and saved at once; turning checking off
                // afterwards stops the chip from toggling again, so a reason is added at most
                // once.
                chip.setOnCheckedChangeListener { button: CompoundButton, checked: Boolean ->
                    if (checked) {
                        selectedReasons.add(reasonList[i])
                        //每次选择原因后都上传一次评分信息
                        submitScore(true)
                        chip.isCheckable = false
                    }
                }
            }
            reasonChipGroup.addView(chip)
        }
    }

    /**
     * Builds one request from configId, score and the selected reasons; isFromCv set to true goes
     * to saveScore, and false goes to commitScore.
     */
    private fun submitScore(isFromCv: Boolean) {
        //不需要上报用户没进行评分的情况
        if (score == 0) {
            return
        }
        //处理评分原因
        val reasonArray = selectedReasons.toTypedArray()
        // Reason code: 0 when the score has no reason contents, 1 when it has some but none were
        // picked, 2 when at least one was picked. For example, score 3 with reasons [A] gives 2.
        val reason = if (!hasReasonContents) {
            0
        } else if (reasonArray.isEmpty()) {
            1
        } else {
            2
        }
        //提交评分信息
        if (isFromCv) {
            AppScoreManager.getInstance().saveScore(
                AppScoreCommitInfo(
                    getContext().javaClass.simpleName,
                    reason.toString(),
                    CommitAppScoreReq(configId, score, reasonArray)
                )
            )
        } else {
            AppScoreManager.getInstance().commitScore(
                AppScoreCommitInfo(
                    getContext().javaClass.simpleName,
                    reason.toString(),
                    CommitAppScoreReq(configId, score, reasonArray)
                )
            )
        }
    }

    /**
     * Dismisses any sheet still showing before building a new one. The sheet can't be cancelled by
     * back or outside touch, can't be dragged, and its handle is hidden, which leaves the cancel
     * item and the commit button as its own ways to close. Every dismissal runs resetState.
     */
    private fun showReasonDialog() {
        bottomSheetDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        AppScoreManager.getInstance().onReasonDialogShow()
        val inflater = LayoutInflater.from(context)
        val dialogView = inflater.inflate(R.layout.dialog_app_score_more_reason, null)
        val toolbar = dialogView.findViewById<COUIToolbar>(R.id.toolbar)
        toolbar.title = toolbar.context.getString(R.string.app_score_dialog_title)
        toolbar.setIsTitleCenterStyle(true)
        toolbar.inflateMenu(R.menu.menu_panel_cancel)
        toolbar.menu.findItem(R.id.cancel).setOnMenuItemClickListener { item: MenuItem ->
            bottomSheetDialog?.dismiss()
            true
        }
        val editText: COUIEditText = dialogView.findViewById(R.id.et_reason)
        editText.hint = editText.context.getString(R.string.app_score_exittext_hint)
        editText.addTextChangedListener(EditTextLimitWatcher(editText))
        val button = dialogView.findViewById<COUIButton>(R.id.btn_commit)
        button.setOnClickListener {
            // The typed text is appended even when it is empty. Submitting must come before
            // dismiss, because dismiss resets the score to 0 and a later submit would send
            // nothing.
            selectedReasons.add(editText.text.toString())
            submitScore(false)
            bottomSheetDialog?.dismiss()
        }
        val dialog = COUIBottomSheetDialog(context, R.style.DefaultBottomSheetDialog).apply {
            setContentView(dialogView)
            setCancelable(false)
            behavior.setDraggable(false)
            val contentLayout: COUIPanelContentLayout? = E0()
            val dragView = contentLayout?.dragView
            dragView?.visibility = View.INVISIBLE
            setOnDismissListener {
                resetState()
            }
            show()
        }
        bottomSheetDialog = dialog
    }

    /**
     * 限制输入长度，超出时截断并提示
     */
    class EditTextLimitWatcher(private val editText: COUIEditText) : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        /**
         * Replacing the text re-enters this callback, but the new text is exactly at the limit, so
         * it stops there. For example, pasting 450 characters keeps the first 400 and shows the
         * toast.
         */
        override fun afterTextChanged(s: Editable) {
            if (s.length > MAX_EDITTEXT_LENGTH) {
                val content = s.subSequence(0, MAX_EDITTEXT_LENGTH)
                editText.setText(content, TextView.BufferType.EDITABLE)
                ToastUtil.show(
                    editText.context,
                    editText.context.getString(R.string.app_score_edittext_limit_toast)
                )
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }
    }

    /**
     * Tracks the show event when the view attaches while it is already visible, which covers
     * visibility being set before attaching.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (contentView.visibility == VISIBLE) {
            Tracker.getInstance().track(AppScoreEvents.showEvent(getContext().javaClass.simpleName))
        }
    }

    /**
     * ON_STOP commits only while the view is attached, and submitScore skips it when the score is
     * 0. ON_DESTROY closes the sheet, which resets state, and then stops observing the lifecycle.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_STOP -> {
                if (isAttachedToWindow) {
                    //view仍在页面上时提交评分
                    submitScore(false)
                }
            }

            Lifecycle.Event.ON_DESTROY -> {
                bottomSheetDialog?.dismiss()
                lifecycleOwner.lifecycle.removeObserver(this)
            }

            else -> {

            }
        }
    }
}
