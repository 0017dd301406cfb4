/*
 * A three-column grid of twelve text keys that replaces the system keyboard for password entry.
 * The constructor builds every key and attaches click handlers. Those handlers read the listener
 * field at press time, so a listener set later still receives presses.
 */
package com.heytap.cloud.securepassword.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

/**
 * The secure password's own number pad (the system keyboard stays hidden): digits 1-9, 0 and delete in
 * three columns; each press goes to the listener with its code (the digit, or -12 for delete) and value.
 */
public class NumberKeyboardView extends GridLayout {
    /**
     * Reported as the primary code for the delete key, outside the digit range 0-9.
     */
    public static final int KEY_DELETE = -12;

    public interface OnNumberKeyboardListener {
        void onKeyClick(int primaryCode, String value);
    }

    private OnNumberKeyboardListener listener;

    public NumberKeyboardView(Context context) {
        this(context, null);
    }

    public NumberKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Twelve keys in three columns give four rows, with 1-2-3 on top and blank, 0, delete at
        // the bottom.
        setColumnCount(3);
        // The empty string is a blank spacer that keeps 0 in the middle column.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "\u232B"};
        for (String key : keys) {
            TextView view = new TextView(context);
            view.setText(key);
            view.setTextSize(24);
            view.setGravity(Gravity.CENTER);
            // 56 scaled by screen density, so at density 2.0 the minimum height is 112 pixels.
            view.setMinHeight((int) (56 * getResources().getDisplayMetrics().density));
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 1f),
                    GridLayout.spec(GridLayout.UNDEFINED, 1f));
            // Width 0 with column weight 1 makes the three columns share the row width equally.
            lp.width = 0;
            view.setLayoutParams(lp);
            // The spacer gets no click listener or description, so pressing it reports nothing.
            if (!key.isEmpty()) {
                final boolean delete = "\u232B".equals(key);
                view.setContentDescription(delete ? "delete" : key);
                view.setOnClickListener(v -> {
                    if (listener != null) {
                        // A digit key sends its number, so "7" minus '0' gives 7 with value "7".
                        // Delete sends -12 with an empty value.
                        listener.onKeyClick(delete ? KEY_DELETE : key.charAt(0) - '0', delete ? "" : key);
                    }
                });
            }
            addView(view);
        }
    }

    public void setOnNumberKeyboardListener(OnNumberKeyboardListener listener) {
        this.listener = listener;
    }
}
