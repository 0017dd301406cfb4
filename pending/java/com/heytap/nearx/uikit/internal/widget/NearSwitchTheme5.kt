/*
 * Draws the same bar-and-knob switch, but animates the bar colour and the knob colour alongside a
 * shorter knob movement, with no width pulse. onMeasureInit and modifyWhenStateChanged write the
 * resting translation and colours into the shared NearSwitchPropertyBean. animateWhenStateChanged
 * animates them through property setters on the view, and onDraw reads them to place and paint the
 * knob. initAnimator must be called before the first toggle, because it creates the interpolator
 * the AnimatorSet uses. onMeasureInit also overwrites bean.padding with 2 dp.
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

internal class NearSwitchTheme5 : NearSwitchDelegate {

    private val barPaint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }
    private val outerCirclePaint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }
    private val innerCirclePaint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }
    private val outerCircleRectF by lazy { RectF() }
    private val innerCircleRectF by lazy { RectF() }
    /**
     * Holds the current toggle's set; it is cancelled if still running when a new toggle starts,
     * and onJumpDrawablesToCurrentState ends it.
     */
    private var toggleAnimator: AnimatorSet? = null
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
        canvas.scale(bean.circleScale, bean.circleScale, outerCircleRectF.centerX(),
                outerCircleRectF.centerY())
        val radius = bean.innerCircleWidth.toFloat() / 2
        innerCirclePaint.color = bean.innerCircleColor
        if (!isEnable) {
            innerCirclePaint.color = if (isChecked) bean.innerCircleCheckedDisabledColor else bean.innerCircleUncheckedDisabledColor
        }
        // Applies alpha in both states, overriding the alpha that setColor took from the colour;
        // onMeasureInit sets innerCircleAlpha to 1 when unchecked and 0 when checked, and a value
        // of 0.5 would give 127.
        innerCirclePaint.alpha = (bean.innerCircleAlpha * 255).toInt()
        canvas.drawRoundRect(innerCircleRectF, radius, radius, innerCirclePaint)
        canvas.restore()
    }

    private fun drawOuterCircle(canvas: Canvas, isChecked: Boolean, isEnable: Boolean, bean: NearSwitchPropertyBean) {
        canvas.save()
        canvas.scale(bean.circleScale, bean.circleScale, outerCircleRectF.centerX(),
                outerCircleRectF.centerY())
        // circleColor holds the animated knob colour; the disabled colours below override it.
        outerCirclePaint.color = bean.circleColor
        if (!isEnable) {
            outerCirclePaint.color = if (isChecked) bean.outerCircleCheckedDisabledColor else bean.outerCircleUncheckedDisabledColor
        }
        val radius = bean.outerCircleWidth.toFloat() / 2
        canvas.drawRoundRect(outerCircleRectF, radius, radius,
                outerCirclePaint)
        canvas.restore()
    }

    private fun <T : View> initToggleAnimator(view: T) {
        // Creates only the interpolator; animateWhenStateChanged builds every animator afresh for
        // each toggle.
        interpolator = PathInterpolatorCompat.create(0.4f, 0.0f, 0.3f, 1.0f)
    }

    private fun setInnerCircleRectF(bean: NearSwitchPropertyBean) {
        // Insets the outer rect by the stroke width on every side, e.g. an outer rect of 10..30
        // with stroke 2 gives an inner rect of 12..28.
        val left = outerCircleRectF.left + bean.outerCircleStrokeWidth
        val right = outerCircleRectF.right - bean.outerCircleStrokeWidth
        val top = outerCircleRectF.top + bean.outerCircleStrokeWidth
        val bottom = outerCircleRectF.bottom - bean.outerCircleStrokeWidth
        innerCircleRectF.set(left, top, right, bottom)
    }

    /**
     * Checked LTR and unchecked RTL anchor the knob's right edge, and the other two cases anchor
     * its left edge; the width is outerCircleWidth times circleScaleX.
     */
    private fun setOuterCircleRectF(isChecked: Boolean, isRtl: Boolean, bean: NearSwitchPropertyBean) {
        val left: Float
        val right: Float
        if (isChecked) {
            if (!isRtl) {
                // With barWidth 40, circlePadding 2, padding 4 and defaultTranslation 16, a
                // translation of 16 puts the right edge at 42 and a translation of 0 puts it at
                // 26.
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
                left = ((bean.circlePadding + bean.circleTranslation + bean.padding).toFloat())
                right = left + bean.outerCircleWidth * bean.circleScaleX
            }
        }
        // Centres the knob vertically in the bar, e.g. barHeight 24 and outerCircleWidth 20 give
        // top = 2 + padding.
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
        // Draws the bar filled; the two circle paints keep Paint's default style.
        barPaint.style = Paint.Style.FILL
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

        // Starts from the current translation, so an interrupted toggle continues from the knob's
        // present position; all three animators last 225 ms and end together.
        val translationAnimator = ObjectAnimator.ofInt(target, "circleTranslation", bean.circleTranslation, targetTranslation)
        translationAnimator.duration = 225

        // The colour animators start from the opposite state's fixed colour, not the bean's
        // current value, so interrupting a toggle restarts both colour blends from their full
        // start colour.
        val backgroundColorAnimator = ObjectAnimator.ofInt(target, "barColor", if (isChecked) bean.barUnCheckedColor else bean.barCheckedColor,
                if (isChecked) bean.barCheckedColor else bean.barUnCheckedColor)
        // ArgbEvaluator blends each channel separately; plain int interpolation would mix the
        // packed channels into unrelated colours.
        backgroundColorAnimator.setEvaluator(ArgbEvaluator())
        backgroundColorAnimator.duration = 225

        val circleColorAnimator = ObjectAnimator.ofInt(target, "circleColor", if (isChecked) bean.outerCircleUncheckedColor else bean.outerCircleColor,
                if (isChecked) bean.outerCircleColor else bean.outerCircleUncheckedColor)
        circleColorAnimator.setEvaluator(ArgbEvaluator())
        circleColorAnimator.duration = 225

        // cancel() leaves the old set's properties at their current values, which the new
        // translation animator then starts from.
        if (true == toggleAnimator?.isRunning) {
            toggleAnimator?.cancel()
        }
        toggleAnimator = AnimatorSet()
        toggleAnimator!!.interpolator = interpolator
        toggleAnimator!!.play(translationAnimator)
                .with(backgroundColorAnimator)
                .with(circleColorAnimator)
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
        bean.circleColor = if (isChecked) bean.outerCircleColor else bean.outerCircleUncheckedColor
        // Converts 2 dp to pixels and truncates, e.g. a density of 2.75 gives 5.5 and then 5,
        // which insets the bar and knob on every measure.
        bean.padding = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, view.resources.displayMetrics)).toInt()
    }

    override fun modifyWhenStateChanged(isChecked: Boolean, bean: NearSwitchPropertyBean) {
        // checked xor RTL is true only for LTR checked and RTL unchecked, the two cases that use
        // defaultTranslation in animateWhenStateChanged.
        bean.circleTranslation = if (isChecked xor lastRtl) bean.defaultTranslation else 0
        bean.barColor = if (isChecked) bean.barCheckedColor else bean.barUnCheckedColor
        // innerCircleAlpha is not changed here, so it keeps the value onMeasureInit last set.
        bean.circleColor = if (isChecked) bean.outerCircleColor else bean.outerCircleUncheckedColor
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
