/*
 * A top-tips banner whose marquee scrolls only when rolling is enabled and exactly one of the
 * positive and negative buttons has text. The marquee starts on attach and stops on detach, and
 * also follows ON_START and ON_STOP of the context when that context is a LifecycleOwner, which is
 * observed only while attached. The button setters record whether each button has text before
 * passing it on.
 */
package com.heytap.cloud.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.garberex.appcompat.tips.marquee.COUIMarqueeTopTips;

public class CloudMarqueeTopTipsView extends COUIMarqueeTopTips implements LifecycleEventObserver {

    private boolean supportRoll = true;
    private boolean hasPositiveButton;
    private boolean hasNegativeButton;

    public CloudMarqueeTopTipsView(@NonNull Context context) {
        this(context, null);
    }

    public CloudMarqueeTopTipsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudMarqueeTopTipsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * For example, positive "OK" with an empty negative rolls; both set or neither set does not
     * roll.
     */
    private boolean shouldRoll() {
        if (!supportRoll) {
            return false;
        }
        if (hasPositiveButton && hasNegativeButton) {
            return false;
        }
        return hasPositiveButton || hasNegativeButton;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a context that is itself a LifecycleOwner is observed, and only while attached; a
        // wrapped one gets no lifecycle events.
        if (getContext() instanceof LifecycleOwner) {
            ((LifecycleOwner) getContext()).getLifecycle().addObserver(this);
        }
        if (shouldRoll()) {
            startMarquee();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getContext() instanceof LifecycleOwner) {
            ((LifecycleOwner) getContext()).getLifecycle().removeObserver(this);
        }
        // Uses the same check as the start path, so a banner that never rolled is not stopped.
        if (shouldRoll()) {
            stopMarquee();
        }
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            if (shouldRoll()) {
                startMarquee();
            }
        } else if (event == Lifecycle.Event.ON_STOP) {
            if (shouldRoll()) {
                stopMarquee();
            }
        }
    }

    @Override
    public void setNegativeButton(CharSequence text) {
        // TextUtils.isEmpty treats null and "" alike, so clearing the text counts as having no
        // button.
        hasNegativeButton = !TextUtils.isEmpty(text);
        super.setNegativeButton(text);
    }

    @Override
    public void setPositiveButton(CharSequence text) {
        hasPositiveButton = !TextUtils.isEmpty(text);
        super.setPositiveButton(text);
    }

    /**
     * Read only at the next attach, detach or lifecycle event; it does not start or stop the
     * marquee itself.
     */
    public void setSupportRoll(boolean supportRoll) {
        this.supportRoll = supportRoll;
    }
}
