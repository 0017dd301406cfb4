/*
 * Adds a touch listener to each bound row that scales the row down on press and back to full size
 * on release or cancel. Click handling stays with the base preference.
 */
package com.garberex.appcompat.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.preference.COUIJumpPreference;

/**
 * A jump row that gives press feedback: the row shrinks a little while pressed and springs back on
 * release.
 */
public class COUIPressFeedbackJumpPreference extends COUIJumpPreference {

    /**
     * Pressed rows render at 98% size, so a row 360 px wide shows 352.8 px wide.
     */
    private static final float PRESSED_SCALE = 0.98f;

    public COUIPressFeedbackJumpPreference(Context context) {
        super(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The listener is set again on every bind, so a recycled row view gets this listener in
        // place of any earlier one.
        holder.itemView.setOnTouchListener((View v, MotionEvent event) -> {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                v.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(100).start();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                v.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
            }
            // Returning false leaves the event unconsumed, so the row still gets its normal press
            // and click handling.
            return false;
        });
    }
}
