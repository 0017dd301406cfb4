/*
 * Draws a circular progress ring as a Drawable, in one of two modes: a fixed arc whose length
 * follows the drawable's level, or an indeterminate arc that spins while an animator runs. The
 * outer class holds the mode, the animator and the current angles, and on every draw passes them
 * to the private Ring. Ring owns the two paints and does the canvas work. The setters from
 * CircleProgressDrawable change Ring's paints and then invalidate, so the next draw picks them up.
 * The animator is only built in indeterminate mode, so start and stop do nothing otherwise.
 */
package com.heytap.nearx.uikit.internal.widget.progress

import android.animation.ValueAnimator
import android.animation.ValueAnimator.AnimatorUpdateListener
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.animation.LinearInterpolator
import androidx.annotation.ColorInt

/**
 * The mode is fixed at construction: true builds the spinning animator in init, while false leaves
 * it null and draws from the level.
 */
class ColorProgressDrawable(context: Context, private val mIsIndeterminate: Boolean) : Drawable(), Animatable, CircleProgressDrawable {
    private val mRing: Ring = Ring()
    private var mProgressAnimator: ValueAnimator? = null
    /**
     * Rotation of the indeterminate arc in degrees, kept in 0 until 360 and advanced only by the
     * animator listener.
     */
    private var mCurrentStepProgress = 0f
    /**
     * Length of the determinate arc in degrees, set only from onLevelChange.
     */
    private var mSweepAngle = 0f

    override fun isRunning(): Boolean = mProgressAnimator?.isRunning ?: false

    /**
     * Cancelling first makes start restart the cycle from the beginning if it is already running;
     * with no animator, both calls are skipped.
     */
    override fun start() {
        mProgressAnimator?.cancel()
        mProgressAnimator?.start()
    }

    override fun stop() {
        mProgressAnimator?.cancel()
    }

    override fun draw(canvas: Canvas) {
        val centerX = bounds.width() / 2
        val centerY = bounds.height() / 2

        if (mIsIndeterminate) {
            mRing.drawIndeterminate(canvas, centerX, centerY, mCurrentStepProgress)
        } else {
            mRing.drawProgress(canvas, centerX, centerY, mSweepAngle)
        }

    }

    override fun onLevelChange(level: Int): Boolean {
        if (mIsIndeterminate) {
            return super.onLevelChange(level)
        }
        // Level runs from 0 to 10000, so level 2500 gives 360 * 2500 / 10000 = 90 degrees, a
        // quarter ring; indeterminate drawables leave level handling to the superclass.
        mSweepAngle = 360F * level / 10000F
        invalidateSelf()
        return true
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    /**
     * Only the progress arc's paint takes the alpha and the color filter; the background circle
     * keeps its own.
     */
    override fun setAlpha(alpha: Int) {
        mRing.setAlpha(alpha)
        invalidateSelf()
    }

    override fun setColorFilter(cf: ColorFilter?) {
        mRing.setColorFilter(cf)
        invalidateSelf()
    }

    override fun setBgCircleColor(color: Int) {
        mRing.setBgColor(color)
        invalidateSelf()
    }

    override fun setStrokeWidth(widthStroke: Float) {
        mRing.setStrokeWidth(widthStroke)
        invalidateSelf()
    }


    override fun setCircleColor(color: Int) {
        mRing.setColor(color)
        invalidateSelf()
    }

    override fun getDrawable(): Drawable {
        return this
    }

    init {
        if (mIsIndeterminate) {
            setupAnimator()
        }
    }

    private fun setupAnimator() {
        mProgressAnimator = ValueAnimator.ofFloat(0.0f, 1.0f)
        mProgressAnimator!!.duration = ONE_CYCLE_DURATION.toLong()
        mProgressAnimator!!.interpolator = LinearInterpolator()
        mProgressAnimator!!.repeatCount = ValueAnimator.INFINITE
        mProgressAnimator!!.repeatMode = ValueAnimator.RESTART
        // The animated fraction is not read: each update callback steps the angle by 6 degrees and
        // wraps at 360 (354 becomes 0), so the spin advances per frame rather than following the
        // animator's value.
        mProgressAnimator!!.addUpdateListener(AnimatorUpdateListener { animation ->
            mCurrentStepProgress = (mCurrentStepProgress + PROGRESS_POINT_COUNT) % 360
            invalidateSelf()
        })
    }

    private class Ring {
        private var mProgressPaint: Paint? = null
        private var mBackGroundPaint: Paint? = null
        private var mProgressBarColor = Color.RED
        private var mProgressBarBgColor = Color.LTGRAY
        private var mStrokeWidth = 10f

        /**
         * Building the paints here means they exist before any setter or draw runs, so the later
         * !! accesses hold after construction.
         */
        init {
            init()
        }

        internal fun init() {
            mProgressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE
                color = mProgressBarColor
                strokeWidth = mStrokeWidth
                strokeCap = Paint.Cap.ROUND
            }

            mBackGroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = mProgressBarBgColor
                style = Paint.Style.STROKE
                strokeWidth = mStrokeWidth
            }
        }

        internal fun setAlpha(alpha: Int) {
            mProgressPaint!!.alpha = alpha
        }

        internal fun setColorFilter(cf: ColorFilter?) {
            mProgressPaint!!.colorFilter = cf
        }

        internal fun setColor(@ColorInt color: Int) {
            mProgressBarColor = color
            mProgressPaint!!.color = mProgressBarColor
        }

        internal fun setBgColor(@ColorInt color: Int) {
            mProgressBarBgColor = color
            mBackGroundPaint!!.color = mProgressBarBgColor
        }

        internal fun setStrokeWidth(widthStroke: Float) {
            mStrokeWidth = widthStroke
            mProgressPaint!!.strokeWidth = mStrokeWidth
            mBackGroundPaint!!.strokeWidth = mStrokeWidth
        }


        internal fun drawIndeterminate(canvas: Canvas, centerX: Int, centerY: Int, angle: Float) {
            val center = centerX.toFloat()
            // top works out to mStrokeWidth, so with center 50 and stroke 10 the arc box spans 10
            // to 90 and the track circle has radius 40, and both share one radius.
            val top = center - (center - mStrokeWidth)
            val rectF = RectF(top, top, center + (center - mStrokeWidth), center + (center - mStrokeWidth))
            canvas.drawCircle(center, center, center - mStrokeWidth, mBackGroundPaint!!)
            canvas.save()
            // Rotating by -90 degrees about the center moves angle 0 from the right side to the
            // top.
            canvas.rotate(ORIGINAL_ANGLE.toFloat(), center, centerY.toFloat())
            // The arc starts 30 degrees before angle, and its length grows from 60 degrees at
            // angle 0 to 120 at angle 180, then shrinks back; angle 90 gives 60 * (2 - 0.5) = 90
            // degrees.
            canvas.drawArc(rectF, angle - SWIPT_ANGEL_HALF, (SWIPT_ANGEL * (2 - Math.abs((180 - angle) / 180))), false, mProgressPaint!!)
            canvas.restore()

        }


        internal fun drawProgress(canvas: Canvas, centerX: Int, centerY: Int, sweepAngle: Float) {
            val center = centerX.toFloat()
            val top = center - (center - mStrokeWidth)
            val rectF = RectF(top, top, center + (center - mStrokeWidth), center + (center - mStrokeWidth))
            canvas.drawCircle(center, center, center - mStrokeWidth, mBackGroundPaint!!)
            canvas.save()
            canvas.rotate(ORIGINAL_ANGLE.toFloat(), center, centerY.toFloat())
            // After the rotation, the determinate arc starts at the top and sweeps clockwise by
            // sweepAngle.
            canvas.drawArc(rectF, 0f, sweepAngle, false, mProgressPaint!!)
            canvas.restore()
        }
    }

    companion object {
        private const val PROGRESS_POINT_COUNT = 6
        /**
         * One animator cycle lasts 80 * 6 = 480 ms and repeats without end.
         */
        private const val ONE_CYCLE_DURATION = 80 * PROGRESS_POINT_COUNT
        private const val ORIGINAL_ANGLE = -90
        private const val SWIPT_ANGEL = 60
        private const val SWIPT_ANGEL_HALF = 30

    }
}
