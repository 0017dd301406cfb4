/*
 * Draws a rounded, solid-colour background for a ConstraintLayout and reacts to touches with
 * either a scale animation or a background colour animation, chosen by the press-animation flag.
 * Construction reads corner radii and that flag from styled attributes, installs a
 * GradientDrawable as the background, and builds the two colour animators once. The touch listener
 * sends ACTION_DOWN to the press direction and ACTION_UP or ACTION_CANCEL to the release
 * direction. Colour updates go through applyColor, which checks the shared colorAnimating flag.
 * The public setters change radii or flags later and assume the background is still the
 * GradientDrawable set up here.
 */
package com.heytap.cloud.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.LinearInterpolator
import android.view.animation.PathInterpolator

import androidx.constraintlayout.widget.ConstraintLayout

import com.heytap.cloud.R

import g9.ThemeColorResolver

import j5.ScaleAnimators

/**
 * 代表的是一个ConstraintLayout, 自定义背景，支持按下时的颜色变化和缩放动画效果.
 *
 */
open class CloudCardListItemLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {
    private var cornerRadius: Float = 0f
    private var topLeftRadius: Float = 0f
    private var topRightRadius: Float = 0f
    private var bottomLeftRadius: Float = 0f
    private var bottomRightRadius: Float = 0f
    /**
     * Chooses between the two press effects: true enables scaling and makes animateColor return
     * early, false disables scaling and allows the colour animation.
     */
    private var pressAnimationEnabled: Boolean = false
    private lateinit var drawableNormalColorAnimator: ValueAnimator
    private lateinit var drawablePressColorAnimator: ValueAnimator
    private var scaleAnimator: ValueAnimator? = null
    /**
     * Set true when a colour animation starts and set false by either animator's end or cancel
     * listener; applyColor paints normalColor whenever it is false.
     */
    private var colorAnimating: Boolean = false
    private val normalColor: Int = ThemeColorResolver.resolve(context, 2130969128)
    private val pressedColor: Int = ThemeColorResolver.resolve(context, 2130969129)

    /**
     * Last value written by the scale animator; it is passed to createReleaseAnimator so the
     * release animation is built from the current scale.
     */
    private var scale = 1f
    private var backgroundColorAnimationEnabled: Boolean = true

    init {
        init(attrs, defStyleAttr, defStyleRes)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun init(attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        // Attributes are read by index into the styleable array, each defaulting to 0 or false,
        // and the typed array is recycled before the block ends.
        context.obtainStyledAttributes(attrs, R.styleable.CloudCardListItemLayout, defStyleAttr, defStyleRes)
            .apply {
                cornerRadius = getDimension(3, 0f)
                topLeftRadius =
                    getDimension(4, 0f)
                topRightRadius =
                    getDimension(5, 0f)
                bottomLeftRadius =
                    getDimension(0, 0f)
                bottomRightRadius =
                    getDimension(1, 0f)
                pressAnimationEnabled =
                    getBoolean(2, false)
                recycle()
            }
        // Force dark exists only from API 29 (Q); turning it off stops the system from recolouring
        // the theme colours resolved above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          isForceDarkAllowed = false
        }
        // Press effects are started only from this listener, so a view that receives no touch
        // events never animates.
        setOnTouchListener { _, event -> handlePress(event) }
        // setupBackground must run before any colour update, because applyColor casts the
        // background to GradientDrawable.
        setupBackground()
        initColorAnimators()
    }

    private fun initColorAnimators() {
        // The release animator runs from pressedColor back to normalColor over 367 ms with an
        // easing curve, slower than the 150 ms linear press animator below.
        drawableNormalColorAnimator = ValueAnimator.ofArgb(pressedColor, normalColor)
            .setDuration(367L)
        drawableNormalColorAnimator.interpolator =
            PathInterpolator(0.17f, 0.17f, 0.67f, 1.0f)
        drawableNormalColorAnimator.apply {
            addUpdateListener { animation -> updateNormalColor(animation) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    colorAnimating = false
                }

                override fun onAnimationEnd(animation: Animator) {
                    colorAnimating = false
                }
            })
        }

        drawablePressColorAnimator = ValueAnimator.ofArgb(normalColor, pressedColor)
            .setDuration(150L)
        drawablePressColorAnimator.interpolator = LinearInterpolator()
        drawablePressColorAnimator.apply {
            addUpdateListener { animation -> updatePressColor(animation) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    colorAnimating = false
                }

                override fun onAnimationEnd(animation: Animator) {
                    colorAnimating = false
                }
            })
        }
    }

    private fun updateNormalColor(animation: ValueAnimator) {
        applyColor(animation.animatedValue as Int)
    }

    private fun updatePressColor(animation: ValueAnimator) {
        applyColor(animation.animatedValue as Int)
    }

    private fun setupBackground() {
        val backgroundDrawable = GradientDrawable().apply {
            setColor(normalColor)
            // A positive uniform radius takes precedence; otherwise per-corner radii are used, so
            // 8 top-left and 0 elsewhere rounds only that corner. The array holds an x and y value
            // per corner, clockwise from the top left, as GradientDrawable expects.
            if (cornerRadius > 0) {
                setCornerRadius(cornerRadius)
            } else {
                val radii = floatArrayOf(
                    topLeftRadius, topLeftRadius,
                    topRightRadius, topRightRadius,
                    bottomRightRadius, bottomRightRadius,
                    bottomLeftRadius, bottomLeftRadius
                )
                setCornerRadii(radii)
            }
        }
        background = backgroundDrawable
    }

    private fun handlePress(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // 按下时的动画效果
            animateScale(true)
            animateColor(true)
        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            // 松开时的动画效果
            animateScale(false)
            animateColor(false)
        }
        return false // 返回 false，让视图自身继续处理触摸事件
    }

    /**
     * 按下或松手时的缩放动效
     *
     * @param isDown true-放下, false-松手
     */
    private fun animateScale(isDown: Boolean) {
        if (!pressAnimationEnabled) {
            return
        }
        // Listeners are removed before cancel so the old animator can no longer write scale while
        // the new one runs.
        if (scaleAnimator?.isRunning == true) {
            scaleAnimator?.removeAllUpdateListeners()
            scaleAnimator?.cancel()
        }
        scaleAnimator = if (isDown) {
            ScaleAnimators.createPressAnimator()
        } else {
            // 以当前缩放值 scale 创建松手动画
            ScaleAnimators.createReleaseAnimator(scale)
        }
        scaleAnimator?.addUpdateListener { animation ->
            scale = animation.animatedValue as Float
            scaleX = scale
            scaleY = scale
        }
        scaleAnimator?.start()
    }

    private fun animateColor(isDown: Boolean) {
        // Returns early for non-clickable views, when scaling is the chosen effect, or when colour
        // animation has been switched off.
        if (!isClickable || pressAnimationEnabled || !backgroundColorAnimationEnabled) {
            return
        }
        // Cancelling fires onAnimationCancel, which clears colorAnimating; the flag is set only
        // after both cancels so the new animation is not painted as normalColor.
        if (drawableNormalColorAnimator.isRunning) {
            drawableNormalColorAnimator.cancel()
        }
        if (drawablePressColorAnimator.isRunning) {
            drawablePressColorAnimator.cancel()
        }
        colorAnimating = true
        if (isDown) {
            drawablePressColorAnimator.start()
        } else {
            drawableNormalColorAnimator.start()
        }
    }

    private fun applyColor(color: Int) {
        // The cast assumes the background is still the GradientDrawable from setupBackground.
        val drawable = background as GradientDrawable
        // An update that arrives while the flag is false paints the normal colour instead of the
        // animated value.
        if (!colorAnimating) {
            drawable.setColor(normalColor)
        } else {
            drawable.setColor(color)
        }
    }

    /**
     * 更新四个角的圆角半径并应用到背景
     */
    fun updateCornerRadii(
        topLeft: Float,
        topRight: Float,
        bottomLeft: Float,
        bottomRight: Float
    ) {
        topLeftRadius = topLeft
        topRightRadius = topRight
        bottomLeftRadius = bottomLeft
        bottomRightRadius = bottomRight
        val drawable = background as GradientDrawable
        // The uniform radius is applied first and then replaced by the per-corner array, which
        // GradientDrawable uses once it is set.
        drawable.cornerRadius = cornerRadius
        val radii = floatArrayOf(
            topLeftRadius, topLeftRadius,
            topRightRadius, topRightRadius,
            bottomRightRadius, bottomRightRadius,
            bottomLeftRadius, bottomLeftRadius
        )
        drawable.cornerRadii = radii
    }

    fun setCloudCardPressAnimationEnable(enable: Boolean) {
        pressAnimationEnabled = enable
    }

    fun setEnableBackgroundColorAnimation(enable: Boolean) {
        backgroundColorAnimationEnabled = enable
    }

    fun setRadius(radius: Float) {
        // Applies one radius to all corners of the drawable, replacing any per-corner radii it
        // had; the stored corner fields are left unchanged.
        cornerRadius = radius
        val drawable = background as GradientDrawable
        drawable.cornerRadius = cornerRadius
    }
}
