/*
 * Builds its four children in code, stacked and centred: an animation view on top, then a title, a
 * subtitle and an action button. Every text goes through setText, which shows a view only while
 * its text is non-empty, so the page starts as the image alone and grows as texts are set. The
 * animation view takes either an asset animation or a plain image. An animation starts by itself
 * only if auto-play was turned on before the file was set.
 */
package com.garberex.appcompat.emptyview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oplus.anim.EffectiveAnimationView;

/**
 * The page shown when a list is empty or failed: an animation or image, a title, a subtitle and
 * an action button; empty texts hide their views.
 */
public class COUIEmptyStateView extends LinearLayout {

    private final EffectiveAnimationView imageView;
    private final TextView titleView;
    private final TextView subtitleView;
    private final Button actionView;
    private boolean autoPlay;

    public COUIEmptyStateView(Context context) {
        this(context, null);
    }

    public COUIEmptyStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIEmptyStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new EffectiveAnimationView(context);
        titleView = new TextView(context);
        subtitleView = new TextView(context);
        actionView = new Button(context);
        titleView.setGravity(Gravity.CENTER);
        subtitleView.setGravity(Gravity.CENTER);
        // Only the image gets explicit wrap-content params. The text views get the vertical
        // LinearLayout default of full width and wrap-content height, and centre their text by
        // gravity.
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(titleView);
        addView(subtitleView);
        addView(actionView);
        // Null text hides all three text views until a setter gives them content.
        setText(titleView, null);
        setText(subtitleView, null);
        setText(actionView, null);
    }

    private static void setText(TextView view, CharSequence text) {
        view.setText(text);
        // TextUtils.isEmpty treats null and "" alike, so clearing a text hides its view and frees
        // its space, because GONE is used rather than INVISIBLE.
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setTitleText(CharSequence text) {
        setText(titleView, text);
    }

    public void setTitleText(int resId) {
        setText(titleView, getContext().getText(resId));
    }

    public void setSubtitleText(CharSequence text) {
        setText(subtitleView, text);
    }

    public void setSubtitleText(int resId) {
        setText(subtitleView, getContext().getText(resId));
    }

    public void setActionText(CharSequence text) {
        setText(actionView, text);
    }

    public void setActionText(int resId) {
        setText(actionView, getContext().getText(resId));
    }

    /**
     * The button stays hidden while its text is empty, so this listener can only fire once
     * setActionText has given it text.
     */
    public void setOnButtonClickListener(View.OnClickListener listener) {
        actionView.setOnClickListener(listener);
    }

    /** Shows the animation in the named asset file. */
    public void setAnimFileName(String fileName) {
        imageView.setAnimation(fileName);
        // autoPlay is read only here, so setAutoPlay must come before setAnimFileName; setImageRes
        // never starts playback.
        if (autoPlay) {
            imageView.playAnimation();
        }
    }

    public void setImageRes(int resId) {
        imageView.setImageResource(resId);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** Lays the page out again after its texts or image changed. */
    public void refreshView() {
        requestLayout();
        invalidate();
    }

    /** Plays the animation. */
    public void playAnimation() {
        imageView.playAnimation();
    }

    /** Stops the animation. */
    public void cancelAnimation() {
        imageView.cancelAnimation();
    }
}
