/*
 * Paints a module's progress bar: a background over the full bounds, a filled part proportional to
 * progress out of 100, and, while syncing, a white-to-transparent gradient that sweeps right
 * across the filled part and then fades out. bindData stores the status and progress, starts or
 * stops that effect, and requests a redraw. The two animators form a loop: the sweep's update
 * listener cancels the sweep once it reaches the filled width and starts the fade, and the fade's
 * end starts the sweep again. As a lifecycle observer, the drawable pauses and resumes the
 * animators and clears them on destroy.
 */
package com.heytap.cloud.backup.widget

import com.heytap.cloud.R

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.animation.LinearInterpolator
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.context.GlobalContext
import com.heytap.cloud.backup.bean.BackupRestoreModuleConfig
import com.heytap.cloud.backup.bean.BackupRestoreModulePreferenceEntity
import com.heytap.cloud.backup.util.BackupResManager
import com.heytap.cloud.backuprestore.OperateStatus
import theme.ThemeUtils

class BackupRestoreModuleProgressDrawable : Drawable(), DefaultLifecycleObserver {

    /**
     * 进度条的进度宽度
     */
    private var progressWidth = 0

    /**
     * 进度条的进度
     */
    private var progress = 0

    /**
     * 进度条的数据
     */
    private var info: BackupRestoreModulePreferenceEntity? = null

    /**
     * 进度条背景色画笔
     */
    private val backgroundPaint = Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = true

        color = ThemeUtils.getThemeColor(GlobalContext.getContext(), R.color.otherCoverColorCTA60)
    }

    /**
     * 进度条进度画笔
     */
    private val progressPaint = Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = true

        color = BackupResManager.getDarkModeAlphaColor(
            ThemeUtils.getThemeColor(
                GlobalContext.getContext(),
                R.color.colorComponentColorTab
            )
        )
    }

    /**
     * 进度条遮罩绘制区域
     */
    private val mFlashCoverGradientDrawable by lazy {
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            colors =
                intArrayOf(
                    GlobalContext.getContext().getColor(R.color.oui_white_color),
                    Color.TRANSPARENT
                )
            gradientType = GradientDrawable.LINEAR_GRADIENT
            orientation = GradientDrawable.Orientation.RIGHT_LEFT
        }
    }

    /**
     * Reading alpha here forces the lazy gradient to be created during construction. This value is
     * the fade's start and is restored at the start of every sweep.
     */
    private val defaultAlpha: Int = mFlashCoverGradientDrawable.alpha
    private var currentAlpha = defaultAlpha

    /**
     * 进度条遮罩向右扫动的动画
     */
    private val mFlashCoverRightValueAnimator by lazy {
        // The sweep runs as a 0..1 fraction of the full bounds width over 2000 ms, so it reaches a
        // short filled part sooner. For example, at progress 25 it meets the filled edge after
        // about 500 ms.
        ValueAnimator.ofFloat(0f, 1f)
            .setDuration(2000)
            .apply {
                interpolator = LinearInterpolator()
            }
    }

    /**
     * 进度条遮罩透明度动画
     */
    private val mFlashCoverAlphaValueAnimator by lazy {
        // This is declared after defaultAlpha, so the lazy fade, 500 ms long, begins from the
        // gradient's real alpha.
        ValueAnimator.ofInt(defaultAlpha, 0).setDuration(500).apply {
            interpolator = LinearInterpolator()
        }
    }

    /**
     * 进度的状态
     */
    private var status: Int = OperateStatus.NONE.status

    /**
     * Cancels both animators and detaches all their listeners, leaving none registered until
     * attachListeners runs.
     */
    private fun resetAnimators() {
        mFlashCoverRightValueAnimator.cancel()
        mFlashCoverAlphaValueAnimator.cancel()

        mFlashCoverRightValueAnimator.removeAllUpdateListeners()
        mFlashCoverAlphaValueAnimator.removeAllUpdateListeners()

        mFlashCoverRightValueAnimator.removeAllListeners()
        mFlashCoverAlphaValueAnimator.removeAllListeners()
    }

    private fun isFlashCoverRunning() =
        mFlashCoverRightValueAnimator.isStarted || mFlashCoverAlphaValueAnimator.isStarted

    /**
     * Resetting first means each listener is registered once, however often the sweep is
     * restarted.
     */
    private fun attachListeners() {
        resetAnimators()

        mFlashCoverAlphaValueAnimator.addUpdateListener(this.alphaUpdateListener)
        mFlashCoverAlphaValueAnimator.addListener(this.alphaAnimatorListener)

        mFlashCoverRightValueAnimator.addUpdateListener(this@BackupRestoreModuleProgressDrawable.rightUpdateListener)
        mFlashCoverRightValueAnimator.addListener(this@BackupRestoreModuleProgressDrawable.rightAnimatorListener)
    }

    /**
     * Syncing requires bound data whose operate status is SYNC_ING and which
     * BackupRestoreModuleConfig maps to the SYNC view status.
     */
    private fun isSyncing(): Boolean {
        val info = info ?: return false
        val isSync =
            info.operateStatus == OperateStatus.SYNC_ING.status && BackupRestoreModuleConfig.getModuleViewStatus(
                info
            ) == BackupRestoreModuleConfig.ModuleViewStatus.SYNC
        return isSync
    }

    /**
     * Starts the sweep only if neither animator is already started, so repeated bindData calls
     * during a sync do not restart it. Zero progress or a non-syncing state stops the effect.
     */
    private fun updateFlashCover() {
        if (this@BackupRestoreModuleProgressDrawable.progress > 0 && isSyncing()) {
            if (!isFlashCoverRunning()) {
                attachListeners()
                mFlashCoverRightValueAnimator.start()
            }
        } else resetAnimators()
    }

    override fun draw(canvas: Canvas) {
        // 绘制背景
        canvas.drawRect(bounds, backgroundPaint)
        // At 0 and 100 only the background is drawn, with no bar and no gradient.
        if (this@BackupRestoreModuleProgressDrawable.progress == 0 || this@BackupRestoreModuleProgressDrawable.progress == 100) return

        // 绘制进度条
        val width =
            this@BackupRestoreModuleProgressDrawable.progress * bounds.width() * 1.0f / 100
        canvas.drawRect(
            0f,
            0f,
            width,
            bounds.height().toFloat(),
            progressPaint
        )
        //绘制进度条遮罩
        if (mFlashCoverAlphaValueAnimator.isRunning) mFlashCoverGradientDrawable.setBounds(
            0,
            0,
            width.toInt(),
            bounds.height()
        )
        else mFlashCoverGradientDrawable.setBounds(
            0,
            0,
            kotlin.math.min(progressWidth, width.toInt()),
            bounds.height()
        )
        // currentAlpha comes from the fade listener and is reset to defaultAlpha when a sweep
        // starts.
        mFlashCoverGradientDrawable.alpha = currentAlpha
        mFlashCoverGradientDrawable.draw(canvas)
    }

    /**
     * Alpha and colour filters from callers have no effect; the colours come only from the
     * theme-based paints.
     */
    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    @Suppress("DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.TRANSPARENT


    /**
     * Negative averages are ignored. A pair of progress and status identical to the stored one is
     * also skipped, leaving info unchanged and avoiding a redundant redraw or animator restart.
     */
    fun bindData(data: BackupRestoreModulePreferenceEntity) {

        if (data.getProgressAverage() < 0
            || (progress == data.getProgressAverage()
                    && status == data.operateStatus)
        ) return
        this.info = data
        this.status = data.operateStatus
        this.progress = data.getProgressAverage()

        updateFlashCover()
        invalidateSelf()
    }

    private val alphaUpdateListener = ValueAnimator.AnimatorUpdateListener {
        // If the animated value is not an Int, the alpha falls back to defaultAlpha.
        currentAlpha = (it.animatedValue as? Int) ?: defaultAlpha
        invalidateSelf()
    }

    private val alphaAnimatorListener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            // Starting the sweep again when the fade ends is what makes the flash repeat for as
            // long as syncing lasts.
            mFlashCoverRightValueAnimator.start()
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

    }

    private val rightUpdateListener = ValueAnimator.AnimatorUpdateListener {
        val right = it.animatedValue as Float
        // For example, at fraction 0.5 on bounds 300 px wide the sweep is at 150 px. Integer math
        // gives a filled width of 40 * 301 / 100 = 120 at progress 40 on bounds 301 px wide.
        progressWidth = (right * bounds.width()).toInt()
        val currentWidth =
            progress * bounds.width() / 100
        // Once the sweep reaches the filled edge, it hands over to the fade. The sweep listener's
        // end callback is empty, so this cancel triggers nothing further.
        if (progressWidth >= currentWidth) {
            mFlashCoverRightValueAnimator.cancel()
            mFlashCoverAlphaValueAnimator.start()
        } else {
            invalidateSelf()
        }
    }

    private val rightAnimatorListener = object : Animator.AnimatorListener {
        // Each sweep begins fully opaque from the left edge.
        override fun onAnimationStart(animation: Animator) {
            currentAlpha = defaultAlpha
            progressWidth = 0
        }

        override fun onAnimationEnd(animation: Animator) {
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

    }

    /**
     * Besides stopping the animation, the drawable unregisters itself so the lifecycle no longer
     * holds it.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        // 回收动画资源
        resetAnimators()
        owner.lifecycle.removeObserver(this)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        // Only running animators are paused, so onResume's isPaused checks resume exactly those.
        if (mFlashCoverRightValueAnimator.isRunning) {
            mFlashCoverRightValueAnimator.pause()
        }
        if (mFlashCoverAlphaValueAnimator.isRunning) {
            mFlashCoverAlphaValueAnimator.pause()
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        if (mFlashCoverRightValueAnimator.isPaused) mFlashCoverRightValueAnimator.resume()
        if (mFlashCoverAlphaValueAnimator.isPaused) mFlashCoverAlphaValueAnimator.resume()
    }
}
