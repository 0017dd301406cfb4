/*
 * Moves a ViewPager2 forward by one page with an animated fake drag instead of an instant jump.
 * snap measures one page along the pager's orientation plus a configurable offset, then fakeDrag
 * runs a ValueAnimator from 0 to 1 whose updates feed dragBy, which turns each frame's progress
 * into the pixel change since the previous frame. The pager is held weakly so this helper does not
 * keep the view alive.
 */
package pager;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.viewpager2.widget.ViewPager2;

import anim.SimpleAnimatorListener;

import java.lang.ref.WeakReference;

public class PageSnapper {
    private final WeakReference<ViewPager2> pagerRef;
    private long duration = 200;
    private Interpolator interpolator = new LinearInterpolator();
    private int offset = 0;


    public PageSnapper(ViewPager2 viewPager2) {
        pagerRef = new WeakReference<>(viewPager2);
    }

    /**
     * Does nothing while another fake drag is running. lastOffset is a one-element array so the
     * update lambda and the end listener share the distance already dragged; the end listener
     * resets it to 0.
     */
    private void fakeDrag(ViewPager2 viewPager2, boolean forward, int i) {
        if (viewPager2.isFakeDragging()) return;
        viewPager2.beginFakeDrag();
        float[] lastOffset = new float[]{0f};
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(valueAnimator -> dragBy(i, viewPager2, forward, lastOffset, valueAnimator));
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                viewPager2.endFakeDrag();
                lastOffset[0] = 0;
            }
        });
        animator.start();

    }

    private int getPageSize() {
        ViewPager2 viewPager2 = pagerRef.get();

        int size;
        // 0 is ViewPager2.ORIENTATION_HORIZONTAL, so width is used for horizontal pagers and
        // height otherwise; width 1080 with offset 16 gives a drag distance of 1096.
        if (viewPager2.getOrientation() == 0) {
            size = viewPager2.getWidth();
        } else {
            size = viewPager2.getHeight();
        }
        return size + this.offset;
    }

    /**
     * Drags only the change since the last frame: with distance 1000, progress 0.5 and 300 already
     * dragged, target is 500 and the pager moves by -200 when forward. The changes add up to the
     * full distance once progress reaches 1.
     */
    private static void dragBy(int distance, ViewPager2 viewPager2, boolean forward, float[] lastOffsetContainer, ValueAnimator animator) {
        float lastOffset = lastOffsetContainer[0];
        float target = (Float) animator.getAnimatedValue() * (float) distance;
        viewPager2.fakeDragBy(forward ? (-target + lastOffset) : (target - lastOffset));
        lastOffsetContainer[0] = target;
    }


    public void snap() {
        if (pagerRef.get() == null) return;
        fakeDrag(pagerRef.get(), true, getPageSize());
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

}
