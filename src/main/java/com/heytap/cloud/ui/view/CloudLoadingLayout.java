/*
 * A RelativeLayout base that switches a screen between loading, error, empty and data states.
 * Subclasses either return custom views, which the show methods toggle in place by visibility, or
 * build content into this layout, which is then added full size to a parent (the activity's decor
 * view by default). The atomic showing flag records that a non-data state is up: attachToDecor
 * sets it, and hideLoading clears it, removes or hides the loading state and reveals the data
 * view. A delayed show is posted as a runnable, and hideLoading, reset, cancelPending, detach and
 * the error and empty methods cancel it.
 */
package com.heytap.cloud.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * From loading to the loading of the next state (data).
 *
 */
public abstract class CloudLoadingLayout extends RelativeLayout {

    /**
     * Container this layout is added to; when null, attachToDecor fills it with the activity's
     * decor view, and setParentView can set it beforehand.
     */
    protected ViewGroup parentView;

    /**
     * Runnable from the most recent showLoadingDelayed call; removeCallbacks with it cancels that
     * pending show.
     */
    protected Runnable delayedTask;

    /**
     * True while a non-data state is shown; it stops attachToDecor from adding twice and makes a
     * repeated hideLoading only cancel.
     */
    private AtomicBoolean showing = new AtomicBoolean(false);

    public CloudLoadingLayout(Context context) {
        this(context, null);
    }

    public CloudLoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Drops a delayed show posted by showLoadingDelayed and leaves what is on screen unchanged.
     */
    public void cancelPending() {
        removeCallbacks(delayedTask);
    }

    /**
     * The create methods run only when the matching custom view is null, after removeAllViews, so
     * each fills an empty layout before it is attached.
     */
    protected abstract void createErrorView();

    protected abstract void createLoadingView();

    protected abstract void createEmptyView();

    protected abstract void createEmptyStateView();

    /**
     * A non-null custom view switches the show methods to toggling its visibility instead of
     * building content and attaching this layout.
     */
    protected abstract View getCustomLoadingView();

    protected abstract View getCustomErrorView();

    protected abstract View getCustomEmptyView();

    /**
     * Content hidden while a state is shown and made visible again by hideLoading; a null view is
     * simply not toggled.
     */
    protected abstract View getDataView();

    protected void showDataView() {
        View view = getDataView();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Remove this {@link CloudLoadingLayout}
     */
    public void hideLoading() {
        // A second call without a show in between only drops a pending delayed show, so the data
        // view is not shown twice and no parent is touched.
        if (!showing.get()) {
            removeCallbacks(delayedTask);
            return;
        }
        // Cleared before any view work so a later show can attach again.
        showing.set(false);
        View customLoadingView = getCustomLoadingView();
        // Only the custom loading view is hidden here; without one, the whole layout is taken out
        // of its parent.
        if (customLoadingView != null) {
            customLoadingView.setVisibility(View.GONE);
        } else {
            ViewParent parent = getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(this);
            }
        }

        // Cancels a delayed show still pending so it cannot appear over the data view.
        removeCallbacks(delayedTask);
        showDataView();
    }

    protected void hideDataView() {
        View view = getDataView();
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Remove all children of this {@link CloudLoadingLayout}, then remove this.
     *
     * @see #hideLoading()
     */
    public final void reset() {
        // Cancel, clear children, then hide; if nothing is showing, hideLoading only cancels again
        // and the data view is not touched.
        removeCallbacks(delayedTask);
        removeAllViews();
        hideLoading();
    }

    public void attachToDecor() {
        if (showing.get()) {
            return;
        }
        showing.set(true);
        if (parentView == null) {
            Activity activity = findActivity(getContext());
            if (activity == null) {
                return;
            }
            parentView = (ViewGroup) activity.getWindow().getDecorView();
        }
        // addView rejects a view that already has a parent, so any current parent is detached
        // first.
        if (getParent() != null) {
            ((ViewGroup) (getParent())).removeView(this);
        }
        // MATCH_PARENT in both directions makes the state cover the whole parent.
        parentView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        parentView.setVisibility(View.VISIBLE);
    }

    /**
     * Unwraps the ContextWrapper chain through getBaseContext until an Activity appears; for
     * example, a theme wrapper around an Activity yields that Activity, while an application
     * context yields null.
     */
    private Activity findActivity(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        while (context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
            if (context instanceof Activity) {
                return (Activity) context;
            }
        }
        return null;
    }

    private void showLoadingNow(LoadingCallback listener) {
        showLoading(listener);
    }

    /**
     * time is the postDelayed delay in milliseconds; 0 or less shows at once, and otherwise the
     * previous pending show is replaced, so with 300 the loading state appears after 300 ms unless
     * hideLoading or cancelPending runs first.
     */
    public final void showLoadingDelayed(int time, LoadingCallback listener) {
        removeCallbacks(delayedTask);
        if (time <= 0) {
            showLoading(listener);
        } else {
            postDelayed(delayedTask = () -> showLoadingNow(listener), time);
        }
    }

    /**
     * The listener runs synchronously once the loading state is shown, in both branches.
     */
    public final void showLoading(LoadingCallback listener) {
        removeAllViews();

        if (getCustomLoadingView() == null) {
            createLoadingView();
            attachToDecor();
        } else {
            // The custom branch never calls attachToDecor, so it sets the flag itself for
            // hideLoading to see.
            showing.set(true);
            getCustomLoadingView().setVisibility(View.VISIBLE);
            hideDataView();
        }
        if (listener != null) {
            listener.onLoaded();
        }
    }

    /**
     * Both branches hide the data view; the custom branch also hides the custom loading view so
     * the error view replaces it.
     */
    public final void showError() {
        removeCallbacks(delayedTask);
        if (getCustomErrorView() == null) {
            removeAllViews();
            createErrorView();
            attachToDecor();
        } else {
            showing.set(true);
            getCustomErrorView().setVisibility(View.VISIBLE);
            if (getCustomLoadingView() != null) {
                getCustomLoadingView().setVisibility(View.GONE);
            }
        }
        hideDataView();
    }

    public final void showEmpty() {
        removeCallbacks(delayedTask);
        if (getCustomEmptyView() == null) {
            removeAllViews();
            createEmptyView();
            attachToDecor();
        } else {
            showing.set(true);
            getCustomEmptyView().setVisibility(View.VISIBLE);
            if (getCustomLoadingView() != null) {
                getCustomLoadingView().setVisibility(View.GONE);
            }
        }
        hideDataView();
    }

    /**
     * Shares the custom empty view with showEmpty; the two differ only in the view built when no
     * custom one exists.
     */
    public final void showEmptyState() {
        removeCallbacks(delayedTask);
        if (getCustomEmptyView() == null) {
            removeAllViews();
            createEmptyStateView();
            attachToDecor();
        } else {
            showing.set(true);
            getCustomEmptyView().setVisibility(View.VISIBLE);
            if (getCustomLoadingView() != null) {
                getCustomLoadingView().setVisibility(View.GONE);
            }
        }
        hideDataView();
    }

    /**
     * Takes effect on the next attachToDecor, which detaches this layout from any old parent
     * before adding it here.
     */
    public void setParentView(ViewGroup view) {
        parentView = view;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels a pending delayed show so it does not run after the view leaves the window.
        removeCallbacks(delayedTask);
        super.onDetachedFromWindow();
    }

    /**
     * onLoaded is called by showLoading right after the loading state is displayed, not when data
     * arrives.
     */
    public interface LoadingCallback {
        void onLoaded();
    }
}
