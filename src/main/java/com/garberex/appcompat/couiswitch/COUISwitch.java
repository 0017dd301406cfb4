/*
 * Extends SwitchCompat so that a real change of checked state, made while the view is in a window,
 * gives a clock-tick haptic and a click sound. Each has its own flag, and both are on by default.
 */
package com.garberex.appcompat.couiswitch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.SoundEffectConstants;

import androidx.appcompat.widget.SwitchCompat;

/** A switch that may give a haptic tick and a click sound when its state changes. */
public class COUISwitch extends SwitchCompat {

    private boolean tactileFeedbackEnabled = true;
    private boolean shouldPlaySound = true;

    public COUISwitch(Context context) {
        super(context);
    }

    public COUISwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUISwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedbackEnabled = enabled;
    }

    /** Whether a state change gives haptic feedback. */
    public boolean isTactileFeedbackEnabled() {
        return tactileFeedbackEnabled;
    }

    public void setShouldPlaySound(boolean play) {
        shouldPlaySound = play;
    }

    @Override
    public void setChecked(boolean checked) {
        // Compared before super runs, so setting the state the switch already has gives no
        // feedback.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        // Changes made while the view is detached, such as an initial state set before it is
        // shown, stay silent.
        if (changed && isAttachedToWindow()) {
            if (tactileFeedbackEnabled) {
                performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
            }
            // The sound flag is independent of the haptic one, so either can be turned off alone.
            if (shouldPlaySound) {
                playSoundEffect(SoundEffectConstants.CLICK);
            }
        }
    }
}
