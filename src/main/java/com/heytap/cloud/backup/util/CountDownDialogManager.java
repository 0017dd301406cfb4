/*
 * Turns a dialog button into a countdown. startCountDown shows the dialog, finds the button and
 * runs a one-second CountDownTimer that shows a formatted count in a neutral colour and blocks
 * clicks. When the count ends, the button gets back its original text and its colour. A lifecycle
 * observer cancels the timer when the owner is destroyed. The fields hold the state of the current
 * countdown.
 */
package com.heytap.cloud.backup.util;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import utils.CloudLog;
import com.heytap.cloud.ui.utils.ResourceUtils;
import theme.ThemeUtils;

public class CountDownDialogManager {
    /**
     * -1 means unset, in which case the theme's primary colour is used once the countdown ends.
     */
    private int textColor = -1;
    /**
     * Seconds still to show; onTick displays this value and then decrements it.
     */
    private int countDownSeconds;
    private CharSequence originalText;
    private Button button;
    private CountDownTimer timer;

    private void bindLifecycle(LifecycleOwner lifecycleOwner) {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    // Checks the state on every event. Once destroyed, it cancels the timer and
                    // removes itself, so the countdown stops with its owner.
                    if (lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                        cancelTimer();
                        lifecycleOwner.getLifecycle().removeObserver(this);
                    }
                }
            });
        }
    }

    private void updateButton(Button baseButton, CharSequence originalText, int messageId, int value) {
        // A positive value shows the formatted count in the neutral colour and makes the button
        // unclickable. Zero or less restores the original text and the custom or primary colour.
        if (value > 0) {
            baseButton.setText(ResourceUtils.formatString(messageId, value));
            baseButton.setTextColor(ThemeUtils.getThemeColor(baseButton.getContext(), com.heytap.cloud.R.attr.couiColorSecondNeutral));
            baseButton.setClickable(false);
        } else {
            baseButton.setText(originalText);
            if (textColor != -1) {
                baseButton.setTextColor(textColor);
            } else {
                baseButton.setTextColor(ThemeUtils.getThemeColor(baseButton.getContext(), com.heytap.cloud.R.attr.couiColorPrimary));
            }
            baseButton.setClickable(true);
        }
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Returns silently on a null dialog or on a zero or negative message id, button id or show
     * time.
     */
    public void startCountDown(LifecycleOwner lifecycleOwner, Dialog dialog, int messageId, int buttonId, int showTime) {
        if (dialog == null) {
            return;
        }
        if (messageId <= 0) {
            return;
        }
        if (buttonId <= 0) {
            return;
        }
        if (showTime <= 0) {
            return;
        }

        try {
            if (!dialog.isShowing()) {
                dialog.show();
            }
            button = dialog.findViewById(buttonId);
            if (button == null) {
                CloudLog.error("CountDownDialogManager", "button is null");
                return;
            }
            CharSequence text = button.getText();
            originalText = text != null ? text : "";
            countDownSeconds = showTime;
            // Each tick shows countDownSeconds and then decrements it. E.g. with showTime 3 the
            // timer runs 3000 ms, the first tick shows 3 and the next shows 2. onFinish forces 0
            // and restores the button however many ticks ran.
            timer = new CountDownTimer(showTime * 1000L, 1000L) {
                @Override
                public void onTick(long l) {
                    button.setEnabled(false);
                    updateButton(button, originalText, messageId, countDownSeconds);
                    countDownSeconds--;
                }

                @Override
                public void onFinish() {
                    countDownSeconds = 0;
                    updateButton(button, originalText, messageId, countDownSeconds);
                    button.setEnabled(true);
                }
            };

            timer.start();

            // Bound after start so there is a timer to cancel. A null owner means no automatic
            // cancel, and the caller must call cancelTimer.
            bindLifecycle(lifecycleOwner);
        } catch (Exception e) {
            CloudLog.error("CountDownDialogManager", e.toString());
        }
    }
}
