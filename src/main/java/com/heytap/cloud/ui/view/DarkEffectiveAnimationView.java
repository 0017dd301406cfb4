/*
 * An animation view that picks a light or dark animation by the night mode of its context.
 * setThemeAnimations stores the pair and loads one at once; once both are stored, setAnimation
 * ignores its argument and reloads the matching theme animation.
 */
package com.heytap.cloud.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.oplus.anim.EffectiveAnimationView;

import ui.darkmode.DarkModeUtils;

/**
 * 根据深色和浅色加载对应的动画
 *
 */
public class DarkEffectiveAnimationView extends EffectiveAnimationView {

    private String lightAnimation;
    private String darkAnimation;

    public DarkEffectiveAnimationView(Context context) {
        super(context);
    }

    public DarkEffectiveAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DarkEffectiveAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setThemeAnimations(@NonNull String light, @NonNull String dark) {
        this.lightAnimation = light;
        this.darkAnimation = dark;
        super.setAnimation(DarkModeUtils.isNightMode(getContext()) ? darkAnimation : lightAnimation);
    }

    @Override
    @Deprecated
    public void setAnimation(String animName) {
        String animationToSet = animName;
        // For example, after setThemeAnimations("a", "b") in night mode, setAnimation("x") loads
        // "b"; with no pair set, "x" is passed through.
        if (lightAnimation != null && darkAnimation != null) {
            animationToSet = DarkModeUtils.isNightMode(getContext()) ? darkAnimation : lightAnimation;
        }
        super.setAnimation(animationToSet);
    }
}
