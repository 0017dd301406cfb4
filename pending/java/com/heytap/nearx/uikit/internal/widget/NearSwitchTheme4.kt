/*
 * Draws a switch as a rounded bar with a knob made of an outer rounded rect and an optional inner
 * one, and animates the knob between the bar's two ends. All geometry and colours live in a shared
 * NearSwitchPropertyBean. animateWhenStateChanged drives bean values through ObjectAnimators on
 * the view, and onDraw reads them back each frame to rebuild the knob rects and paint.
 * initAnimator must run before the first animateWhenStateChanged, because it creates the
 * interpolator and the two width animators that every toggle reuses. onMeasureInit and
 * modifyWhenStateChanged snap the bean to a state without animation, and modifyWhenStateChanged
 * relies on the cached lastRtl.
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

internal class NearSwitchTheme4 : NearSwitchDelegate {

    /**
     * Paints and rects are reused across frames, so on API 21+ onDraw allocates nothing; each draw
     * method sets the colour it needs before drawing.
     */
    private val barPaint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }
    private val outerCirclePaint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }
    private val innerCirclePaint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }
    private val outerCircleRectF by lazy { RectF() }
    private val innerCircleRectF by lazy { RectF() }
    /**
     * Holds the current toggle's set; a new set replaces it on every state change, and
     * onJumpDrawablesToCurrentState ends it.
     */
    private var toggleAnimator: AnimatorSet? = null
    /**
     * Created once in initToggleAnimator and added to each new AnimatorSet, so a toggle before
     * initAnimator throws on the uninitialised lateinit.
     */
    private lateinit var scaleXEnlargeAnimator: Animator
    private lateinit var scaleXShrinkAnimator: Animator
    private lateinit var interpolator: Interpolator
    /**
     * Layout direction seen by the last onMeasureInit or onDraw; modifyWhenStateChanged has no RTL
     * parameter and reads this instead.
     */
    private var lastRtl = false

    private fun drawBar(canvas: Canvas, isChecked: Boolean, isEnable: Boolean, bean: NearSwitchPropertyBean) {
        canvas.save()
        barPaint.color = bean.barColor
        // Disabled colours replace the animated barColor, so a disabled switch shows no colour
        // transition.
        if (!isEnable) {
            barPaint.color = if (isChecked) bean.barCheckedDisabledColor else bean.barUncheckedDisabledColor
        }
        // Using half the bar height as the corner radius gives fully round ends, e.g. a height of
        // 24 gives a radius of 12.
        val radius = bean.barHeight.toFloat() / 2
        // The float-coordinate drawRoundRect overload exists only from API 21, so older versions
        // allocate a RectF on each draw.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawRoundRect(bean.padding.toFloat(), bean.padding.toFloat(), (bean.padding + bean.barWidth).toFloat(), (bean.padding + bean.barHeight).toFloat(),
                    radius, radius, barPaint)
        } else {
            canvas.drawRoundRect(RectF(bean.padding.toFloat(), bean.padding.toFloat(), (bean.padding + bean.barWidth).toFloat(), (bean.padding + bean.barHeight).toFloat()),
                    radius, radius, barPaint)
        }
        canvas.restore()
    }

    private fun drawInnerCircle(canvas: Canvas, isChecked: Boolean, isEnable: Boolean, bean: NearSwitchPropertyBean) {
        canvas.save()
        // Scales about the outer knob's centre, so the inner and outer shapes grow or shrink
        // together and stay concentric.
        canvas.scale(bean.circleScale, bean.circleScale, outerCircleRectF.centerX(),
                outerCircleRectF.centerY())
        val radius = bean.innerCircleWidth.toFloat() / 2
        innerCirclePaint.color = bean.innerCircleColor
        if (!isEnable) {
            innerCirclePaint.color = if (isChecked) bean.innerCircleCheckedDisabledColor else bean.innerCircleUncheckedDisabledColor
        }
        // Paint.setColor above also resets alpha from the colour, so the unchecked knob uses the
        // colour's own alpha; innerCircleAlpha affects only the checked state, where the animator
        // fades it towards 0.
        if (isChecked) {
            innerCirclePaint.alpha = (bean.innerCircleAlpha * 255).toInt()
        }
        canvas.drawRoundRect(innerCircleRectF, radius, radius, innerCirclePaint)
        canvas.restore()
    }

    private fun drawOuterCircle(canvas: Canvas, isChecked: Boolean, isEnable: Boolean, bean: NearSwitchPropertyBean) {
        canvas.save()
        canvas.scale(bean.circleScale, bean.circleScale, outerCircleRectF.centerX(),
                outerCircleRectF.centerY())
        // The knob colour changes at once with isChecked; no animator targets it.
        outerCirclePaint.color = if (isChecked) bean.outerCircleColor else bean.outerCircleUncheckedColor
        if (!isEnable) {
            outerCirclePaint.color = if (isChecked) bean.outerCircleCheckedDisabledColor else bean.outerCircleUncheckedDisabledColor
        }
        val radius = bean.outerCircleWidth.toFloat() / 2
        canvas.drawRoundRect(outerCircleRectF, radius, radius,
                outerCirclePaint)
        canvas.restore()
    }

    private fun <T : View> initToggleAnimator(view: T) {
        // The AnimatorSet in animateWhenStateChanged applies this curve to each of its child
        // animators.
        interpolator = PathInterpolatorCompat.create(0.3f, 0.0f, 0.1f, 1.0f)

        // Enlarge runs from 0 to 133 ms and shrink from 133 to 383 ms, so the knob is widest at
        // 133 ms and returns to scale 1 just as the 383 ms translation ends. The view must expose
        // a setter for the circleScaleX property name.
        scaleXEnlargeAnimator = ObjectAnimator.ofFloat(view, "circleScaleX", 1f, 1.3f)
        scaleXEnlargeAnimator.duration = 133

        scaleXShrinkAnimator = ObjectAnimator.ofFloat(view, "circleScaleX", 1.3f, 1f)
        scaleXShrinkAnimator.startDelay = 133
        scaleXShrinkAnimator.duration = 250
    }

    private fun setInnerCircleRectF(bean: NearSwitchPropertyBean) {
        // Insets the outer rect by the stroke width on every side, e.g. an outer rect of 10..30
        // with stroke 2 gives an inner rect of 12..28, leaving a ring of that width.
        val left = outerCircleRectF.left + bean.outerCircleStrokeWidth
        val right = outerCircleRectF.right - bean.outerCircleStrokeWidth
        val top = outerCircleRectF.top + bean.outerCircleStrokeWidth
        val bottom = outerCircleRectF.bottom - bean.outerCircleStrokeWidth
        innerCircleRectF.set(left, top, right, bottom)
    }

    /**
     * Checked LTR and unchecked RTL anchor the knob's right edge, and the other two cases anchor
     * its left edge, so widening by circleScaleX stretches the knob away from the anchored edge.
     */
    private fun setOuterCircleRectF(isChecked: Boolean, isRtl: Boolean, bean: NearSwitchPropertyBean) {
        val left: Float
        val right: Float
        if (isChecked) {
            if (!isRtl) {
                // With barWidth 40, circlePadding 2, padding 0 and defaultTranslation 16, a
                // translation of 16 puts the right edge at 38 and a translation of 0 puts it at
                // 22, so the edge travels defaultTranslation pixels.
                right = (bean.barWidth - bean.circlePadding - (bean.defaultTranslation - bean.circleTranslation) + bean.padding).toFloat()
                left = right - bean.outerCircleWidth * bean.circleScaleX
            } else {
                left = ((bean.circlePadding + bean.circleTranslation + bean.padding).toFloat())
                right = left + bean.outerCircleWidth * bean.circleScaleX
            }
        } else {
            if (isRtl) {
                right = (bean.barWidth - bean.circlePadding - (bean.defaultTranslation - bean.circleTranslation) + bean.padding).toFloat()
                left = right - bean.outerCircleWidth * bean.circleScaleX
            } else {
                // The left-anchored case mirrors this: a translation of 0 puts the left edge at
                // circlePadding + padding, and each unit of translation moves it one pixel right.
                left = ((bean.circlePadding + bean.circleTranslation + bean.padding).toFloat())
                right = left + bean.outerCircleWidth * bean.circleScaleX
            }
        }
        // Centres the knob vertically in the bar, e.g. barHeight 24 and outerCircleWidth 20 give
        // top = 2 + padding; the height is never scaled.
        val top = (bean.barHeight - bean.outerCircleWidth) / 2f + bean.padding
        val bottom = top + bean.outerCircleWidth
        outerCircleRectF.set(left, top, right, bottom)
    }

    override fun getCircleRect(): RectF {
        // Returns the live instance that onDraw rewrites rather than a copy, so callers see the
        // position from the latest frame.
        return outerCircleRectF
    }

    override fun initPaint() {
    }

    override fun <T : View> animateWhenStateChanged(target: T, isChecked: Boolean, isRtl: Boolean, bean: NearSwitchPropertyBean) {
        // LTR checked and RTL unchecked move to defaultTranslation, and the other two cases move
        // to 0, matching onMeasureInit.
        val targetTranslation = if (isRtl) {
            if (isChecked) {
                0
            } else {
                bean.defaultTranslation
            }
        } else {
            if (isChecked) {
                bean.defaultTranslation
            } else {
                0
            }
        }

        // Starting from the bean's current value rather than a fixed end lets a toggle that
        // interrupts a running one continue from the knob's present position.
        val translationAnimator = ObjectAnimator.ofInt(target, "circleTranslation", bean.circleTranslation, targetTranslation)
        translationAnimator.duration = 383

        // Fades the inner shape out when checking and in when unchecking; at 100 ms this finishes
        // well before the 383 ms movement.
        val targetInnerCircleAlpha = if (isChecked) 0f else 1f
        val innerCircleAnimator = ObjectAnimator.ofFloat(target, "innerCircleAlpha", bean.innerCircleAlpha, targetInnerCircleAlpha)
        innerCircleAnimator.duration = 100

        val targetBarColor = if (isChecked) bean.barCheckedColor else bean.barUnCheckedColor
        val backgroundColorAnimator = ObjectAnimator.ofInt(target, "barColor", bean.barColor, targetBarColor)
        backgroundColorAnimator.setEvaluator(ArgbEvaluator())
        backgroundColorAnimator.duration = 450

        // Stops the running set before a new one starts, so two sets never drive the same
        // properties; the reused scale animators then join the new set.
        if (true == toggleAnimator?.isRunning) {
            toggleAnimator?.cancel()
            toggleAnimator?.end()
        }
        toggleAnimator = AnimatorSet()
        toggleAnimator!!.interpolator = interpolator
        toggleAnimator!!.play(scaleXEnlargeAnimator)
                .with(scaleXShrinkAnimator)
                .with(translationAnimator)
                .with(innerCircleAnimator)
                .with(backgroundColorAnimator)
        toggleAnimator!!.start()
    }

    override fun <T : View> initAnimator(target: T) {
        initToggleAnimator(target)
    }

    override fun onMeasureInit(isChecked: Boolean, view: View, bean: NearSwitchPropertyBean) {
        // Snaps the bean straight to the end state for isChecked with no animation, and caches the
        // direction for modifyWhenStateChanged.
        lastRtl = NearViewUtil.isRtl(view)
        if (lastRtl) {
            bean.circleTranslation = if (isChecked) 0 else bean.defaultTranslation
        } else {
            bean.circleTranslation = if (isChecked) bean.defaultTranslation else 0
        }
        bean.innerCircleAlpha = (if (isChecked) 0 else 1).toFloat()
        bean.barColor = if (isChecked) bean.barCheckedColor else bean.barUnCheckedColor
    }

    override fun modifyWhenStateChanged(isChecked: Boolean, bean: NearSwitchPropertyBean) {
        // checked xor RTL is true only for LTR checked and RTL unchecked, the two cases that use
        // defaultTranslation in animateWhenStateChanged.
        bean.circleTranslation = if (isChecked xor lastRtl) bean.defaultTranslation else 0
        bean.innerCircleAlpha = if (isChecked) 0f else 1f
        bean.barColor = if (isChecked) bean.barCheckedColor else bean.barUnCheckedColor
    }

    override fun onJumpDrawablesToCurrentState() {
        // end() jumps every child animator to its final value, so the bean holds the settled state
        // for the next draw.
        if (true == toggleAnimator?.isStarted) {
            toggleAnimator?.end()
        }
    }

    override fun onDraw(canvas: Canvas, isChecked: Boolean, isEnable: Boolean, isRtl: Boolean, bean: NearSwitchPropertyBean) {
        // Computes the outer rect first because setInnerCircleRectF insets from it; drawing the
        // bar before the circles keeps the knob on top.
        lastRtl = isRtl
        setOuterCircleRectF(isChecked, isRtl, bean)
        if (bean.isDrawInner) {
            setInnerCircleRectF(bean)
        }
        drawBar(canvas, isChecked, isEnable, bean)
        drawOuterCircle(canvas, isChecked, isEnable, bean)
        if (bean.isDrawInner) {
            drawInnerCircle(canvas, isChecked, isEnable, bean)
        }
    }
}
