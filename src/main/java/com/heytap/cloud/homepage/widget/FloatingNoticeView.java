/*
 * A floating notice that moves between two horizontal positions. Fully shown is translationX 0.
 * Partly hidden means slid until only 22 dp remain, with a success icon fading in as the text,
 * background and action fade out. show binds a FloatingNotice and slides the view back in when it
 * is not at 0. hidePartWithAnimation and showCompleteWithAnimation each run a 400 ms AnimatorSet
 * that is built on first use and reused, and hide removes the view from layout. Clicks, hiding and
 * text changes go to one optional listener.
 */
package com.heytap.cloud.homepage.widget;

import com.heytap.cloud.R;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.garberex.appcompat.progressbar.COUICircleProgressBar;
import com.heytap.cloud.commonbase.utils.DisplayUtils;
import com.heytap.cloud.homepage.model.FloatingNotice;

import utils.CloudLog;

import imageloader.ImageLoader;
import com.bumptech.glide.RequestBuilder;

public class FloatingNoticeView extends FrameLayout {
    private static final String TAG = "FloatingNoticeView";
    private COUICircleProgressBar progressBar;
    private AppCompatImageView iconView;
    private TextView textView;
    private View actionView;
    private View backgroundView;
    private View successView;
    /**
     * Built using the width measured on first use and reused afterwards, so a later width change
     * keeps the old slide distance.
     */
    private AnimatorSet hideAnimator;
    private AnimatorSet completeAnimator;
    /**
     * Optional; every callback checks it for null first.
     */
    private FloatingNoticeViewListener listener = null;

    public FloatingNoticeView(@NonNull Context context) {
        this(context, null);
    }

    public FloatingNoticeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingNoticeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void cancelCompleteAnimator() {
        if (completeAnimator != null) {
            completeAnimator.cancel();
        }
    }

    /**
     * Width minus 22 dp. For a 300 px view at density 3 this is 300 - 66 = 234 px of shift,
     * leaving 66 px on screen.
     */
    private int getHiddenTranslationX(int floatingViewWidth) {
        return floatingViewWidth - DisplayUtils.dpToPx(22);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cloud_view_floating_notice, this, true);
        progressBar = findViewById(R.id.circle_progress);
        iconView = findViewById(R.id.icon);
        textView = findViewById(R.id.text);
        actionView = findViewById(R.id.action);
        successView = findViewById(R.id.action_success);
        backgroundView = findViewById(R.id.view_background);
        // The success icon starts transparent; the hide animation fades it in and the show
        // animation fades it out.
        successView.setAlpha(0);
    }

    /**
     * Compares floats exactly against the target offset, so this is true only once the hide
     * animation has finished, not partway through.
     */
    private boolean isPartHidden() {
        return getTranslationX() == getHiddenTranslationX(getMeasuredWidth());
    }

    private boolean isFullyShown() {
        return getTranslationX() == 0;
    }

    private void onHideAlphaUpdate(ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue();
        setViewAlpha(alpha);

    }

    private void onHideIconAlphaUpdate(ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue();
        successView.setAlpha(alpha);
    }

    private void onActionClicked(FloatingNotice floatingNotice, View v) {
        // click then hide.
        hide();
        // hide() runs first, so the listener receives onHide before onActionClick.
        if (listener != null) {
            listener.onActionClick(floatingNotice);
        }
    }

    private void onRootClicked(FloatingNotice floatingNotice, View v) {
        if (listener != null) {
            listener.onRootClick(floatingNotice);
        }
    }

    private void onShowAlphaUpdate(ValueAnimator animation) {
        setViewAlpha((float) animation.getAnimatedValue());
    }

    private void onShowIconAlphaUpdate(ValueAnimator animation) {
        successView.setAlpha((float) animation.getAnimatedValue());
    }

    /**
     * onTextChanged fires only when both the old and the new text are non-empty and differ, so the
     * first text and changes to or from empty are not reported. The new text is set only after the
     * callback.
     */
    private void setText(FloatingNotice floatingNotice) {
        if (!TextUtils.isEmpty(floatingNotice.getText()) && !TextUtils.isEmpty(textView.getText())) {
            if (!floatingNotice.getText().contentEquals(textView.getText())) {
                if (listener != null) {
                    listener.onTextChanged(floatingNotice);
                }
            }
        }
        textView.setText(floatingNotice.getText());
    }

    private void setViewAlpha(float alpha) {
        backgroundView.setAlpha(alpha);
        textView.setAlpha(alpha);
        actionView.setAlpha(alpha);
    }

    /**
     * Tells the listener, cancels any pending or running show animation, then sets the view to
     * GONE.
     */
    public void hide() {
        if (listener != null) {
            listener.onHide();
        }
        cancelCompleteAnimator();
        setVisibility(GONE);
        CloudLog.debug(TAG, "hide");
    }

    /**
     * Slides the view mostly out of sight, fading the content out and the success icon in.
     */
    public void hidePartWithAnimation() {
        // Cancelling the show first lets a hide interrupt a delayed or running show. The method
        // then returns early if the view is unmeasured, a hide is already running, or it is
        // already partly hidden.
        cancelCompleteAnimator();
        int floatingViewWidth = getMeasuredWidth();
        if (floatingViewWidth <= 0) {
            CloudLog.debug(TAG, "hidePartWithAnimation floatingViewWidth：" + floatingViewWidth);
            return;
        }

        if (hideAnimator != null && hideAnimator.isRunning()) {
            CloudLog.debug(TAG, "hidePartWithAnimation isRunning true");
            return;
        }

        if (isPartHidden()) {
            CloudLog.debug(TAG, "hidePartWithAnimation isHidePart");
            return;
        }

        if (hideAnimator == null) {
            int moveDistance = getHiddenTranslationX(floatingViewWidth);
            CloudLog.debug(TAG, "hidePartWithAnimation moveDistance:" + moveDistance);
            ObjectAnimator showAnimation = ObjectAnimator.ofFloat(this, "translationX", 0, moveDistance);

            ValueAnimator alphaAnimation = ValueAnimator.ofFloat(1f, 0f);
            alphaAnimation.addUpdateListener(animation -> onHideAlphaUpdate(animation));

            ValueAnimator iconAlphaAnimation = ValueAnimator.ofFloat(0f, 1f);
            iconAlphaAnimation.addUpdateListener(animation -> onHideIconAlphaUpdate(animation));

            hideAnimator = new AnimatorSet();
            hideAnimator.playTogether(showAnimation, alphaAnimation, iconAlphaAnimation);
            hideAnimator.setDuration(400);
        }


        // The animation's start value is fixed at 0, so a reused set starting from a mid-way
        // position jumps to 0 before sliding out.
        hideAnimator.start();
    }

    public void setFloatingNoticeViewListener(FloatingNoticeViewListener listener) {
        this.listener = listener;
    }

    public void show(FloatingNotice floatingNotice) {
        // A null notice or empty text sets the view to GONE without calling the listener.
        if (floatingNotice == null || TextUtils.isEmpty(floatingNotice.getText())) {
            CloudLog.error(TAG, "show gone " + floatingNotice);
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // a progress of -1 means no progress to show

        if (floatingNotice.getProgress() == -1) {
            progressBar.setVisibility(GONE);
        } else {
            progressBar.setVisibility(VISIBLE);
            progressBar.setProgress(floatingNotice.getProgress());
        }
        ((RequestBuilder) ImageLoader.with(getContext()).load(floatingNotice.getIconUrl())
                .placeholder(R.drawable.ic_contact_logo_new)).into(iconView);

        setText(floatingNotice);

        // Both click listeners are replaced on every show, so clicks report the most recently
        // bound notice.
        this.actionView.setOnClickListener(v -> onActionClicked(floatingNotice, v));
        setOnClickListener(v -> onRootClicked(floatingNotice, v));

        // Any position other than 0, whether partly hidden or mid-animation, triggers the delayed
        // slide back in.
        if (!isFullyShown()) {
            showCompleteWithAnimationDelay();
        }
    }

    /**
     * Show the complete animation.
     *
     * @param delayMillis - the real animation will delay the time.
     */
    public void showCompleteWithAnimation(long delayMillis) {
        CloudLog.debug(TAG, "showCompleteWithAnimation delayMillis:" + delayMillis);
        // Does nothing before layout (width 0), when already at translationX 0, or while a show is
        // running.
        int floatingViewWidth = getMeasuredWidth();
        if (floatingViewWidth <= 0) {
            return;
        }
        if (isFullyShown()) {
            return;
        }
        if (completeAnimator != null && completeAnimator.isRunning()) {
            CloudLog.debug(TAG, "showCompleteWithAnimation isRunning");
            return;
        }

        if (completeAnimator == null) {
            int moveDistance = getHiddenTranslationX(floatingViewWidth);

            CloudLog.debug(TAG, "showCompleteWithAnimation moveDistance:" + moveDistance);
            ObjectAnimator showAnimation = ObjectAnimator.ofFloat(this, "translationX", moveDistance, 0);
            ValueAnimator alphaAnimation = ValueAnimator.ofFloat(0f, 1f);
            alphaAnimation.addUpdateListener(animation -> onShowAlphaUpdate(animation));

            ValueAnimator iconAlphaAnimation = ValueAnimator.ofFloat(1f, 0f);
            iconAlphaAnimation.addUpdateListener(animation -> onShowIconAlphaUpdate(animation));

            completeAnimator = new AnimatorSet();
            completeAnimator.playTogether(showAnimation, alphaAnimation, iconAlphaAnimation);
            completeAnimator.setDuration(400);
        }

        // The delay is set on every start, so the shared set uses whichever delay the latest
        // caller passed.
        completeAnimator.setStartDelay(delayMillis);
        completeAnimator.start();
    }

    /**
     * Show the complete animation after a short delay.
     */
    public void showCompleteWithAnimationDelay() {
        CloudLog.debug(TAG, "showCompleteWithAnimationDelay");
        // A show that has already started, delayed or running, is left to finish. Otherwise the
        // animation starts from the beginning after 150 ms.
        if (completeAnimator != null && completeAnimator.isStarted()) {
            return;
        }
        // Reached only when the animator is null or not started. Cancelling here clears any
        // leftover state before the 150 ms start.
        cancelCompleteAnimator();
        showCompleteWithAnimation(150);
    }

    public interface FloatingNoticeViewListener {
        void onActionClick(FloatingNotice floatingNotice);

        void onRootClick(FloatingNotice floatingNotice);

        void onHide();

        void onTextChanged(FloatingNotice floatingNotice);
    }
}
