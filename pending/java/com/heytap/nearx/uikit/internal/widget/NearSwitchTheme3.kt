/*
 * Draws a switch as a rounded bar with a pill-shaped thumb and an optional inner shape. On a
 * toggle it moves the thumb, stretches it sideways and back, fades the inner shape and blends the
 * bar colour. Geometry and colours come from the shared NearSwitchPropertyBean. onMeasureInit
 * seeds the resting values, and onDraw rebuilds the thumb rectangles from the bean and paints the
 * layers. initAnimator must run before animateWhenStateChanged, because it creates the lateinit
 * interpolator and the two circleScaleX animators that each toggle set replays. The target view
 * must expose setters for every animated property name.
 */
package com.heytap.nearx.uikit.internal.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Build
import android.view.View
import android.view.animation.Interpolator

import androidx.core.view.animation.PathInterpolatorCompat

import com.heytap.nearx.uikit.utils.NearViewUtil

/**
 * Unlike the padding-setting variant of onMeasureInit, this one leaves propertyBean.padding as it
 * is.
 */
class NearSwitchTheme3 : NearSwitchDelegate {

    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val outerCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val innerCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    // 画布绘制范围
    private val outerCircleRectF = RectF()
    private val innerCircleRectF = RectF()

    /**
     * Kept so a new toggle can stop the running set, and so onJumpDrawablesToCurrentState can
     * finish it.
     */
    private var toggleAnimator: AnimatorSet? = null

    private lateinit var interpolator: Interpolator
    private var lastRtl = false
    /**
     * The same two animator objects are added to every new AnimatorSet, so each toggle replays
     * them from 1 to 1.3 and back.
     */
    private lateinit var scaleXEnlargeAnimator: Animator
    private lateinit var scaleXShrinkAnimator: Animator


    override fun initPaint() {}

    /**
     * Rectangles are computed first, and the inner one is derived from the outer; the bar is drawn
     * under the thumb.
     */
    override fun onDraw(canvas: Canvas, isChecked: Boolean, isEnabled: Boolean, isRtl: Boolean, propertyBean: NearSwitchPropertyBean) {
        lastRtl = isRtl
        setOuterCircleRectF(isChecked, isRtl, propertyBean)
        if (propertyBean.isDrawInner) {
            setInnerCircleRectF(propertyBean)
        }
        drawBar(canvas, isChecked, isEnabled, propertyBean)
        drawOuterCircle(canvas, isChecked, isEnabled, propertyBean)
        if (propertyBean.isDrawInner) {
            drawInnerCircle(canvas, isChecked, isEnabled, propertyBean)
        }
    }

    /**
     * Target translation in LTR is defaultTranslation when checked and 0 when unchecked, mirrored
     * in RTL. The move starts from the bean's current value.
     */
    override fun <T : View> animateWhenStateChanged(target: T, isChecked: Boolean, isRtl: Boolean, propertyBean: NearSwitchPropertyBean) {
        // 顺势移动动画
        val distance = if (isRtl) {
            if (isChecked) 0
            else
                propertyBean.defaultTranslation
        } else {
            if (isChecked) propertyBean.defaultTranslation
            else 0
        }

        val objectAnimatorOne = ObjectAnimator.ofInt(
                target, "circleTranslation", propertyBean.circleTranslation, distance).apply {
            // 383 ms equals the 133 ms stretch plus the 250 ms shrink, so the move and the shape
            // change finish together.
            duration = 383L
        }

        // 内圆透明度动画
        val alpha = if (isChecked) 0f else 1f
        // The inner shape fades out toward checked and in toward unchecked, over 100 ms from its
        // current alpha.
        val objectAnimatorTwo = ObjectAnimator.ofFloat(
                target, "innerCircleAlpha", propertyBean.innerCircleAlpha,
                alpha).apply {
            duration = 100L
        }
        // 控件背景色过渡动画
        val barColor = if (isChecked) propertyBean.barCheckedColor
        else
            propertyBean.barUnCheckedColor
        // Starts from the bean's current bar colour, so an interrupted toggle blends on from the
        // colour already shown.
        val objectAnimatorThree = ObjectAnimator.ofInt(
                target, "barColor", propertyBean.barColor, barColor).apply {
            setEvaluator(ArgbEvaluator())
            duration = 450L
        }
        // 顺势图标形变动画
        if (toggleAnimator?.isRunning == true) {
            // Stops the previous set so it no longer writes the shared properties once the new one
            // starts.
            toggleAnimator?.cancel()
            toggleAnimator?.end()
        }
        toggleAnimator = AnimatorSet().apply {
            interpolator = this@NearSwitchTheme3.interpolator
            // All animations start together; the shrink runs after the stretch only because of its
            // start delay.
            play(scaleXEnlargeAnimator)?.with(scaleXShrinkAnimator)?.with(objectAnimatorOne)?.with(objectAnimatorTwo)?.with(objectAnimatorThree)
        }
        toggleAnimator?.start()
    }

    /**
     * Places the thumb at its resting end for the current state. Example: unchecked in RTL gives
     * defaultTranslation, and unchecked in LTR gives 0.
     */
    override fun onMeasureInit(isChecked: Boolean, view: View, propertyBean: NearSwitchPropertyBean) {
        lastRtl = NearViewUtil.isRtl(view)
        if (lastRtl) {
            propertyBean.circleTranslation = if (isChecked) 0 else propertyBean.defaultTranslation
        } else {
            propertyBean.circleTranslation = if (isChecked) propertyBean.defaultTranslation else 0
        }
        propertyBean.innerCircleAlpha = if (isChecked) 0f else 1f
        propertyBean.barColor = if (isChecked) propertyBean.barCheckedColor else propertyBean.barUnCheckedColor
    }

    override fun modifyWhenStateChanged(isChecked: Boolean, propertyBean: NearSwitchPropertyBean) {
        // Jumps to the end values without animating. No layout direction is passed in, so the last
        // one seen by onMeasureInit or onDraw maps the state, as there.
        propertyBean.circleTranslation = if (isChecked xor lastRtl) {
            // Example: unchecked in RTL is false xor true, which gives defaultTranslation.
            propertyBean.defaultTranslation
        } else {
            0
        }
        // circleScaleX is not reset here, so it keeps whatever value the scale animators last
        // wrote.
        propertyBean.innerCircleAlpha = if (isChecked) 0f else 1f
        propertyBean.barColor = if (isChecked) propertyBean.barCheckedColor else propertyBean.barUnCheckedColor
    }

    override fun onJumpDrawablesToCurrentState() {
        // end() jumps every child animation, including both scale animators, to its final value.
        if (toggleAnimator?.isStarted == true) {
            toggleAnimator?.end()
        }
    }

    override fun getCircleRect(): RectF {
        // Returns the live rectangle that onDraw overwrites, not a copy.
        return outerCircleRectF
    }

    override fun <T : View> initAnimator(target: T) {
        initToggleAnimator(target)
    }

    /**
     * 设置顺势图标的形变动画及插值器
     */
    private fun <T : View> initToggleAnimator(target: T) {
        // Control points of a cubic Bézier timing curve from (0,0) to (1,1), applied to every
        // animation in the toggle set.
        interpolator = PathInterpolatorCompat.create(0.3f,
                0f, 0.1f, 1f)
        // 顺势形变X方向伸展动画
        scaleXEnlargeAnimator = ObjectAnimator.ofFloat(target, "circleScaleX", 1f, 1.3f).apply {
            // Stretches circleScaleX on the target from 1 to 1.3; setOuterCircleRectF turns this
            // into a wider thumb.
            duration = 133L
        }
        // 顺势形变X方向收缩动画
        scaleXShrinkAnimator = ObjectAnimator.ofFloat(target, "circleScaleX", 1.3f, 1f).apply {
            // The start delay equals the stretch duration, so the shrink begins as the stretch
            // ends and everything finishes at 383 ms.
            startDelay = 133L
            duration = 250L
        }
    }

    /**
     * 设置顺势图标范围
     * @param isChecked 状态
     * @param isRtl 是否为 rtl 布局
     */
    private fun setOuterCircleRectF(isChecked: Boolean, isRtl: Boolean, propertyBean: NearSwitchPropertyBean) {
        // The anchored edge is the one the thumb rests against, so a stretch widens it away from
        // that edge. Example in LTR, unchecked, with padding 6, circlePadding 4, translation 0,
        // width 30 and scaleX 1.3: l=10 and r=10+39=49.
        val r: Float
        val l: Float
        if (isChecked) {
            if (isRtl) {
                l = propertyBean.padding + propertyBean.circlePadding + propertyBean.circleTranslation
                r = l + propertyBean.outerCircleWidth * propertyBean.circleScaleX
            } else {
                r = propertyBean.padding + propertyBean.barWidth - propertyBean.circlePadding -
                        (propertyBean.defaultTranslation - propertyBean.circleTranslation)
                l = r - propertyBean.outerCircleWidth * propertyBean.circleScaleX
            }
        } else {
            if (isRtl) {
                r = propertyBean.padding + propertyBean.barWidth - propertyBean.circlePadding -
                        (propertyBean.defaultTranslation - propertyBean.circleTranslation)
                l = r - propertyBean.outerCircleWidth * propertyBean.circleScaleX
            } else {
                l = propertyBean.padding + propertyBean.circlePadding + propertyBean.circleTranslation
                r = l + propertyBean.outerCircleWidth * propertyBean.circleScaleX
            }
        }
        // Vertical placement centres the unscaled height in the bar, since scaleX changes only the
        // width.
        val d = propertyBean.padding + (propertyBean.barHeight - propertyBean.outerCircleWidth) / 2f
        val t = d
        val b = propertyBean.outerCircleWidth + d

        outerCircleRectF.set(l, t, r, b)
    }

    /**
     * 设置顺势图标内圆范围
     */
    private fun setInnerCircleRectF(propertyBean: NearSwitchPropertyBean) {
        // Follows the stretched outer rectangle. Example: an outer width of 39 with stroke 3 gives
        // an inner width of 33.
        val l = outerCircleRectF.left + propertyBean.outerCircleStrokeWidth
        val r = outerCircleRectF.right - propertyBean.outerCircleStrokeWidth
        val t = outerCircleRectF.top + propertyBean.outerCircleStrokeWidth
        val b = outerCircleRectF.bottom - propertyBean.outerCircleStrokeWidth
        innerCircleRectF.set(l, t, r, b)
    }

    /**
     * 绘制 bar
     */
    private fun drawBar(canvas: Canvas, isChecked: Boolean, isEnabled: Boolean, propertyBean: NearSwitchPropertyBean) {
        canvas.save()
        // When disabled, a fixed state colour replaces the animated barColor.
        barPaint.color = propertyBean.barColor
        if (!isEnabled) {
            if (isChecked) {
                barPaint.color = propertyBean.barCheckedDisabledColor
            } else {
                barPaint.color = propertyBean.barUncheckedDisabledColor
            }
        }
        val barRadius = propertyBean.barHeight / 2f

        // 圆角矩形
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The float-coordinate drawRoundRect overload exists from API 21; older versions
            // allocate a RectF on each draw.
            canvas.drawRoundRect(propertyBean.padding, propertyBean.padding,
                    propertyBean.padding + propertyBean.barWidth, propertyBean.padding + propertyBean.barHeight,
                    barRadius, barRadius, barPaint)
        } else {
            canvas.drawRoundRect(RectF(propertyBean.padding, propertyBean.padding, propertyBean.padding + propertyBean.barWidth,
                    propertyBean.padding + propertyBean.barHeight), barRadius, barRadius, barPaint)
        }
        canvas.restore()
    }

    /**
     * 绘制顺势图标
     */
    private fun drawOuterCircle(canvas: Canvas, isChecked: Boolean, isEnabled: Boolean, propertyBean: NearSwitchPropertyBean) {
        canvas.save()

        // circleScale resizes the thumb about its own centre, and save/restore limits that to this
        // layer.
        canvas.scale(propertyBean.circleScale, propertyBean.circleScale,
                outerCircleRectF.centerX(), outerCircleRectF.centerY())
        outerCirclePaint.color = if (isChecked) propertyBean.outerCircleColor
        else propertyBean.outerCircleUncheckedColor
        if (!isEnabled) {
            if (isChecked) {
                outerCirclePaint.color = propertyBean.outerCircleCheckedDisabledColor
            } else {
                outerCirclePaint.color = propertyBean.outerCircleUncheckedDisabledColor
            }
        }
        // The radius uses the unscaled width, so a stretched thumb keeps round ends.
        val circleRadius = propertyBean.outerCircleWidth / 2f
        canvas.drawRoundRect(outerCircleRectF, circleRadius, circleRadius,
                outerCirclePaint)
        canvas.restore()
    }

    /**
     * 绘制顺势图标内圆
     */
    private fun drawInnerCircle(canvas: Canvas, isChecked: Boolean, isEnabled: Boolean, propertyBean: NearSwitchPropertyBean) {
        canvas.save()
        canvas.scale(propertyBean.circleScale, propertyBean.circleScale,
                outerCircleRectF.centerX(), outerCircleRectF.centerY())
        val innerCircleRadius = propertyBean.innerCircleWidth / 2f
        innerCirclePaint.color = propertyBean.innerCircleColor

        if (!isEnabled) {
            if (isChecked) {
                innerCirclePaint.color = propertyBean.innerCircleCheckedDisabledColor
            } else {
                innerCirclePaint.color = propertyBean.innerCircleUncheckedDisabledColor
            }
        }
        // innerCircleAlpha is applied only in the checked state. When unchecked, the colour set
        // above decides the alpha, because assigning a colour resets the paint's alpha on every
        // draw.
        if (isChecked) {
            // Example: innerCircleAlpha 0.4 gives 102, because toInt truncates.
            val innerColor: Int = (255 * propertyBean.innerCircleAlpha).toInt()
            innerCirclePaint.alpha = innerColor
        }
        canvas.drawRoundRect(innerCircleRectF, innerCircleRadius, innerCircleRadius,
                innerCirclePaint)
        canvas.restore()
    }
}
