package com.cloud.base.commonsdk.widget.prompt;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.heytap.cloud.commonbase.utils.ActivityUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base for full-area prompt states that attach themselves over a container when shown and detach
 * when hidden.
 */
public abstract class AbsPromptView extends RelativeLayout {
    /**
     * Guards show() and hide(), so repeated calls neither add the view twice nor try to remove it
     * twice.
     */
    private AtomicBoolean shown = new AtomicBoolean(false);
    private ViewGroup parentView;

    public AbsPromptView(Context context) {
        this(context, null);
    }

    public AbsPromptView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsPromptView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void showNoContent();

    public abstract void showNoFiles();

    public abstract void showNoSearchResults();

    public abstract void showNetworkError();

    /**
     * Shows the loading state after delayMillis milliseconds (immediately if not positive) and
     * then calls the callback, which may be null.
     */
    public abstract void showLoadingDelayed(int delayMillis, CompletionCallback callback);

    public abstract void showNoContacts();

    public abstract void showNoFavorites();

    /**
     * Removes this view from its parent if it is currently shown.
     */
    public void hide() {
        if (!shown.get()) {
            return;
        }
        shown.set(false);
        // If the view was already detached elsewhere, getParent() is null and only the flag is
        // reset.
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }

    /**
     * Abandons any pending delayed state change.
     */
    public void cancelPending() {
    }

    /**
     * Adds this view to the parent view, falling back to the activity's decor view when no parent
     * was set. Does nothing if already shown.
     */
    public void show() {
        if (shown.get()) {
            return;
        }
        // The flag is set before the activity lookup. If no activity is found, the view stays
        // unattached but counts as shown, and later show() calls return early until hide() runs.
        shown.set(true);

        if (parentView == null) {
            Activity activity = ActivityUtils.findActivity(getContext());
            if (activity == null) {
                return;
            }
            // The decor view is kept, so later shows reuse it without another lookup.
            parentView =
                    (ViewGroup) activity.getWindow().getDecorView();
        }
        parentView.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    /**
     * Sets the parent ViewGroup this prompt view is added to by {@link #show()}.
     *
     * @param parentView container of this prompt view.
     **/
    public void setParentView(ViewGroup parentView) {
        // Takes effect on the next show(); a view already added stays in its current parent.
        this.parentView = parentView;
    }

    public interface CompletionCallback {
        void onComplete();
    }
}
