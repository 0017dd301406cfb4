/*
 * Declares the operations a scroll engine must offer, with no implementation here. These cover
 * starting a scroll (optionally with a duration) or a fling within per-axis minimum and maximum
 * bounds, and advancing through computeScrollOffset. Callers can read current and final
 * coordinates, velocity and a settable progress value, abort or extend the animation, report
 * edges, spring back, and set friction and an interpolator.
 */
package x6;

import android.view.animation.Interpolator;

public  interface ScrollerEngine {
    public abstract boolean isFinished();

    public abstract int getCurrX();

    public abstract int getCurrY();

    public abstract float getCurrVelocity();

    public abstract void setFriction(float friction);

    public abstract int getFinalX();

    public abstract int getFinalY();

    public abstract float getCurrentProgress();

    public abstract void setCurrentProgress(float currentProgress);

    public abstract void abortAnimation();

    public abstract void extendAnimationUntil(int time);

    public abstract void startScroll(int startX, int startY, int dx, int dy);

    public abstract void startScroll(int startX, int startY, int dx, int dy, int duration);

    public abstract boolean computeScrollOffset();

    public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY);

    /**
     * Unlike the ten-argument overload, this one takes no overX and overY values.
     */
    public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY);

    public abstract void notifyHorizontalEdgeReached(int startX, int finalX, int overX);

    public abstract void notifyVerticalEdgeReached(int startY, int finalY, int overY);

    public abstract boolean springBack(int startX, int startY, int minX, int maxX, int minY, int maxY);

    public abstract void setInterpolator(Interpolator interpolator);
}
