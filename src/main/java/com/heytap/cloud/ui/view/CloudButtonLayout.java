/*
 * Lays out its bound buttons side by side at equal width, and stacks them vertically at full width
 * once any visible TextView button needs more than its equal share. The choice is remade in each
 * onMeasure: orientation and each bound button's width and weight are rewritten before
 * LinearLayout measures. Only views passed to bindButton or addButton take part; other children
 * keep their own params.
 */
package com.heytap.cloud.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of bottom buttons of equal width; when a button's text does not fit its share of the
 * row, the buttons stack one above the other instead.
 */
public class CloudButtonLayout extends LinearLayout {
    /**
     * Bound buttons in registration order; bindButton keeps each view in it at most once.
     */
    private final List<View> buttons = new ArrayList<>();

    public CloudButtonLayout(Context context) {
        this(context, null);
    }

    public CloudButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** A button already in this layout (from its xml) joins the row. */
    public void bindButton(View button) {
        if (button != null && !buttons.contains(button)) {
            buttons.add(button);
            requestLayout();
        }
    }

    public void addButton(View button) {
        if (button == null) {
            return;
        }
        // A view that already has a parent is not added again, only registered.
        if (button.getParent() == null) {
            addView(button);
        }
        bindButton(button);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int available = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int visible = 0;
        boolean fits = true;
        for (View button : buttons) {
            if (button.getVisibility() != GONE) {
                visible++;
            }
        }
        // With no visible buttons or an unspecified width, fits stays true and the row stays
        // horizontal.
        if (visible > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // Integer share of the padded width: 1000px over 3 visible buttons gives 333 each, so
            // a text needing 340px stacks the whole row.
            int share = available / visible;
            for (View button : buttons) {
                if (button.getVisibility() != GONE && button instanceof TextView) {
                    TextView text = (TextView) button;
                    // The text is measured as one unwrapped line with the view's own paint, plus
                    // its left and right padding.
                    float wanted = text.getPaint().measureText(String.valueOf(text.getText()))
                            + text.getPaddingLeft() + text.getPaddingRight();
                    if (wanted > share) {
                        fits = false;
                    }
                }
            }
        }
        setOrientation(fits ? HORIZONTAL : VERTICAL);
        for (View button : buttons) {
            // Buttons whose params are not LinearLayout params keep them unchanged.
            if (button.getLayoutParams() instanceof LayoutParams) {
                LayoutParams params = (LayoutParams) button.getLayoutParams();
                // Horizontal: width 0 with weight 1 splits the row equally; vertical: each button
                // fills the width without weight.
                params.width = fits ? 0 : LayoutParams.MATCH_PARENT;
                params.weight = fits ? 1f : 0f;
            }
        }
        // The params are set before this call, so the measure pass that follows already uses them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
