/*
 * Builds a rounded, dark horizontal bar with a message that takes the free width and an action
 * label that stays hidden until one is set. make() creates the bar and finds the container it will
 * go into; show() adds it at the bottom with 16 dp margins, tells the listener and, if the
 * duration is positive, schedules dismiss(). dismiss() cancels that timer, removes the bar and
 * tells the listener. The bar is not reused across containers: the host is fixed when make() runs.
 */
package com.garberex.appcompat.snackbar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A one-line message bar at the bottom of the screen with an optional action; it hides itself
 * after its duration (ms). {@link #make} builds it, {@link #show} shows it.
 */
public class COUISnackBar extends LinearLayout {

    /** Status listener: {@link #onShown} when shown, {@link #onDismissed} when dismissed. */
    public interface OnStatusChangeListener {
        void onDismissed(COUISnackBar snackBar);

        void onShown(COUISnackBar snackBar);
    }

    private final TextView messageView;
    private final TextView actionView;
    /**
     * The container found by findHost when the bar was made; show() does nothing while it is null.
     */
    private ViewGroup host;
    /**
     * In milliseconds; zero or less means no timer, so the bar stays until dismiss() is called.
     */
    private int duration;
    private OnStatusChangeListener statusListener;
    /**
     * One Runnable instance, so removeCallbacks in dismiss() can cancel the same task that show()
     * posted.
     */
    private final Runnable dismissTask = this::dismiss;

    public COUISnackBar(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = Math.round(16 * density);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xF2333333);
        background.setCornerRadius(12 * density);
        setBackground(background);
        messageView = new TextView(context);
        messageView.setTextColor(0xFFFFFFFF);
        // Zero width with weight 1 gives the message all the width the action label does not use.
        addView(messageView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        actionView = new TextView(context);
        actionView.setTextColor(0xFF4DA3FF);
        actionView.setPadding(padding, 0, 0, 0);
        actionView.setVisibility(GONE);
        addView(actionView);
    }

    public static COUISnackBar make(View view, CharSequence message, int duration) {
        COUISnackBar snackBar = new COUISnackBar(view.getContext());
        snackBar.messageView.setText(message);
        snackBar.duration = duration;
        // The host is resolved here, so a bar made from a view always goes into that view's window
        // content or parent.
        snackBar.host = findHost(view);
        return snackBar;
    }

    private static ViewGroup findHost(View view) {
        Context context = view.getContext();
        // Unwraps context wrappers until it reaches an Activity or a context that is not a
        // wrapper.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            return ((Activity) context).findViewById(android.R.id.content);
        }
        // Without an Activity, the view itself is used if it is a container; otherwise its parent,
        // which is null for a detached view.
        return view instanceof ViewGroup ? (ViewGroup) view : (ViewGroup) view.getParent();
    }

    public CharSequence getMessage() {
        return messageView.getText();
    }

    public void setOnAction(int textId, View.OnClickListener listener) {
        actionView.setText(textId);
        actionView.setVisibility(VISIBLE);
        // Tapping the action runs the caller's listener first and then dismisses the bar.
        actionView.setOnClickListener(v -> {
            listener.onClick(v);
            dismiss();
        });
    }

    public void setOnStatusChangeListener(OnStatusChangeListener listener) {
        statusListener = listener;
    }

    public void show() {
        // Returns early if the bar is already attached, so a second show() neither adds it twice
        // nor starts a second timer.
        if (host == null || getParent() != null) {
            return;
        }
        int margin = Math.round(16 * getResources().getDisplayMetrics().density);
        // Bottom gravity in these FrameLayout params places the bar at the foot when the host is a
        // FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        params.setMargins(margin, margin, margin, margin);
        host.addView(this, params);
        if (statusListener != null) {
            statusListener.onShown(this);
        }
        if (duration > 0) {
            postDelayed(dismissTask, duration);
        }
    }

    public void dismiss() {
        // The timer is cancelled first, so a manual dismiss leaves no pending second call.
        removeCallbacks(dismissTask);
        // onDismissed fires only when the bar was actually attached, so calling dismiss() again
        // stays silent.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
            if (statusListener != null) {
                statusListener.onDismissed(this);
            }
        }
    }
}
