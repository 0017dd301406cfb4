/*
 * A preference row whose widget area holds a button. Every constructor chains to the four-argument
 * one, which inflates the button layout and caches the button for the getter and the
 * click-listener setter.
 */
package com.heytap.cloud.ui.view.preferenceitemview;

import com.heytap.cloud.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.garberex.appcompat.button.COUIButton;

public class CloudButtonPreferenceItemView extends CloudPreferenceItemView {

    private COUIButton button;

    public CloudButtonPreferenceItemView(Context context) {
        this(context, null);
    }

    public CloudButtonPreferenceItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudButtonPreferenceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CloudButtonPreferenceItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // button widget layout
        setWidgetView(2131493117);
        // Looked up after setWidgetView so the search sees the freshly inflated button layout.
        button = findViewById(R.id.button_primary);
    }

    public COUIButton getButton() {
        return button;
    }

    /**
     * Forwards the listener to the cached button, the same as calling
     * getButton().setOnClickListener.
     */
    public void setButtonClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }
}
