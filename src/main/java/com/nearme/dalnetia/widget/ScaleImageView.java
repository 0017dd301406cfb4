/*
 * Displays a drawable that the user can drag, fling, pinch-zoom and double-tap-zoom by drawing it
 * through two matrices. The inner matrix is recomputed by getInnerMatrix on every onDraw from the
 * drawable and view sizes to fit the image. The outer matrix holds the user's zoom and pan.
 * onTouchEvent switches a mode field between free, one-finger scroll and two-finger scale, edits
 * the outer matrix through scrollBy and scale, then passes the same event to a GestureDetector
 * whose double-tap and fling callbacks check that mode. scaleEnd and doubleTap compute a target
 * outer matrix within the zoom limits and view edges and animate toward it; flings run through
 * FlingAnimator. Setting an image through the overridden setters resets the outer matrix, the zoom
 * limits and any animation.
 */
package com.nearme.dalnetia.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.LinkedList;
import java.util.Queue;

import utils.CloudLog;

/**
 * Registers itself as a global layout listener so that, once the view is sized and holds a
 * drawable, the scale type becomes MATRIX and the matrix set in onDraw is used for drawing.
 */
public class ScaleImageView extends AppCompatImageView implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Static geometry helpers over two pools. The pools are static and unsynchronized, so all
     * instances of the view share them and they must be used from one thread.
     */
    public static class MathHelper {

        /**
         * Upper bound on returned matrices kept for reuse; any given back beyond this are dropped.
         */
        public static final int MATRIX_POOL_SIZE = 16;

        public static final int RECTF_POOL_SIZE = 16;

        private final static MatrixPool sMatrixPool = new MatrixPool(MATRIX_POOL_SIZE);

        private final static RectFPool sRectFPool = new RectFPool(RECTF_POOL_SIZE);

        public static float getDistance(float x1, float y1, float x2, float y2) {
            float deltaX = x1 - x2;
            float deltaY = y1 - y2;
            return (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        }

        public static Matrix getMatrix() {
            return sMatrixPool.take();
        }

        public static Matrix getMatrix(Matrix source) {
            Matrix result = sMatrixPool.take();
            if (source != null) {
                result.set(source);
            }
            return result;
        }

        public static RectF getRectF() {
            return sRectFPool.take();
        }

        public static RectF getRectF(float left, float top, float right, float bottom) {
            RectF rect = sRectFPool.take();
            rect.set(left, top, right, bottom);
            return rect;
        }

        /**
         * Returns two values, the x scale and the x skew. Callers index the result with
         * Matrix.MSCALE_X, which is 0, so they read the x scale. A null matrix yields {0, 0}.
         */
        public static float[] getMatrixValue(Matrix matrix) {
            float[] result = null;
            if (matrix != null) {
                float[] points = new float[9];
                matrix.getValues(points);
                result = new float[2];
                result[0] = points[Matrix.MSCALE_X];
                result[1] = points[Matrix.MSKEW_X];
            } else {
                result = new float[2];
            }
            return result;
        }

        // 中心点
        public static float[] getCenterPoint(float x1, float y1, float x2, float y2) {
            float[] result = new float[2];
            result[0] = (x1 + x2) / 2;
            result[1] = (y1 + y2) / 2;
            return result;
        }

        public static RectF getRectF(RectF source) {
            RectF rect = sRectFPool.take();
            if (source != null) {
                rect.set(source);
            }
            return rect;
        }
        /**
         * 利用逆矩阵，对给定的点进行反向映射
         */
        public static float[] inverseMatrixPoint(float[] mappedPoint, Matrix matrix) {
            float[] result = null;
            if (mappedPoint != null && matrix != null) {
                result = new float[2];
                // The inverse is borrowed from the pool and handed back once the point is mapped.
                // A null point or matrix gives {0, 0}.
                Matrix inverseMatrix = getMatrix();
                matrix.invert(inverseMatrix);
                inverseMatrix.mapPoints(result, mappedPoint);
                matrixGiven(inverseMatrix);
            } else {
                result = new float[2];
            }

            return result;
        }

        public static void matrixGiven(Matrix matrix) {
            sMatrixPool.given(matrix);
        }

        public static void rectFGiven(RectF rect) {
            sRectFPool.given(rect);
        }

    }

    /**
     * Reused rectangles are emptied, so a taken RectF starts as 0,0,0,0 unless getRectF overwrites
     * it.
     */
    private static class RectFPool extends ObjectsPool<RectF> {

        public RectFPool(int size) {
            super(size);
        }

        @Override
        protected RectF newInstance() {
            return new RectF();
        }

        @Override
        protected RectF resetInstance(RectF rectF) {
            rectF.setEmpty();
            return rectF;
        }

    }

    /**
     * Reused matrices are reset to identity, so getMatrix() without a source always returns
     * identity.
     */
    private static class MatrixPool extends ObjectsPool<Matrix> {

        public MatrixPool(int size) {
            super(size);
        }

        @Override
        protected Matrix newInstance() {
            return new Matrix();
        }

        @Override
        protected Matrix resetInstance(Matrix matrix) {
            matrix.reset();
            return matrix;
        }

    }

    /**
     * FIFO of spare instances, with subclasses supplying creation and reset.
     */
    private static abstract class ObjectsPool<T> {

        private int mSize;

        private Queue<T> mQueue;

        public ObjectsPool(int size) {
            mSize = size;
            mQueue = new LinkedList<T>();
        }

        /**
         * When the queue is empty, creates a new instance; otherwise the polled one is reset
         * first, so a taker never sees the previous user's values.
         */
        public T take() {
            if (mQueue.size() == 0) {
                return newInstance();
            } else {

                return resetInstance(mQueue.poll());
            }
        }

        /**
         * Null is ignored, and an instance offered when the queue already holds mSize is left to
         * the garbage collector. A caller must stop using an instance once it has been given back.
         */
        public void given(T instance) {
            if (instance != null && mQueue.size() < mSize) {
                mQueue.offer(instance);
            }
        }

        protected abstract T newInstance();

        protected abstract T resetInstance(T instance);

    }

    private static final String TAG = "ScaleImageView";

    public static void log(String str) {
        CloudLog.debug(TAG, str);
    }

    /**
     * Animates mOuterMatrix from one matrix to another by interpolating all nine entries as the
     * animated value runs from 0 to 1.
     */
    private class ScaleAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {

        private float[] mStart;

        private float[] mEnd;

        private float[] mResult;

        public ScaleAnimator(Matrix init, Matrix target) {
            this(init, target, SCALE_ANIMATOR_DURATION);
        }

        /**
         * The nine values of both matrices are copied here, so callers can give their pooled
         * matrices back to the pool right after start() without affecting the animation.
         */
        public ScaleAnimator(Matrix init, Matrix target, long duration) {
            mStart = new float[9];
            mEnd = new float[9];
            mResult = new float[9];
            setFloatValues(0.0F, 1.0F);
            setDuration(duration);
            addUpdateListener(this);
            init.getValues(mStart);
            target.getValues(mEnd);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (animation != null) {
                if (animation.getAnimatedValue() != null) {
                    float a = ((Float) animation.getAnimatedValue()).floatValue();
                    for (int i = 0; i < 9; i++) {
                        // Each entry moves linearly with the fraction. For example, a scale going
                        // from 1 to 3 is 2 at a = 0.5.
                        mResult[i] = mStart[i] + ((mEnd[i] - mStart[i]) * a);
                    }
                    // Writes straight into the outer matrix and invalidates, so the next onDraw
                    // composes it with the inner matrix.
                    mOuterMatrix.setValues(mResult);
                    invalidate();
                }
            }
        }

    }

    /**
     * Touch mode: FREE when no finger is down, SCROLL after a single finger lands, SCALE once a
     * second pointer lands; ACTION_UP or ACTION_CANCEL returns to FREE.
     */
    public final static int PINCH_TYPE_FREE = 0x00;

    public final static int PINCH_TYPE_SCROLL = 0x01;

    public final static int PINCH_TYPE_SCALE = 0x02;

    private int mPinchType = PINCH_TYPE_FREE;

    private OnClickListener mOnClickListener;

    private boolean mIsGif;

    // 区域图片的ID 判定区域图片的依据
    private int mAraeImgId = -1;

    /**
     * Chooses the double-tap target as a total scale. If the current total (inner scale × outer
     * scale) is below mMaxScale, it returns mMaxScale; otherwise it returns originScale, the inner
     * fit. With inner 0.5, outer 1 and max 4 it returns 4. At inner 0.5, outer 8 the total is
     * already 4, so it returns 0.5.
     */
    protected float calculateNextScale(float originScale, float currentScale) {
        float result = originScale;
        float actualScale = originScale * currentScale;

        if (actualScale < mMaxScale) {
            result = mMaxScale;
        }
        return result;
    }

    /**
     * Inner fit first, then the user's outer transform applied after it. A null argument gets a
     * new Matrix from getInnerMatrix.
     */
    public Matrix getCurrentImageMatrix(Matrix result) {
        result = getInnerMatrix(result);
        result.postConcat(mOuterMatrix);
        return result;
    }

    /**
     * Maps the drawable's intrinsic bounds through the full image matrix, giving where the image
     * lies in view coordinates. Returns an empty rect when isReady() is false.
     */
    public RectF getImageBound(RectF extraOutput) {
        if (extraOutput == null) {
            extraOutput = new RectF();
        } else {
            extraOutput.setEmpty();
        }
        if (!isReady()) {
            return extraOutput;
        }

        Matrix matrix = MathHelper.getMatrix();
        getCurrentImageMatrix(matrix);
        extraOutput.set(0.0F, 0.0F, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        matrix.mapRect(extraOutput);
        MathHelper.matrixGiven(matrix);

        return extraOutput;
    }

    /**
     * doubleTap and scaleEnd read the cap through this method, so a subclass can override it.
     */
    protected float getMaxScale() {
        return mMaxScale;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        log("");
        // Paired with the removal in onDetachedFromWindow, so the listener is only registered
        // while the view is attached.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        log("onDetachedFromWindow--unReceiver");
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image matrix is rebuilt on every frame because the inner part depends on the current
        // view and drawable sizes. It takes effect only after onGlobalLayout has set the MATRIX
        // scale type.
        if (isReady()) {
            Matrix matrix = MathHelper.getMatrix();
            setImageMatrix(getCurrentImageMatrix(matrix));
            MathHelper.matrixGiven(matrix);
        }
        super.onDraw(canvas);
    }

    /**
     * Receives every event after onTouchEvent's own switch, so its callbacks see the mode that
     * switch has just set.
     */
    private final GestureDetector mGestureDetector;

    /**
     * Last finger position in SCROLL mode and last pinch midpoint in SCALE mode. scaleEnd uses it
     * as the pivot for its corrective scale.
     */
    private final PointF mLastMovePoint = new PointF();

    /**
     * Lets a scrolling parent take over a gesture, or stops it from doing so. This does nothing
     * when the view has no parent.
     */
    private void requestParentDisallowInterceptTouchEvent(boolean disallowIntercept) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    /**
     * Records mScaleBase as outer scale ÷ finger distance, so scale() later gets the new scale as
     * mScaleBase × new distance. The pinch midpoint is mapped back through the inverse of the
     * outer matrix, giving the content point that should stay under the fingers.
     */
    private void saveScaleContext(float touch1X, float touch1Y, float touch2X, float touch2Y) {
        float scaleX = MathHelper.getMatrixValue(mOuterMatrix)[Matrix.MSCALE_X];
        float currentDistance = MathHelper.getDistance(touch1X, touch1Y, touch2X, touch2Y);
        mScaleBase = scaleX / currentDistance;

        float[] centerPoint = MathHelper.getCenterPoint(touch1X, touch1Y, touch2X, touch2Y);
        float[] contentPoint = MathHelper.inverseMatrixPoint(centerPoint, mOuterMatrix);
        mScaleCenter.set(contentPoint[0], contentPoint[1]);
    }

    /**
     * Aspect-ratio threshold for treating an image as very long or very wide. The same value
     * multiplies the fit scale to give such images their zoom cap.
     */
    private static final int sScaleWeight = 8;

    /**
     * Replaces the outer matrix with a fresh scale about focusPoint, then a translation that
     * carries focusPoint to newFocusPoint. This keeps the content picked at pinch start under the
     * current midpoint. For example, starting at outer 1 with fingers 200 px apart gives a base of
     * 0.005, and at 400 px apart the scale becomes 2.
     */
    private void scale(PointF focusPoint, float baseScale, float diffDistance, PointF newFocusPoint) {
        if (!isReady()) {
            return;
        }
        if (mOnStateChangedListener != null) {
            mOnStateChangedListener.onScaleChange();
        }
        float nextScale = baseScale * diffDistance;
        // The lower bound 0.7 lets a pinch shrink the image below its fit; scaleEnd animates the
        // outer scale back to at least 1.
        if(nextScale <= MIN_SCALE){
            nextScale = MIN_SCALE;
        }
        // Caps the outer scale at mLimitMaxScale ÷ mDefaultScale. For a non-gif mDefaultScale is
        // 1, so the cap is mLimitMaxScale. For a gif with a fit of 1.35 and a limit of 5.4 the
        // outer cap is 4, which keeps the total at 5.4.
        if(nextScale >= (mLimitMaxScale / mDefaultScale)){
            nextScale = mLimitMaxScale / mDefaultScale;
        }

        Matrix nextMatrix = MathHelper.getMatrix();
        nextMatrix.postScale(nextScale, nextScale, focusPoint.x, focusPoint.y);
        nextMatrix.postTranslate(newFocusPoint.x - focusPoint.x, newFocusPoint.y - focusPoint.y);
        mOuterMatrix.set(nextMatrix);

        MathHelper.matrixGiven(nextMatrix);
        invalidate();
    }

    /**
     * Inner fit scale for gifs, used as the divisor for the pinch cap; it is 1 otherwise.
     */
    private float mDefaultScale = DEFAULT_SCALE;

    /**
     * Content point under the pinch midpoint, expressed before the outer matrix is applied.
     */
    private PointF mScaleCenter = new PointF();

    /**
     * Runs after a pinch ends. It finds a corrective scale around the last midpoint and a
     * translation that closes gaps at the view edges, then animates the outer matrix there if
     * either is needed.
     */
    private void scaleEnd() {
        if (!isReady()) {
            return;
        }
        Matrix currentMatrix = MathHelper.getMatrix();
        getCurrentImageMatrix(currentMatrix);
        float matrixScale = MathHelper.getMatrixValue(currentMatrix)[Matrix.MSCALE_X];
        float baseScale = MathHelper.getMatrixValue(mOuterMatrix)[Matrix.MSCALE_X];

        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float maxScale = getMaxScale();
        float scale = 1.0F;
        float deltaX = 0.0F;
        float deltaY = 0.0F;
        boolean needAnim = false;

        // The total scale above the cap is pulled back. With inner 0.5, outer 10 and max 4, the
        // total is 5 and the factor is 0.8.
        if (matrixScale > maxScale) {
            scale = maxScale / matrixScale;
        }

        // Keeps the outer scale at least 1, so the image is never left smaller than its fit. An
        // outer scale of 0.8 gives a factor of 1.25.
        if (baseScale * scale < 1.0F) {
            scale = 1.0F / baseScale;
        }

        if (scale != 1.0F) {
            needAnim = true;
        }

        Matrix afterScaleMatrix = MathHelper.getMatrix(currentMatrix);
        afterScaleMatrix.postScale(scale, scale, mLastMovePoint.x, mLastMovePoint.y);

        RectF tmpRect = MathHelper.getRectF(0.0F, 0.0F, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        afterScaleMatrix.mapRect(tmpRect);
        float imageWidth = tmpRect.right - tmpRect.left;
        float imageHeight = tmpRect.bottom - tmpRect.top;

        // An image narrower than the view is centred. For example, a view of width 1080 and an
        // image spanning 100 to 700 give deltaX = 540 − 400 = 140. Otherwise a gap on the left or
        // right is closed by moving that edge to the view edge.
        if (imageWidth < viewWidth) {
            deltaX = (viewWidth / 2) - (tmpRect.right + tmpRect.left) / 2;
        } else if (tmpRect.left > 0.0F) {
            deltaX = -tmpRect.left;
        } else if (tmpRect.right < viewWidth) {
            deltaX = viewWidth - tmpRect.right;
        }

        if (imageHeight < viewHeight) {
            deltaY = (viewHeight / 2) - (tmpRect.bottom + tmpRect.top) / 2;
        } else if (tmpRect.top > 0.0F) {
            deltaY = -tmpRect.top;

        } else if (tmpRect.bottom < viewHeight) {
            deltaY = viewHeight - tmpRect.bottom;
        }
        needAnim = needAnim || deltaX != 0.0F || deltaY != 0.0F;

        if (needAnim) {
            Matrix resultMatrix = MathHelper.getMatrix(mOuterMatrix);
            resultMatrix.postScale(scale, scale, mLastMovePoint.x, mLastMovePoint.y);
            resultMatrix.postTranslate(deltaX, deltaY);
            cancelAllAnim();
            // Cancelling first keeps only one animator writing the outer matrix at a time.
            mScaleAnim = new ScaleAnimator(mOuterMatrix, resultMatrix);
            mScaleAnim.start();
            MathHelper.matrixGiven(resultMatrix);
        }

        MathHelper.rectFGiven(tmpRect);
        MathHelper.matrixGiven(afterScaleMatrix);
        MathHelper.matrixGiven(currentMatrix);
    }

    /**
     * Pans the outer matrix by at most dx and dy while keeping each image edge from moving inside
     * the view. It returns whether anything moved, and FlingAnimator stops on false.
     */
    private boolean scrollBy(float dx, float dy) {
        RectF imgBound = MathHelper.getRectF();
        getImageBound(imgBound);
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        // When dragging right with the left edge already at or past 0, or dragging left with the
        // right edge already at or inside the view, the parent is allowed to intercept. The parent
        // can then take the gesture over.
        if (dx > 0 && imgBound.left >= 0 || dx < 0 && imgBound.right <= viewWidth) {
            requestParentDisallowInterceptTouchEvent(false);
        }
        if (!(isReady())) {
            return false;
        }
        float imageWidth = imgBound.right - imgBound.left;
        float imageHeight = imgBound.bottom - imgBound.top;
        float deltaX = 0.0F;
        float deltaY = 0.0F;

        // An image narrower than the view does not move on this axis. If the move would open a
        // gap, the edge snaps to 0 instead. For example, left −50 with dx 80 moves by 50.
        if (imageWidth < viewWidth) {
            deltaX = 0.0F;
        } else if (imgBound.left + dx > 0.0F) {
            if (imgBound.left >= 0.0F) {
                deltaX = 0.0F;
            } else {
                deltaX = -imgBound.left;
            }
        } else if (imgBound.right + dx < viewWidth) {
            if (imgBound.right <= viewWidth) {
                deltaX = 0.0F;
            } else {
                deltaX = viewWidth - imgBound.right;
            }
        } else {
            deltaX = dx;
        }

        if (imageHeight < viewHeight) {
            deltaY = 0.0F;
        } else if (imgBound.top + dy > 0.0F) {
            if (imgBound.top >= 0.0F) {
                deltaY = 0.0F;
            } else {
                deltaY = -imgBound.top;
            }
        } else if (imgBound.bottom + dy < viewHeight) {
            if (imgBound.bottom <= viewHeight) {
                deltaY = 0.0F;
            } else {
                deltaY = viewHeight - imgBound.bottom;
            }
        } else {
            deltaY = dy;
        }

        MathHelper.rectFGiven(imgBound);

        mOuterMatrix.postTranslate(deltaX, deltaY);
        invalidate();

        return deltaX != 0.0F || deltaY != 0.0F;
    }

    /**
     * Also nulls both fields, so the isRunning checks in touch handling treat a cancelled
     * animation as absent.
     */
    private void cancelAllAnim() {
        if (mScaleAnim != null) {
            mScaleAnim.cancel();
            mScaleAnim = null;
        }
        if (mFlingAnim != null) {
            mFlingAnim.cancel();
            mFlingAnim = null;
        }
    }

    // 矩阵
    private Matrix mInnerMatrix;

    /**
     * The user's zoom and pan, applied after the inner matrix. scale, scrollBy and the animators
     * write to it, and reSetState sets it back to identity.
     */
    private Matrix mOuterMatrix;

    // 上次进行缩放操作时记录的比例
    private float mScaleBase;

    /**
     * Fits a gif and sets its limits. Under 250000 pixels of area, such as 400×400, the gif is
     * shown at half the view width: 540 ÷ 400 = 1.35 in a 1080-wide view, with a max of 2.7.
     * Larger gifs fit the width. The max is raised, if needed, to the factor at which the
     * width-fitted height fills the view.
     */
    private float getGifScale(int drawableWidth, int drawableHeight, int viewWidth, int viewHeight) {
        float paramsScale = 0f;
        if (drawableWidth * drawableHeight < 250000) {
            paramsScale = (float) (viewWidth / 2) / drawableWidth;
            mMaxScale = paramsScale * INT_TIME_2;
        } else {
            float minScale = (float) viewWidth / drawableWidth;
            float maxScale = (float) viewHeight / (minScale * drawableHeight);
            mMaxScale = Math.max(mMaxScale, maxScale);
            paramsScale = minScale;
        }
        // Apart from the reset in reSetState, this is the only place mDefaultScale changes;
        // scale() divides its pinch cap by it.
        mDefaultScale = paramsScale;
        mLimitMaxScale = mMaxScale * INT_TIME_2;
        return paramsScale;
    }

    /**
     * Scale that fits the whole drawable inside the view. Any result within 0.02 of 1, such as
     * 0.985, is snapped to exactly 1.
     */
    private float getInitScale(int viewWidth, int viewHeight, int drawableWidth, int drawableHeight) {
        float maxScale = Math.min((float) viewWidth / drawableWidth, (float) viewHeight / drawableHeight);
        if (Math.abs(FLOAT_TIME_1F - maxScale) <= LIMIT_TIME_TAIL) {
            maxScale = FLOAT_TIME_1F;
        }
        return maxScale;
    }

    /**
     * Called from every onDraw, so the mMaxScale and mLimitMaxScale writes below repeat each
     * frame. reSetState restores their defaults, and the Math.max branches never lower them.
     */
    private Matrix getInnerMatrix(Matrix output) {
        Matrix matrix = null;
        // Reuses the caller's matrix after a reset; a null argument gets a new one.
        if (output == null) {
            matrix = new Matrix();
        } else {
            matrix = output;
            matrix.reset();
        }

        if (isReady()) {
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            float viewWidthF = viewWidth * FLOAT_TIME_1F;
            float viewHeightF = viewHeight * FLOAT_TIME_1F;
            float ratio = viewHeightF / viewWidthF;
            int drawableHeight = getDrawable().getIntrinsicHeight();
            int drawableWidth = getDrawable().getIntrinsicWidth();
            float drawableHeightF = drawableHeight * FLOAT_TIME_1F;
            float drawableWidthF = drawableWidth * FLOAT_TIME_1F;
            float drawableRatio = drawableHeightF / drawableWidthF;
            // Images more than 8 times longer than wide, or 8 times wider than long, are fitted
            // whole and centred. Their max is fit × 8. For example, 100×1000 in a 1080×1920 view
            // gives a fit of 1.92, a max of 15.36 and a limit of 30.72.
            if (drawableRatio > sScaleWeight || drawableWidthF / drawableHeightF > sScaleWeight) {
                float paramsScale = getInitScale(viewWidth, viewHeight, drawableWidth, drawableHeight);
                mMaxScale = paramsScale * sScaleWeight;
                mLimitMaxScale = mMaxScale * INT_TIME_2;
                // Translating the drawable centre to the view centre first lets the following
                // scale about the view centre keep it centred.
                matrix.postTranslate(viewWidth / 2 - drawableWidthF / 2f, viewHeight / 2 - drawableHeightF / 2f);
                matrix.postScale(paramsScale, paramsScale, viewWidthF / 2, viewHeightF / 2);
            } else if (ratio >= drawableRatio) {// 宽度大
                float paramsScale = DEFAULT_SCALE;
                if (mIsGif) {
                    paramsScale = getGifScale(drawableWidth, drawableHeight, viewWidth, viewHeight);
                } else {
                    // Wider but shorter than the view: fit the width. For example, 2160×1080 in
                    // 1080×1920 gives 0.5.
                    if (drawableWidth > viewWidth && drawableHeight < viewHeight) {
                        paramsScale = viewWidthF / drawableWidthF;
                    }
                    if (drawableHeight > viewHeight && drawableWidth < viewWidth) {
                        paramsScale = viewHeightF / drawableHeightF;
                    }
                    // 较大
                    if (drawableHeight > viewHeight && drawableWidth > viewWidth) {
                        paramsScale = getInitScale(viewWidth, viewHeight, drawableWidth, drawableHeight);
                        log("max scale:" + paramsScale);
                    }

                    // 较小
                    if (drawableHeight < viewHeight && drawableWidth < viewWidth) {
                        paramsScale = getInitScale(viewWidth, viewHeight, drawableWidth, drawableHeight);
                        log("min scale:" + paramsScale);
                    }
                    // The cap only grows, to at least twice the fit; reSetState brings it back to
                    // 4.
                    mMaxScale = Math.max(mMaxScale, paramsScale * 2f);
                    mLimitMaxScale = mMaxScale * INT_TIME_2;
                }
                // Uses view and drawable centres, so the image is centred on both axes for gifs
                // and stills alike.
                matrix.postTranslate(getWidth() / 2 - drawableWidthF / 2f, getHeight() / 2 - drawableHeightF / 2f);
                //支持gif中心缩放
                matrix.postScale(paramsScale, paramsScale, viewWidthF * FLOAT_TIME_1F / 2f, viewHeightF / 2f);

            } else {// 高度大,消耗高度
                // Taken when the drawable is relatively taller than the view. The width fills the
                // view and the scale about the origin pins the image to the top. For example,
                // 540×2000 in 1080×1920 becomes 1080×4000.
                float tmpScale = viewWidthF / drawableWidthF;
                float paramsScale = tmpScale;
                if (mIsGif) {
                    paramsScale = getGifScale(drawableWidth, drawableHeight, viewWidth, viewHeight);
                } else {
                    mMaxScale = Math.max(mMaxScale, paramsScale * 2f);
                    mLimitMaxScale = mMaxScale * INT_TIME_2;
                }
                matrix.postScale(paramsScale, paramsScale, 0, 0);
            }
        }
        return matrix;
    }

    /**
     * Requires a drawable with a positive intrinsic size and a laid-out view. Drawables that
     * report no intrinsic size fail this check, and the gesture and zoom code then does nothing.
     */
    private boolean isReady() {
        return getDrawable() != null && getDrawable().getIntrinsicWidth() > 0 && getDrawable().getIntrinsicHeight() > 0 && getWidth() > 0 && getHeight() > 0;
    }

    private OnStateChangedListener mOnStateChangedListener;

    private void setInnerMatrix(Matrix innerMatrix) {
        mInnerMatrix = innerMatrix;
    }

    // FREE State
    private static final float DEFAULT_SCALE = 1.0F;

    /**
     * Smallest outer scale a pinch can reach.
     */
    private static final float MIN_SCALE = 0.7f;
    private static final float LIMIT_TIME_TAIL = 0.02f;
    private static final float FLOAT_TIME_4F = 4.0f;
    private static final float FLOAT_TIME_1F = 1.0f;
    private static final int INT_TIME_2 = 2;
    // max scale
    private float mMaxScale = FLOAT_TIME_4F;
    // 最大放大值
    private float mLimitMaxScale = 5f;

    // SCROLL State
    private FlingAnimator mFlingAnim;

    // fling 阻尼系数
    public static final float FLING_DAMPING_FACTOR = 0.9F;

    /**
     * Keeps scrolling after a fling, with the step shrinking by 0.9 on each animation update.
     */
    private class FlingAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {

        private float[] mVector;

        public FlingAnimator(float vectorX, float vectorY) {
            setFloatValues(0.0f, 1.0f);
            // The very long duration only keeps updates coming; the animation ends through
            // cancel() in onAnimationUpdate.
            setDuration(1000000L);
            addUpdateListener(this);

            mVector = new float[2];
            mVector[0] = vectorX;
            mVector[1] = vectorY;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            boolean needAnim = scrollBy(mVector[0], mVector[1]);
            mVector[0] *= FLING_DAMPING_FACTOR;
            mVector[1] *= FLING_DAMPING_FACTOR;

            // Stops when scrollBy could not move on either axis, or when the step drops below 1
            // px. With velocityX 3000 and velocityY 0 the first step is 50 px, and the step falls
            // under 1 px after 38 updates.
            if (!needAnim || MathHelper.getDistance(0.0F, 0.0F, mVector[0], mVector[1]) < 1.0F) {
                animation.cancel();
            }
        }

    }

    // SCALE State
    public static final int SCALE_ANIMATOR_DURATION = 200;

    /**
     * Running pinch-end or double-tap animation. Touch handling ignores moves and double taps
     * while it runs.
     */
    private ScaleAnimator mScaleAnim;

    /**
     * Toggles between the cap and the fit. It scales the outer matrix about the tap point, moves
     * that point to the view centre, corrects the edges as scaleEnd does, and animates there.
     */
    private void doubleTap(float focusX, float focusY) {
        if (!isReady()) {
            return;
        }
        if (mOnStateChangedListener != null) {
            mOnStateChangedListener.onScaleChange();
        }
        Matrix imgRealMatrix = MathHelper.getMatrix();
        getInnerMatrix(imgRealMatrix);
        float imgRealScale = MathHelper.getMatrixValue(imgRealMatrix)[Matrix.MSCALE_X];
        float currentScale = MathHelper.getMatrixValue(mOuterMatrix)[Matrix.MSCALE_X];

        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float maxScale = getMaxScale();
        float scale = calculateNextScale(imgRealScale, currentScale);

        scale = Math.min(scale, maxScale);
        scale = Math.max(scale, imgRealScale);
        Matrix resultMatrix = MathHelper.getMatrix(mOuterMatrix);
        // Turns the total target into a factor on the current outer matrix. With inner 0.5 and
        // outer 1, a target of 4 gives 8; a later tap at total 4 with target 0.5 gives 0.125,
        // which brings the outer scale back to 1.
        scale = scale / (imgRealScale * currentScale);
        resultMatrix.postScale(scale, scale, focusX, focusY);
        // For example, a tap at (200, 300) in a 1080×1920 view shifts the image by (340, 660).
        resultMatrix.postTranslate(viewWidth / 2.0F - focusX, viewHeight / 2.0F - focusY);

        Matrix imgFinalMatrix = MathHelper.getMatrix(imgRealMatrix);
        imgFinalMatrix.postConcat(resultMatrix);

        float deltaX = 0.0F;
        float deltaY = 0.0F;
        float imageWidth = getDrawable().getIntrinsicWidth() * FLOAT_TIME_1F;
        float imageHeight = getDrawable().getIntrinsicHeight() * FLOAT_TIME_1F;
        RectF tmpRect = MathHelper.getRectF(0.0F, 0.0F, imageWidth, imageHeight);
        imgFinalMatrix.mapRect(tmpRect);
        imageWidth = tmpRect.right - tmpRect.left;
        imageHeight = tmpRect.bottom - tmpRect.top;
        if (imageWidth < viewWidth) {
            deltaX = viewWidth / 2.0F - (tmpRect.right + tmpRect.left) / 2;
        } else if (tmpRect.left > 0.0F) {
            deltaX = -tmpRect.left;

        } else if (tmpRect.right < viewWidth) {
            deltaX = viewWidth - tmpRect.right;
        }

        if (imageHeight < viewHeight) {
            deltaY = viewHeight / 2.0F - (tmpRect.bottom + tmpRect.top) / 2;
        } else if (tmpRect.top > 0.0F) {
            deltaY = -tmpRect.top;

        } else if (tmpRect.bottom < viewHeight) {
            deltaY = viewHeight - tmpRect.bottom;
        }
        resultMatrix.postTranslate(deltaX, deltaY);
        cancelAllAnim();

        mScaleAnim = new ScaleAnimator(mOuterMatrix, resultMatrix);
        mScaleAnim.start();

        MathHelper.rectFGiven(tmpRect);
        MathHelper.matrixGiven(imgFinalMatrix);
        MathHelper.matrixGiven(resultMatrix);
        MathHelper.matrixGiven(imgRealMatrix);
    }

    private GestureDetector.OnGestureListener mSimpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // The second ACTION_DOWN of a double tap has already set SCROLL by the time this runs,
            // so this check passes for a plain double tap. It fails during a pinch.
            if (mPinchType == PINCH_TYPE_SCROLL && (mScaleAnim == null || !mScaleAnim.isRunning())) {
                doubleTap(e.getX(), e.getY());
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Flings arrive on ACTION_UP, after the switch has reset the mode to FREE, so this
            // runs only for one-finger flings and not after a pinch.
            if (mPinchType == PINCH_TYPE_FREE && (mScaleAnim == null || !mScaleAnim.isRunning())) {
                fling(velocityX, velocityY);
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Clicks come only from here, after the detector has ruled out a double tap.
            if (mOnClickListener != null) {
                mOnClickListener.onClick(ScaleImageView.this);
            }
            return true;
        }
    };

    private void fling(float velocityX, float velocityY) {
        if (!isReady()) {
            return;
        }
        cancelAllAnim();

        // Each update scrolls by a sixtieth of the reported velocity before damping. For example,
        // 3000 gives a first step of 50 px.
        mFlingAnim = new FlingAnimator(velocityX / 60.0f, velocityY / 60.0f);
        mFlingAnim.start();
    }

    // 通知回调
    public interface OnStateChangedListener {

        /**
         * Called before the outer matrix changes on each pinch move and on each double tap.
         */
        void onScaleChange();

    }

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mInnerMatrix = new Matrix();
        mOuterMatrix = new Matrix();

        mScaleBase = 0.0F;

        mDefaultScale = DEFAULT_SCALE;
        mScaleCenter = new PointF();
        mIsGif = false;

        mGestureDetector = new GestureDetector(context, mSimpleOnGestureListener);
    }

    /**
     * Shows a resource centred at its own size. The id set here makes the next onGlobalLayout skip
     * the switch to MATRIX once.
     */
    public void placeholder(int placeholderId) {
        mAraeImgId = placeholderId;
        setScaleType(ScaleType.CENTER);
        setImageResource(placeholderId);
    }

    /**
     * Besides zoom state, limits and animations, it clears the view tag.
     */
    public void reSetState() {
        setTag(null);
        mOuterMatrix.reset();
        mPinchType = PINCH_TYPE_FREE;
        mLastMovePoint.set(0.0f, 0.0f);
        mScaleCenter.set(0.0f, 0.0f);
        mScaleBase = 0.0f;
        mMaxScale = FLOAT_TIME_4F;
        mLimitMaxScale = 5f;
        mDefaultScale = DEFAULT_SCALE;
        cancelAllAnim();
        invalidate();
    }

    /** Drops the shown image, with its zoom state and running animations. */
    public void release() {
        setImageDrawable(null);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mOnStateChangedListener = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        reSetState();
        super.setImageBitmap(bm);
    }

    /**
     * Read on each getInnerMatrix; it does not reset the zoom, so it should be set before the gif
     * is displayed.
     */
    public void setCurrentGifImage(boolean isGif) {
        mIsGif = isGif;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // If the superclass constructor sets an image, for example from a src attribute, this runs
        // before mOuterMatrix is assigned, and the null check skips the reset.
        if (mOuterMatrix != null) {
            reSetState();
        }
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        reSetState();
        super.setImageResource(resId);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Kept here and not passed to the superclass, so clicks are reported only by
        // onSingleTapConfirmed.
        this.mOnClickListener = listener;
    }

    @Override
    public void onGlobalLayout() {
        // The first layout after placeholder() keeps its CENTER scale type and clears the id; a
        // later layout switches to MATRIX once isReady() holds.
        if (mAraeImgId != -1) {
            mAraeImgId = -1;
            return;
        }
        if (!isReady()) {
            return;
        }
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Masking drops the pointer index bits, so pointer down and up events from any finger
        // reach their cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN: {
                cancelAllAnim();
                mPinchType = PINCH_TYPE_SCALE;
                // Any new pinch cancels animations and takes pointers 0 and 1 as its fingers.
                saveScaleContext(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // When pointer 0 or 1 lifts while a third finger is down, the pinch is re-seeded
                // with the two fingers that remain. The lifting pointer is still in this event, so
                // the remaining pair are at indexes 1 and 2, or 0 and 2.
                if (mPinchType == PINCH_TYPE_SCALE && event.getPointerCount() > 2) {
                    if ((event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT) == 0) {
                        saveScaleContext(event.getX(1), event.getY(1), event.getX(2), event.getY(2));
                    } else if ((event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT) == 1) {
                        saveScaleContext(event.getX(0), event.getY(0), event.getX(2), event.getY(2));
                    }
                }
                requestParentDisallowInterceptTouchEvent(false);
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                // A touch that lands during a scale animation does not cancel it and does not
                // enter SCROLL, so moves and double taps have no effect until it ends.
                if (mScaleAnim == null || !mScaleAnim.isRunning()) {
                    cancelAllAnim();
                    mPinchType = PINCH_TYPE_SCROLL;
                    mLastMovePoint.set(event.getX(), event.getY());
                }
                // Claims the gesture from the parent; scrollBy and the up cases give it back.
                requestParentDisallowInterceptTouchEvent(true);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // 缩放动画正在运行时忽略移动
                if (mScaleAnim != null && mScaleAnim.isRunning()) {
                    break;
                }
                if (mPinchType == PINCH_TYPE_SCROLL) {
                    scrollBy(event.getX() - mLastMovePoint.x, event.getY() - mLastMovePoint.y);
                    mLastMovePoint.set(event.getX(), event.getY());
                } else if (mPinchType == PINCH_TYPE_SCALE && event.getPointerCount() > 1) {
                    float currentDistance = MathHelper.getDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    float[] centerPoint = MathHelper.getCenterPoint(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    mLastMovePoint.set(centerPoint[0], centerPoint[1]);
                    scale(mScaleCenter, mScaleBase, currentDistance, mLastMovePoint);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (mPinchType == PINCH_TYPE_SCALE) {
                    scaleEnd();
                }
                mPinchType = PINCH_TYPE_FREE;
                requestParentDisallowInterceptTouchEvent(false);
                break;
            }
        }
        // Runs after the switch on purpose, so the detector's callbacks see the mode this event
        // set.
        mGestureDetector.onTouchEvent(event);

        // Always consuming keeps the rest of the gesture coming to this view.
        return true;
    }
}
