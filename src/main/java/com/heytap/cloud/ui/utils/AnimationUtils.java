package com.heytap.cloud.ui.utils;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.PathInterpolator;
import android.view.animation.ScaleAnimation;

/** The press feedback of icons: shrink while pressed, grow back on release. */
public final class AnimationUtils {

    private static final float PRESS_SCALE = 0.92f;
    private static final long PRESS_DURATION_MS = 200L;
    private static final long RESET_DURATION_MS = 340L;

    private AnimationUtils() {
    }

    /** The scale a pressed view shrinks to. */
    public static float getScale(View view) {
        return PRESS_SCALE;
    }

    public static Animation createScaleAnimation(View view) {
        float to = getScale(view);
        ScaleAnimation animation = new ScaleAnimation(1f, to, 1f, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(PRESS_DURATION_MS);
        animation.setFillAfter(true);
        animation.setInterpolator(new PathInterpolator(0.4f, 0f, 0.2f, 1f));
        return animation;
    }

    /** Grows the view back from the given scale to its own size. */
    public static Animation createResetAnimation(View view, float fromScale) {
        ScaleAnimation animation = new ScaleAnimation(fromScale, 1f, fromScale, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(RESET_DURATION_MS);
        animation.setInterpolator(new PathInterpolator(0.4f, 0f, 0.2f, 1f));
        return animation;
    }

    /** Follows the press animation's scale over the same time. */
    public static ValueAnimator createValueAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(1f, PRESS_SCALE);
        animator.setDuration(PRESS_DURATION_MS);
        return animator;
    }
}
