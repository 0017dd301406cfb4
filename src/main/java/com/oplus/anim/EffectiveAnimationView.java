package com.oplus.anim;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Plays a vector animation (a raw resource or an asset file). An animation that cannot be loaded
 * leaves the view empty instead of failing.
 */
public class EffectiveAnimationView extends LottieAnimationView {

    private static final String TAG = "EffectiveAnimationView";

    public EffectiveAnimationView(Context context) {
        super(context);
        init();
    }

    public EffectiveAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EffectiveAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setFailureListener(error -> Log.w(TAG, "animation not loaded: " + error));
    }

    /** Scales the drawn animation about the view's centre. */
    public void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }
}
