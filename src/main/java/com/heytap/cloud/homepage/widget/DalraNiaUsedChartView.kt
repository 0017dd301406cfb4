/*
 * Draws a storage usage bar. Stored entities appear as coloured segments from left to right, each
 * sized by its share of the total, with a gradient edge where the used part ends, and the bar can
 * grow in from the left. setEntityList adds up the sizes and creates one rectangle per non-null
 * entity. measureItemWidths turns those sizes into pixel widths and usedWidth. onDraw then paints
 * per-entity segments, a single used bar, or a nearly-full bar. Widths depend on measuredWidth, so
 * they are recomputed in onSizeChanged and whenever the total, the segment mode or the exceed flag
 * changes. A ValueAnimator moves animatedWidth from 0 to usedWidth, and while animation is wanted
 * onDraw erases the bar beyond it.
 */
package com.heytap.cloud.homepage.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.PathInterpolator
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.heytap.cloud.R
import com.cloud.base.commonsdk.baseutils.DensityUtils
import com.heytap.cloud.homepage.model.HomeModuleSpaceEntity
import utils.CloudLog

class DalraNiaUsedChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * When true, the nearly-full state is never entered, even when the used size exceeds the
     * total.
     */
    private var allowExceedTotal = false
    private var isNearlyFull = false
    private var usedSize = 0L

    private var radius: Float = 0f

    @ColorInt
    private var errorColor: Int = 0

    @ColorInt
    private var backgroundColor: Int = 0
    /**
     * Kept as given, nulls included. Positions in itemRectFList match the non-null entities in
     * order, so lookups filter out nulls first.
     */
    private var mEntityList: List<HomeModuleSpaceEntity?>? = null
    /**
     * When true, shouldAnimate allows only one animation, until animationPending is cleared.
     */
    var mIsOnlyOnceAnimator = false
    private var needAnimation = false
    /**
     * Starts true and is cleared once an animation ends, is cancelled or cannot start.
     */
    private var animationPending = true
    /**
     * A value of -1 means the widths were not measured after the last setEntityList because the
     * view had no width yet. A value of 0 means the list is empty.
     */
    private var usedWidth = -1
    /**
     * Right edge of the visible bar during animation, in pixels.
     */
    private var animatedWidth = 0
    private var animator: ValueAnimator? = null

    private val defaultBackgroundColor by lazy {
        Color.argb(
            12,
            0,
            0,
            0
        )
    }
    private val defaultErrorColor by lazy { Color.rgb(236, 62, 80) }
    private val roundRectPath: Path = Path()
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val clearXfermode: PorterDuffXfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    private val xorXfermode: PorterDuffXfermode = PorterDuffXfermode(PorterDuff.Mode.XOR)

    private val clipRect: RectF = RectF()

    private val gradientPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * The gradient band is at most 40 dp wide and is clamped at the view's right edge.
     */
    private val gradientLength: Int = DensityUtils.dpToPx(40f)

    private var gradientEnd = 0
    private val gradientPositions = floatArrayOf(
        0f, 0.33f, 0.66f, 1f
    )
    private val gradientColorArray = intArrayOf(
        resources.getColor(R.color.color_cloud_elrerel_component_color_one),
        resources.getColor(R.color.color_cloud_elrerel_component_color_two),
        resources.getColor(R.color.color_cloud_elrerel_component_color_three),
        resources.getColor(R.color.color_cloud_elrerel_component_color_four)
    )

    private var showItemSpace: Boolean = true
    /**
     * The total is 5 GiB until setTotalSize is called.
     */
    private var totalSize: Long = 5 * 1024 * 1024 * 1024L
    private val itemPathList = ArrayList<Path>()
    private val itemRectFList = ArrayList<RectF>()

    private fun onAnimationUpdate(animation: ValueAnimator) {
        animatedWidth = animation.animatedValue as Int
        invalidate()
    }

    init {
        initAttributes(context, attrs, defStyleAttr, defStyleRes)
    }

    /**
     * Example: with mIsOnlyOnceAnimator true, the first animated setEntityList runs. Once that
     * animation ends, animationPending is false, so a later animated call draws statically.
     */
    private fun shouldAnimate(): Boolean {
        return when {
            needAnimation -> when {
                mIsOnlyOnceAnimator && animationPending -> true
                !mIsOnlyOnceAnimator -> true
                else -> false
            }
            else -> false
        }
    }

    // Gives the chosen segment whatever width the other segments leave free
    private fun fillRemainingWidth(i: Int, hashMap: HashMap<Int, Int>) {
        // When i is -1, the free-space slot is the largest and the widths stay as they are.
        // Example: on a 1000 px view with other slots summing to 650, slot i gets 350, so the
        // slots fill the view exactly.
        if (i != -1) {
            var layoutWidth = measuredWidth
            hashMap.forEach { (t, u) ->
                if (t != i) {
                    layoutWidth -= u
                }
            }
            hashMap.put(i, layoutWidth)
        }
    }

    /**
     * The used size wins when it exceeds the total, so entity fractions then add up to exactly 1.
     */
    private fun getRealTotalSpace(): Long {
        return if (totalSize < usedSize) {
            usedSize
        } else {
            totalSize
        }
    }

    private fun drawFullBar(canvas: Canvas, paint: Paint) {
        paint.color = context.let {
            ContextCompat.getColor(
                it,
                R.color.dalrania_nationwide_progress_background
            )
        }
        // The nearly-full bar runs to usedWidth, which the single-bar branch of measureItemWidths
        // computed.
        canvas.drawRect(0f, 0f, usedWidth.toFloat(), measuredHeight.toFloat(), paint)
    }

    private fun drawItemSpaces(canvas: Canvas, paint: Paint) {
        paint.shader = null
        // Segments are drawn from last to first, and each rectangle is widened leftward by the
        // view height. The previous segment then paints over each widening, and the first
        // segment's widening falls outside the clip.
        for (i in itemRectFList.size - 1 downTo 0) {
            // Index i lines up with the filtered list because rectangles exist only for non-null
            // entities. Without a colour resource, the default translucent colour is used.
            val colorRes: Int? = mEntityList?.filterNotNull()?.get(i)?.colorRes
            val color = colorRes?.let {
                resources.getColor(it)
            } ?: defaultBackgroundColor
            paint.color = color
            canvas.drawRect(
                itemRectFList[i].left - height,
                itemRectFList[i].top,
                itemRectFList[i].right,
                itemRectFList[i].bottom,
                paint
            )
        }
    }

    private fun drawGradientEdge(canvas: Canvas, boundaryX: Int) {
        // No edge is drawn at the very start or once the bar reaches the full width.
        if (boundaryX >= measuredWidth || boundaryX == 0) {
            return
        }
        gradientPaint.xfermode = xorXfermode
        // Example: a boundary at 950 on a 1000 px view with a 120 px gradientLength gets its end
        // clamped to 1000.
        gradientEnd = (gradientLength + boundaryX).coerceAtMost(
            measuredWidth
        )
        val gradient = LinearGradient(
            boundaryX.toFloat(),
            0f,
            gradientEnd.toFloat(),
            0f,
            gradientColorArray,
            gradientPositions,
            Shader.TileMode.CLAMP
        )
        gradientPaint.shader = gradient
        canvas.drawRect(
            boundaryX.toFloat(),
            0f,
            gradientEnd.toFloat(),
            measuredHeight.toFloat(),
            gradientPaint
        )
        gradientPaint.xfermode = null
    }

    private fun drawUsedBar(canvas: Canvas, paint: Paint) {
        paint.color = context.let {
            ContextCompat.getColor(
                it,
                R.color.dalrania_nationwide_progress_foreground_line
            )
        }
        canvas.drawRect(0f, 0f, usedWidth.toFloat(), measuredHeight.toFloat(), paint)
    }

    private fun initAttributes(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.DalraNiaUsedChartView,
            defStyleAttr,
            defStyleRes
        )
        // The radius defaults to 0, which gives square corners in onDraw's clip.
        radius = typedArray.getDimension(R.styleable.DalraNiaUsedChartView_csuc_radius, 0f)
        backgroundColor = typedArray.getColor(
            R.styleable.DalraNiaUsedChartView_csuc_background_color,
            defaultBackgroundColor
        )
        errorColor = typedArray.getColor(
            R.styleable.DalraNiaUsedChartView_csuc_error_color,
            defaultErrorColor
        )
        typedArray.recycle()
        paint.isDither = true
        paint.isAntiAlias = true
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        gradientPaint.style = Paint.Style.FILL
    }

    private fun clearUnusedPortion(canvas: Canvas, paint: Paint) {
        if (animatedWidth < usedWidth) {
            paint.xfermode = clearXfermode
            // This is RectF.set in indexed form: left is animatedWidth, top is 0, right is
            // usedWidth and bottom is the height. DST_OUT erases the bar there inside the saved
            // layer.
            clipRect[animatedWidth.toFloat(), 0f, usedWidth.toFloat()] = measuredHeight.toFloat()
            canvas.drawRect(clipRect, paint)
            paint.xfermode = null
        }
    }

    private fun initItemRectFs(useWidth: HashMap<Int, Int>) {
        CloudLog.debug(TAG, "initItemRectFs: $useWidth")
        var start = 0f
        // Rectangles are placed edge to edge from 0. The free-space slot under key -1 is never
        // laid out, so usedWidth ends at the last entity.
        for (i in itemRectFList.indices) {
            val width = useWidth[i] ?: 0
            val end = start + width
            itemRectFList[i].set(start, 0f, end, measuredHeight.toFloat())
            start = end
        }
        usedWidth = start.toInt()
    }

    private fun measureItemWidths() {
        // Leaves usedWidth unchanged, which is -1 after setEntityList, so that caller requests
        // layout and onSizeChanged measures again.
        if (measuredWidth == 0) {
            CloudLog.warn(TAG, "measureItemWidth fail: measuredWidth == 0")
            return
        }
        // 判断是否将要写满
        isNearlyFull = !allowExceedTotal && totalSize - usedSize < 512 * 1024 * 1024
        if (mEntityList.isNullOrEmpty() || itemRectFList.isEmpty()) {
            CloudLog.debug(TAG, "measureItemWidth fail: mEntityList.isNullOrEmpty")
            usedWidth = 0
            return
        }
        val realTotalSpace = getRealTotalSpace()
        CloudLog.debug(TAG, "realTotalSpace = $realTotalSpace")
        val minItemSize = 0.01f
        // Every slot is at least 1% of the width, for example 10 px on a 1000 px view. This can
        // push the sum past the width.
        val minWidth = (measuredWidth * minItemSize).toInt()
        if (showItemSpace && !isNearlyFull) {
            var drawWidthCount = 0
            var maxIndex = -1
            val useWidth = HashMap<Int, Int>()

            // Example: on a 1000 px view with a 100 GB total, entities of 30 GB and 10 GB get 300
            // px and 100 px, and index 0 becomes the largest.
            mEntityList?.filterNotNull()?.forEachIndexed { i, entity ->
                if (entity != null) {
                    val currentWidth =
                        (measuredWidth * (entity.mSpaceSize.toFloat() / realTotalSpace)).toInt()
                            .coerceAtLeast(minWidth)
                    drawWidthCount += currentWidth
                    useWidth[i] = currentWidth
                    if (currentWidth > (useWidth[maxIndex] ?: 0)) {
                        maxIndex = i
                    }
                }
            }
            var leftWidth = 0
            val leftSpace = totalSize - usedSize
            //如果有剩余空间，则画出来
            if (leftSpace > 0) {
                leftWidth =
                    (measuredWidth * (leftSpace.toFloat() / totalSize)).toInt().coerceAtLeast(
                        minWidth
                    )
                useWidth[-1] = leftWidth
                drawWidthCount += leftWidth
                useWidth[maxIndex]?.let {
                    if (leftWidth > it) {
                        maxIndex = -1
                    }
                }
            }
            // Scales every slot by width divided by sum, truncating each result. Example: a sum of
            // 1040 on 1000 px multiplies each slot by about 0.96. The largest slot then takes up
            // the truncation leftover, unless it is the free-space slot.
            if (drawWidthCount > measuredWidth) {
                useWidth.forEach { (t, u) ->
                    useWidth[t] = (u * (measuredWidth.toFloat() / drawWidthCount)).toInt()
                }
            }
            fillRemainingWidth(maxIndex, useWidth)
            initItemRectFs(useWidth)
        } else {
            CloudLog.debug(TAG, "measureItemWidth: not show item space")
            // Single-bar mode and nearly-full mode both use one width for the whole used size.
            usedWidth =
                (measuredWidth * (usedSize.toFloat() / realTotalSpace)).toInt().coerceAtLeast(
                    minWidth
                )
        }
    }

    fun startUsedAnimation() {
        needAnimation = true
        CloudLog.debug(TAG, "animationUsed")
        // There is nothing to animate, so the flags are cleared and onDraw shows the static state.
        if ((itemRectFList.isEmpty() && !isNearlyFull) || usedWidth == 0) {
            CloudLog.warn(TAG, "animationUsed fail:no setEntityList")
            needAnimation = false
            animationPending = false
            invalidate()
            return
        }
        // A running animation is left alone and keeps its original target width.
        if (animator?.isRunning == true) {
            CloudLog.debug(TAG, "animationUsed is running")
            return
        }
        animator = ValueAnimator.ofInt(0, usedWidth).apply {
            duration = 1667
            interpolator = PathInterpolator(0.3f, 0f, 0.1f, 1f)
            addUpdateListener {
                onAnimationUpdate(it)
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {
                    needAnimation = false
                    animationPending = false
                }

                override fun onAnimationEnd(animation: Animator) {
                    needAnimation = false
                    animationPending = false
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
        }
        animator?.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling triggers onAnimationCancel, which clears the animation flags.
        animator?.let {
            if (it.isRunning) it.cancel()
        }
    }

    override fun onDraw(canvas: Canvas) {
        roundRectPath.reset()
        roundRectPath.addRoundRect(0f, 0f, width.toFloat(), height.toFloat(), radius, radius, Path.Direction.CCW)
        // Everything drawn below is clipped to the rounded rectangle of the view bounds.
        canvas.clipPath(roundRectPath)
        super.onDraw(canvas)

        canvas.drawColor(backgroundColor)

        // Only the background is drawn when there are no segments and the bar is not nearly full.
        if (itemRectFList.isEmpty() && !isNearlyFull) {
            return
        }
        // The bar goes into an offscreen layer so that the DST_OUT in clearUnusedPortion erases
        // only bar pixels, not the background drawn beneath.
        val count = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), paint)
        when {
            isNearlyFull -> drawFullBar(canvas, paint)
            !showItemSpace -> drawUsedBar(canvas, paint)
            else -> drawItemSpaces(canvas, paint)
        }

        when {
            shouldAnimate() -> {
                clearUnusedPortion(canvas, paint)
                canvas.restoreToCount(count)
                // The gradient follows the growing edge and is drawn after the layer is merged
                // back.
                drawGradientEdge(canvas, animatedWidth)
            }
            else -> {
                canvas.restoreToCount(count)
                drawGradientEdge(canvas, usedWidth)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        CloudLog.debug(TAG, "onSizeChanged")
        super.onSizeChanged(w, h, oldw, oldh)
        // Widths depend on measuredWidth, so they are remeasured on every size change. This is
        // also where a list set before layout gets its widths.
        measureItemWidths()
        if (shouldAnimate()) {
            CloudLog.debug(TAG, "onSizeChanged：animationUsed")
            startUsedAnimation()
        }
    }

    fun setEntityList(entityList: List<HomeModuleSpaceEntity?>?, needAnimation: Boolean) {
        CloudLog.debug(
            TAG,
            "setEntityList: size = ${entityList?.size}, needAnimation = $needAnimation"
        )
        this.mEntityList = entityList
        itemRectFList.clear()
        itemPathList.clear()
        // Reset to -1 so that, if measuring stops for lack of width, the requestLayout branch
        // below is taken.
        usedWidth = -1
        usedSize = 0L
        entityList?.forEach {
            if (it != null) {
                usedSize += it.mSpaceSize
                itemRectFList.add(RectF())
                itemPathList.add(Path())
            }
        }
        CloudLog.debug(TAG, "usedSize = $usedSize")
        measureItemWidths()
        // Set after measuring, because shouldAnimate reads it both here and later in
        // onSizeChanged.
        this.needAnimation = needAnimation
        if (usedWidth == -1) {
            requestLayout()
        } else {
            if (shouldAnimate()) {
                startUsedAnimation()
            } else {
                invalidate()
            }
        }
    }

    fun setChartBackgroundColor(@ColorInt color: Int) {
        backgroundColor = color
        invalidate()
    }

    fun setChartErrorColor(@ColorInt color: Int) {
        errorColor = color
        invalidate()
    }

    fun setRadius(f: Float) {
        radius = f
        invalidate()
    }

    fun setShowItemSpace(isShow: Boolean) {
        if (showItemSpace != isShow) {
            showItemSpace = isShow
            measureItemWidths()
            invalidate()
        }
    }

    fun setAllowToExceedTotalSize(isExceed: Boolean) {
        if (allowExceedTotal != isExceed) {
            allowExceedTotal = isExceed
            measureItemWidths()
            invalidate()
        }
    }

    fun setTotalSize(mTotalSize: Long) {
        CloudLog.debug(TAG, "setTotalSize:$mTotalSize")
        if (totalSize != mTotalSize) {
            // Widths are recomputed whenever the total changes.
            val beforeIsExceed = totalSize > usedSize
            totalSize = mTotalSize
            val afterIsExceed = totalSize > usedSize
            CloudLog.debug(TAG, "setTotalSize: totalAboveUsed $beforeIsExceed -> $afterIsExceed")
            measureItemWidths()
            invalidate()
        }
    }

    companion object {
        private const val TAG = "DalraNiaUsedChartView"
    }

}
