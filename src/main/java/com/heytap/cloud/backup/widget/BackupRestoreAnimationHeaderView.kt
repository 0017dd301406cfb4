/*
 * A ConstraintLayout header that shows backup or restore state with a primary icon, a secondary
 * image and a progress percentage. The secondary image holds either a static drawable or a Lottie
 * animation. Callers push entities through update, which refreshes the progress text on every call
 * but redraws the icons only when the operate status changes. Animations load asynchronously:
 * playAnimation builds a new LottieDrawable and task, and one shared listener attaches the loaded
 * composition to the secondary image. When the context is a LifecycleOwner, the view observes its
 * lifecycle and releases the animation on destroy.
 */
package com.heytap.cloud.backup.widget

import com.heytap.cloud.R

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieListener
import com.airbnb.lottie.LottieTask
import com.heytap.cloud.backup.bean.BackupRestoreHeaderPreferenceEntity
import com.heytap.cloud.backuprestore.OperateStatus
import java.lang.ref.WeakReference
import java.util.Locale
import theme.ThemeUtils
import utils.CloudLog

/**
 * 备份恢复进度及动画显示
 * 在备份中或备份失败时提示
 */
class BackupRestoreAnimationHeaderView : ConstraintLayout, DefaultLifecycleObserver {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var primaryImage: ImageView? = null
    private var secondaryImage: ImageView? = null
    private var progressText: AppCompatTextView? = null

    private var lottieDrawable: LottieDrawable? = null
    private var lottieTask: LottieTask<LottieComposition>? = null
    /**
     * Starts at -1, so the first update runs updateForStatus unless the entity's operateStatus is
     * also -1.
     */
    private var status = -1
    /**
     * Created once and reused for every animation; its callback reads the lottieTask and
     * lottieDrawable fields when it fires, so it always applies to the most recent task.
     */
    private var animationListener: WeakImageListener? = null

    init {
        (context as? LifecycleOwner)?.lifecycle?.addObserver(this)
        ViewGroup.inflate(context, R.layout.backup_restore_animation_header_layout, this)
        primaryImage = findViewById(R.id.primary_image)
        secondaryImage = findViewById(R.id.secondary_image)
        progressText = findViewById(R.id.progress_text)
    }

    /**
     * Maps the status to visuals: PREPARE_ING loops a loading animation, FAILED and COMPLETE play
     * once, SYNC_ING and PAUSED blank the secondary image, and any other value shows the bell.
     * SYNC_ING and PAUSED leave the text alone because update has just written the progress.
     */
    private fun updateForStatus() {
        if (status == OperateStatus.PREPARE_ING.status) {
            primaryImage?.run {
                showDrawable(this, R.drawable.backup_restore_ic_backup)
            }
            secondaryImage?.run {
                playAnimation(R.raw.lt_loading, true)
            }
            progressText?.let { it.text = "" }
        } else if (status == OperateStatus.SYNC_ING.status) {
            primaryImage?.run {
                showDrawable(this, R.drawable.backup_restore_ic_backup)
            }
            secondaryImage?.run {
                setImageDrawable(null)
                releaseAnimation()
            }
        } else if (status == OperateStatus.PAUSED.status) {
            primaryImage?.run {
                showDrawable(this, R.drawable.backup_restore_ic_backup_fail)
            }
            secondaryImage?.run {
                setImageDrawable(null)
                releaseAnimation()
            }
        } else if (status == OperateStatus.FAILED.status) {
            primaryImage?.run {
                showDrawable(this, R.drawable.backup_restore_ic_backup_fail)
            }
            secondaryImage?.run {
                playAnimation(R.raw.lt_fail, false)
            }
            progressText?.let { it.text = "" }
        } else if (status == OperateStatus.COMPLETE.status) {
            primaryImage?.run {
                showDrawable(this, R.drawable.backup_restore_ic_backup)
            }
            secondaryImage?.run {
                playAnimation(R.raw.lt_success, false)
            }
            progressText?.let { it.text = "" }
        } else {
            primaryImage?.run {
                showDrawable(this, R.drawable.backup_restore_ic_backup)
            }
            secondaryImage?.run {
                releaseAnimation()
                showDrawable(this, R.drawable.backup_restore_ic_backup_bell)
            }
            progressText?.let { it.text = "" }
        }
    }

    /**
     * Detaching the shared listener first keeps a composition that is still loading from being
     * attached after the animation was released. The lottieDrawable field itself stays set.
     */
    private fun releaseAnimation() {
        lottieTask?.removeListener(animationListener)
        lottieDrawable?.cancelAnimation()
        lottieDrawable?.clearComposition()
    }

    /**
     * Enlarges everything from the first occurrence of flag to the end to 16dp. For example,
     * "45.68%" with flag "." gives index 2, so ".68%" is enlarged. A missing flag is logged and
     * the text is returned unstyled.
     */
    private fun buildProgressText(content: String, flag: String): CharSequence {
        val spannableString = SpannableString(content)
        val index = content.indexOf(flag)
        if (index >= 0) {
            spannableString.setSpan(AbsoluteSizeSpan(16, true), index, content.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            CloudLog.error(TAG, "getProgressString content=$content,flag=$flag")
        }
        return spannableString
    }

    private fun playAnimation(
        animationRes: Int,
        loop: Boolean,
        startFrame: Int = -1,
        endFrame: Int = -1,
        listener: () -> Unit = {}
    ) {
        // The previous drawable is stopped and emptied before it is replaced, so it does not keep
        // running in the background.
        lottieDrawable?.let {
            it.cancelAnimation()
            it.clearComposition()
        }
        lottieDrawable = LottieDrawable()
        lottieTask = LottieCompositionFactory.fromRawRes(context, animationRes)
        if (animationListener == null) {
            // Built around secondaryImage only, because every animation in this view plays in that
            // image.
            animationListener = object : WeakImageListener(secondaryImage) {
                override fun onResult(result: LottieComposition) {
                    // Removes itself so the same task cannot apply its result twice.
                    lottieTask!!.removeListener(this)
                    lottieDrawable!!.setComposition(result)
                    lottieDrawable!!.playAnimation()
                    // Clearing first makes the ImageView rebind even when it already holds this
                    // drawable instance.
                    imageRef.get()?.setImageDrawable(null)
                    imageRef.get()?.setImageDrawable(lottieDrawable)
                }
            }
        }
        applyAnimation(lottieDrawable!!, lottieTask!!, loop, startFrame, endFrame, animationListener!!, listener)
    }

    /**
     * Only configures the drawable and registers the composition listener. Playback starts later,
     * in that listener, once the composition has loaded.
     */
    private fun applyAnimation(imageView: LottieDrawable,
                               lottieTask: com.airbnb.lottie.LottieTask<com.airbnb.lottie.LottieComposition>,
                               loop: Boolean,
                               startFrame: Int,
                               endFrame: Int,
                               listener: LottieListener<LottieComposition>,
                               lastListener: () -> Unit) {
        imageView.setSpeed(0.3f)
        // Fires lastListener once at the first animation end and then detaches. By default
        // lastListener is an empty lambda.
        imageView.addAnimatorListener(AnimationEndListener(imageView, lastListener))
        // -1 repeats the animation indefinitely
        imageView.setRepeatCount(if (loop) -1 else 0)
        // A frame range applies only when both bounds are non-negative; the default -1 values keep
        // the full animation.
        if (startFrame >= 0 && endFrame >= 0) {
            imageView.setMinAndMaxFrame(startFrame, endFrame)
        }
        lottieTask.addListener(listener)
    }

    private fun showDrawable(view: ImageView, resId: Int) {
        view.setImageDrawable(ContextCompat.getDrawable(context, resId))
    }

    /**
     * A negative progress clears the text. Exactly 0 shows "0%", values of 100 or more show
     * "100%", and anything else uses two decimals, so 45.678 becomes "45.68%" with the part from
     * "." enlarged. Any non-negative progress blanks the secondary image.
     */
    private fun updateProgress(progress: Double, color: Int) {
        progressText?.let { textView ->
            textView.text = if (progress >= 0) {
                val progressString = if (progress == 0.0) {
                    buildProgressText("0%", "%")
                } else if (progress >= 100) {
                    buildProgressText("100%", "%")
                } else {
                    buildProgressText(String.format(Locale.ENGLISH, "%.2f%%", progress), ".")
                }
                secondaryImage?.run {
                    setImageDrawable(null)
                }
                progressString
            } else {
                ""
            }
            textView.setTextColor(color)
        }
    }

    fun update(data: BackupRestoreHeaderPreferenceEntity) {
        // Only SYNC_ING and PAUSED carry a real progress. Every other status keeps -1, so
        // updateProgress empties the text.
        var progress = -1.0
        var color = ThemeUtils.resolveAttrColor(context, R.attr.singleBackupRestoreProgressColor)
        when (data.operateStatus) {
            OperateStatus.SYNC_ING.status -> {
                progress = data.progress
            }
            OperateStatus.PAUSED.status -> {
                progress = data.progress
                // A paused operation shows its progress in the error text color instead of the
                // normal progress color.
                color = ThemeUtils.resolveAttrColor(context, R.attr.flavorUseErrorTextColor)
            }
        }
        updateProgress(progress, color)
        CloudLog.debug(TAG, "status=$status,operateStatus=${data.operateStatus}")
        // A repeated status returns here, so progress ticks do not reload icons or restart
        // animations.
        if (status == data.operateStatus) {
            return
        }
        status = data.operateStatus
        updateForStatus()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onDestroy(owner)
        releaseAnimation()
    }

    /**
     * Removes itself after the first end callback, so each listener added in applyAnimation runs
     * onEnd at most once.
     */
    private class AnimationEndListener(private val drawable: LottieDrawable,
                                       private val onEnd: () -> Unit) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            drawable.removeAnimatorListener(this)
            onEnd()
        }
    }

    companion object {
        private const val TAG = "BackupRestoreAnimationHeaderView"

        /**
         * Holds the image through a WeakReference, so the task's reference to this listener does
         * not keep the view strongly reachable.
         */
        abstract class WeakImageListener(view: ImageView?) : LottieListener<LottieComposition> {
            protected val imageRef: WeakReference<ImageView?>

            init {
                imageRef = WeakReference(view)
            }
        }
    }
}
