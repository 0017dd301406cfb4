/*
 * Turns each show method into a fixed sequence: cancel any pending delayed loading, clear the
 * children, let a subclass fill in the content for that state, then attach the view. Loading can
 * be delayed by posting a Runnable through HandlerUtils. Any later state change, hide or
 * cancelPending removes that Runnable, so a slow loading prompt cannot replace a state chosen
 * after it.
 */
package com.cloud.base.commonsdk.widget.prompt;

import android.content.Context;
import android.util.AttributeSet;

import com.cloud.base.commonsdk.baseutils.HandlerUtils;

public abstract class BasePromptView extends AbsPromptView {
    /**
     * Holds the most recently posted delayed-loading Runnable; each delayed call replaces it, so
     * removal always targets the latest one.
     */
    private Runnable delayedDismiss;

    public BasePromptView(Context context) {
        this(context, null);
    }

    public BasePromptView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasePromptView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void cancelPending() {
        super.cancelPending();
        HandlerUtils.removeCallbacks(delayedDismiss);
    }

    @Override
    public void hide() {
        super.hide();
        HandlerUtils.removeCallbacks(delayedDismiss);
    }

    @Override
    public final void showNoContent() {
        // Cancelling first stops a pending loading prompt from overwriting this state once it
        // fires.
        HandlerUtils.removeCallbacks(delayedDismiss);
        // Clearing children makes sure only the new state's content is present.
        removeAllViews();
        fillNoContent();
        // show returns early when already shown, so switching between states only swaps the
        // content.
        show();
    }

    @Override
    public final void showNoFiles() {
        HandlerUtils.removeCallbacks(delayedDismiss);
        removeAllViews();
        fillNoFiles();
        show();
    }

    @Override
    public final void showNetworkError() {
        HandlerUtils.removeCallbacks(delayedDismiss);
        removeAllViews();
        fillNetworkError();
        show();
    }

    @Override
    public final void showLoadingDelayed(int delayMillis, CompletionCallback callback) {
        HandlerUtils.removeCallbacks(delayedDismiss);
        // For example, 0 or -5 shows loading at once, while 300 posts the Runnable to run after
        // 300 milliseconds.
        if (delayMillis <= 0) {
            showLoadingThen(callback);
        } else {
            delayedDismiss = new Runnable() {
                @Override
                public void run() {
                    showLoadingThen(callback);
                }
            };
            HandlerUtils.postDelayed(delayedDismiss, delayMillis);
        }
    }

    @Override
    public final void showNoContacts() {
        HandlerUtils.removeCallbacks(delayedDismiss);
        removeAllViews();
        fillNoContacts();
        show();
    }

    @Override
    public final void showNoFavorites() {
        HandlerUtils.removeCallbacks(delayedDismiss);
        removeAllViews();
        fillNoFavorites();
        show();
    }

    @Override
    public final void showNoSearchResults() {
        HandlerUtils.removeCallbacks(delayedDismiss);
        removeAllViews();
        fillNoSearchResults();
        show();
    }

    protected abstract void fillNoContent();

    protected abstract void fillNetworkError();

    protected abstract void fillLoading();

    protected abstract void fillNoFavorites();

    protected abstract void fillNoContacts();

    protected abstract void fillNoFiles();

    protected abstract void fillNoSearchResults();

    /**
     * Runs the callback right after the loading content is attached, on the same thread that ran
     * this method.
     */
    public final void showLoadingThen(CompletionCallback callback) {
        removeAllViews();
        fillLoading();
        show();

        if (callback != null) {
            callback.onComplete();
        }
    }
}
