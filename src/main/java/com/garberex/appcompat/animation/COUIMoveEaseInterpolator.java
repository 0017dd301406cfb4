package com.garberex.appcompat.animation;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/** The UI kit's move-ease curve: a quick start that settles slowly (cubic 0.3, 0, 0.1, 1). */
public class COUIMoveEaseInterpolator implements Interpolator {
    private final Interpolator curve = new PathInterpolator(0.3f, 0f, 0.1f, 1f);

    @Override
    public float getInterpolation(float input) {
        return curve.getInterpolation(input);
    }
}
