package com.garberex.appcompat.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A floating action button: one round main button in a frame; a click on it is reported to the
 * listener set with setFloatingButtonClickListener.
 */
public class COUIFloatingButton extends FrameLayout {

    /** Told when the main button is clicked. */
    public interface OnMainButtonClickListener {
        void onMainButtonClick();
    }

    private final ImageView mainFloatingButton;

    public COUIFloatingButton(Context context) {
        this(context, null);
    }

    public COUIFloatingButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIFloatingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mainFloatingButton = new ImageView(context);
        mainFloatingButton.setClickable(true);
        addView(mainFloatingButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public ImageView getMainFloatingButton() {
        return mainFloatingButton;
    }

    public void setFloatingButtonClickListener(OnMainButtonClickListener listener) {
        mainFloatingButton.setOnClickListener(listener == null ? null : v -> listener.onMainButtonClick());
    }
}
