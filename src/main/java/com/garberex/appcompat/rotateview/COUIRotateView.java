package com.garberex.appcompat.rotateview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.heytap.cloud.R;

/** An arrow that points down while collapsed and turns up (animated or not) when expanded. */
public class COUIRotateView extends AppCompatImageView {

    private static final float COLLAPSED_DEGREES = 90f;
    private static final float EXPANDED_DEGREES = 270f;
    private static final long DURATION_MS = 300;

    private boolean expanded;

    public COUIRotateView(Context context) {
        this(context, null);
    }

    public COUIRotateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIRotateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getDrawable() == null) {
            setImageResource(R.drawable.coui_ic_jump_arrow);
        }
        setRotation(COLLAPSED_DEGREES);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        setExpanded(expanded, false);
    }

    /** Turns to the expanded or collapsed position. */
    public void setExpanded(boolean expanded, boolean animate) {
        this.expanded = expanded;
        float target = expanded ? EXPANDED_DEGREES : COLLAPSED_DEGREES;
        animate().cancel();
        if (animate) {
            animate().rotation(target).setDuration(DURATION_MS).start();
        } else {
            setRotation(target);
        }
    }

    /** Turns to the other position, animated. */
    public void toggle() {
        setExpanded(!expanded, true);
    }

    /** Turns to the collapsed position, animated. */
    public void collapse() {
        setExpanded(false, true);
    }

    /** Turns to the expanded position, animated. */
    public void expand() {
        setExpanded(true, true);
    }
}
