/*
 * Lays out one row of children in a fixed order: icon, tip text, negative button, positive button
 * and close button. Only the text is visible at first. Each setter for the icon, a button label or
 * the close drawable also shows or hides that child, depending on whether the value is null or
 * empty. The text is single-line with a marquee that repeats forever. startMarquee and stopMarquee
 * turn the scrolling on and off through the text view's selected state. The click listeners are
 * stored directly on the buttons.
 */
package com.garberex.appcompat.tips.marquee;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A one-line tip across the top of a page: an icon, a text that scrolls (marquee) while running,
 * a negative and a positive text button and a close button; empty button texts hide them.
 */
public class COUIMarqueeTopTips extends LinearLayout {

    private final ImageView startIcon;
    private final TextView tipsText;
    private final TextView negativeButton;
    private final TextView positiveButton;
    private final ImageView closeButton;

    public COUIMarqueeTopTips(Context context) {
        this(context, null);
    }

    public COUIMarqueeTopTips(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIMarqueeTopTips(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        startIcon = new ImageView(context);
        tipsText = new TextView(context);
        // A marquee only works on a single-line TextView, so these three settings go together.
        tipsText.setSingleLine(true);
        tipsText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 makes the marquee repeat without end while it runs.
        tipsText.setMarqueeRepeatLimit(-1);
        negativeButton = new TextView(context);
        positiveButton = new TextView(context);
        closeButton = new ImageView(context);
        addView(startIcon);
        // Zero width with weight 1 lets the text take the space left between the icon and the
        // buttons.
        addView(tipsText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(negativeButton);
        addView(positiveButton);
        addView(closeButton);
        // Everything except the text starts hidden; the setters below show a child once it gets an
        // icon, label or drawable.
        startIcon.setVisibility(GONE);
        negativeButton.setVisibility(GONE);
        positiveButton.setVisibility(GONE);
        closeButton.setVisibility(GONE);
    }

    public void setTipsText(CharSequence text) {
        tipsText.setText(text);
    }

    public void setTipsTextColor(int color) {
        tipsText.setTextColor(color);
    }

    public void setStartIcon(Drawable icon) {
        startIcon.setImageDrawable(icon);
        // A null icon hides the view, so it takes no space in the row.
        startIcon.setVisibility(icon == null ? GONE : VISIBLE);
    }

    public void setNegativeButton(CharSequence text) {
        negativeButton.setText(text);
        // A null or empty label hides the button, and any other label shows it.
        negativeButton.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setPositiveButton(CharSequence text) {
        positiveButton.setText(text);
        positiveButton.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setNegativeButtonListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
    }

    public void setPositiveButtonListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }

    public void setCloseDrawable(Drawable drawable) {
        closeButton.setImageDrawable(drawable);
        // A null drawable hides the close button, so no invisible tap target is left behind.
        closeButton.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    public void setCloseBtnListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    /** Starts the text scrolling. */
    public void startMarquee() {
        // A TextView runs its marquee only while selected or focused, so selecting the text starts
        // the scroll without moving focus.
        tipsText.setSelected(true);
    }

    /** Stops the text scrolling. */
    public void stopMarquee() {
        tipsText.setSelected(false);
    }
}
