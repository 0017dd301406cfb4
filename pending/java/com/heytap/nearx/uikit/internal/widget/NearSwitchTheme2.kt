/*
 * Draws a switch as a rounded bar with a pill-shaped thumb (an outer shape and an optional inner
 * one), and animates the thumb's position and colours when the state changes. All geometry and
 * colours are read from the shared NearSwitchPropertyBean. onMeasureInit seeds its translation,
 * inner alpha, bar colour and padding, and onDraw turns those values into rectangles and paints.
 * animateWhenStateChanged animates the named properties "circleTranslation", "barColor" and
 * "circleColor" on the target view, so that view must expose setters for them. initAnimator must
 * run before the first animation, because it sets the lateinit interpolator.
 */
package com.heytap.nearx.uikit.internal.widget

import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.animation.Interpolator

import androidx.core.view.animation.PathInterpolatorCompat

import com.heytap.nearx.uikit.utils.NearViewUtil

/**
 * Each draw recomputes the thumb rectangles from the bean, so the only state this class keeps
 * between calls is the paints, the rectangles, the running animator set and the last layout
 * direction.
 */
class NearSwitchTheme2 : NearSwitchDelegate {

    /**
     * One paint per layer; the draw methods reassign each paint's colour on every draw.
     */
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val outerCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val innerCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    // 画布绘制范围
    private val outerCircleRectF = RectF()
    /**
     * Inner rectangle is the outer one inset by the outer stroke width, so it must be computed
     * after the outer one.
     */
    private val innerCircleRectF = RectF()

    /**
     * Kept so a new toggle can cancel a running set, and so onJumpDrawablesToCurrentState can
     * finish it.
     */
    private var toggleAnimator: AnimatorSet? = null

    /**
     * Set only by initAnimator; animating before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var interpolator: Interpolator
    /**
     * Written by onDraw and onMeasureInit and read by modifyWhenStateChanged, which is not given a
     * direction.
     */
    private var lastRtl = false

    override fun initPaint() {
        barPaint.style = Paint.Style.FILL
    }

    /**
     * Order matters: both rectangles are computed before drawing, and the bar is drawn first so
     * the thumb paints over it.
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
     * Target translation in LTR is defaultTranslation when checked and 0 when unchecked; RTL swaps
     * these. The move starts from the bean's current translation, so a toggle mid-animation
     * continues from where the thumb is. The colours instead always start from the opposite
     * state's colour. All three animations run for 225 ms.
     */
    override fun <T : View> animateWhenStateChanged(target: T, isChecked: Boolean, isRtl: Boolean, propertyBean: NearSwitchPropertyBean) {
        // 顺势图标滑动动画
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
            duration = 225L
        }
        // 控件背景色过渡动画
        val objectAnimatorTwo = ObjectAnimator.ofInt(
                target, "barColor", if (isChecked) propertyBean.barUnCheckedColor
        else
                propertyBean.barCheckedColor,
                if (isChecked) propertyBean.barCheckedColor
                else
                    propertyBean.barUnCheckedColor).apply {
            setEvaluator(ArgbEvaluator())
            duration = 225L
        }
        // 顺势图标背景色过渡动画
        val objectAnimatorThree = ObjectAnimator.ofInt(
                target, "circleColor",
                if (isChecked) propertyBean.outerCircleUncheckedColor
                else
                    propertyBean.outerCircleColor,
                if (isChecked) propertyBean.outerCircleColor
                else
                    propertyBean.outerCircleUncheckedColor).apply {
            setEvaluator(ArgbEvaluator())
            duration = 225L
        }

        // Cancelling first keeps two sets from writing the same properties at once.
        if (toggleAnimator?.isRunning == true) {
            toggleAnimator?.cancel()
        }
        // An AnimatorSet's interpolator is applied to every child animation it plays.
        toggleAnimator = AnimatorSet().apply {
            interpolator = this@NearSwitchTheme2.interpolator
            play(objectAnimatorOne).with(objectAnimatorTwo).with(objectAnimatorThree)
        }

        toggleAnimator?.start()
    }

    /**
     * Places the thumb at its resting end for the current state without animating. For example,
     * checked in RTL gives translation 0, and checked in LTR gives defaultTranslation.
     */
    override fun onMeasureInit(isChecked: Boolean, view: View, propertyBean: NearSwitchPropertyBean) {
        lastRtl = NearViewUtil.isRtl(view)
        if (lastRtl) {
            propertyBean.circleTranslation = if (isChecked) 0 else propertyBean.defaultTranslation
        } else {
            propertyBean.circleTranslation = if (isChecked) propertyBean.defaultTranslation else 0
        }
        // drawInnerCircle multiplies this by 255, so checked hides the inner shape and unchecked
        // shows it fully.
        propertyBean.innerCircleAlpha = if (isChecked) 0f else 1f
        propertyBean.barColor = if (isChecked) propertyBean.barCheckedColor else propertyBean.barUnCheckedColor
        // 2dp is converted to pixels. At density 3 this gives 6.
        propertyBean.padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, view.resources.displayMetrics)
    }

    override fun modifyWhenStateChanged(isChecked: Boolean, propertyBean: NearSwitchPropertyBean) {
        // Jumps to the end values without animating. No layout direction is passed in, so the last
        // one seen by onMeasureInit or onDraw maps the state, as there.
        propertyBean.circleTranslation = if (isChecked xor lastRtl) {
            propertyBean.defaultTranslation
        } else {
            0
        }

        propertyBean.barColor = if (isChecked) {
            propertyBean.barCheckedColor
        } else {
            propertyBean.barUnCheckedColor
        }

        // Unlike onMeasureInit, this also sets circleColor, matching the end value of the colour
        // animation.
        propertyBean.circleColor = if (isChecked) {
            propertyBean.outerCircleColor
        } else {
            propertyBean.outerCircleUncheckedColor
        }
    }

    override fun onJumpDrawablesToCurrentState() {
        // end() jumps every child animation to its final value, so the view lands in the resting
        // state at once.
        if (toggleAnimator?.isStarted == true) {
            toggleAnimator?.end()
        }
    }

    /**
     * Returns the live rectangle that onDraw overwrites, not a copy.
     */
    override fun getCircleRect(): RectF {
        return outerCircleRectF
    }

    override fun <T : View> initAnimator(target: T) {
        initToggleAnimator(target)
    }

    /**
     * 设置切换动画插值器
     */
    private fun <T : View> initToggleAnimator(target: T) {
        // Control points of a cubic Bézier curve from (0,0) to (1,1), used as the timing curve for
        // the whole toggle set.
        interpolator = PathInterpolatorCompat.create(
                0.4f,
                0f,
                0.3f,
                1f)
    }

    /**
     * 设置顺势图标范围
     * @param isChecked 状态
     * @param isRtl 是否为 rtl 布局
     */
    private fun setOuterCircleRectF(isChecked: Boolean, isRtl: Boolean, propertyBean: NearSwitchPropertyBean) {
        // The edge the thumb rests against is anchored, and the width is outerCircleWidth times
        // circleScaleX. Example in LTR with padding 6, circlePadding 4, outerCircleWidth 30 and
        // scaleX 1: unchecked with translation 0 gives l=10 and r=40. Checked with barWidth 100
        // and translation equal to defaultTranslation gives r=6+100-4-0=102 and l=72.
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
        // Centres the thumb vertically in the bar; circleScaleX does not affect height. Example:
        // barHeight 40, outerCircleWidth 30 and padding 6 give top 11 and bottom 41.
        val d = propertyBean.padding + (propertyBean.barHeight - propertyBean.outerCircleWidth) / 2f
        val t = d
        val b = propertyBean.outerCircleWidth + d
        outerCircleRectF.set(l, t, r, b)
    }

    /**
     * 设置顺势图标内圆范围
     */
    private fun setInnerCircleRectF(propertyBean: NearSwitchPropertyBean) {
        // Shrinks by the stroke width on every side, so the inner width is the outer width minus
        // twice the stroke.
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
        // When enabled, the animated barColor is used. When disabled, a fixed colour for the state
        // replaces it, so a colour animation does not show.
        barPaint.color = propertyBean.barColor
        if (!isEnabled) {
            if (isChecked) {
                barPaint.color = propertyBean.barCheckedDisabledColor
            } else {
                barPaint.color = propertyBean.barUncheckedDisabledColor
            }
        }
        // A radius of half the height gives fully round ends.
        val barRadius = propertyBean.barHeight / 2f
        // 圆角矩形
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The float-coordinate drawRoundRect overload exists from API 21; older versions need
            // a RectF, which is allocated on each draw.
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
        // Scaling about the rectangle's centre grows or shrinks the thumb in place, and
        // save/restore confines the scale to this layer.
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
        // The radius comes from the unscaled width, so a thumb stretched by circleScaleX draws as
        // a pill rather than an ellipse.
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
        // Uses the outer rectangle's centre so both layers scale together.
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
        // Setting alpha after the colour overrides that colour's alpha channel. Example: 0.5 gives
        // 127, because toInt truncates.
        val innerColor: Int = (255 * propertyBean.innerCircleAlpha).toInt()
        innerCirclePaint.alpha = innerColor
        canvas.drawRoundRect(innerCircleRectF, innerCircleRadius, innerCircleRadius,
                innerCirclePaint)
        canvas.restore()
    }

}
