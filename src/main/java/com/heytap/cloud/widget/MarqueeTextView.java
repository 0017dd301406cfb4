/*
 * TextView whose marquee is switched by setMarqueeEnable rather than by real focus. isFocused
 * reports the marquee flag, and TextView only scrolls a marquee while it is focused.
 */
package com.heytap.cloud.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeTextView extends AppCompatTextView {

    private boolean marqueeEnabled = false;

    public MarqueeTextView(@NonNull Context context) {
        super(context);
    }

    public MarqueeTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // The marquee only runs while the view reports focus, so focus follows the marquee flag
    @Override
    public boolean isFocused() {
        return marqueeEnabled;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * The argument is the new marquee state; ellipsize switches between MARQUEE and END only when
     * that state actually changes.
     */
    public void setMarqueeEnable(boolean changed) {
        if (marqueeEnabled != changed) {
            marqueeEnabled = changed;
            if (changed) {
                setEllipsize(TextUtils.TruncateAt.MARQUEE);
            } else {
                setEllipsize(TextUtils.TruncateAt.END);
            }
            // The new state is sent through TextView's window-focus handling, which starts or
            // stops the marquee without waiting for a real focus event.
            onWindowFocusChanged(changed);
        }
    }
}
