package drarivo;

import android.app.Activity;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.heytap.cloud.ui.drarivo.IDialogTaskViewModel;

/**
 * Drives one step of a dialog chain. attach stores the callback, asks the view model to load, and
 * observes its result against the activity's lifecycle. A successful result goes to the subclass's
 * showDialog together with the callback, which the subclass calls when the dialog ends. A missing
 * or failed result, or a destroyed fragment manager, reports false at once. detach and dismiss
 * clear the callback so that late results are dropped.
 */
public abstract class DialogPresenter<T> {

    private final IDialogTaskViewModel<T> viewModel;

    private final boolean cancellable;

    private final boolean chainable;

    /**
     * A single instance is kept, so each attach registers the same observer object.
     */
    private final Observer<DialogResult<T>> observer;

    @MainThread
    protected abstract void showDialog(FragmentActivity activity, @Nullable T value, @Nullable DialogCallback callback);

    @MainThread
    protected abstract void removeDialog();

    @Nullable
    private DialogCallback callback;

    private FragmentActivity activity;

    public DialogPresenter(FragmentActivity activity, boolean cancellable, boolean chainable, IDialogTaskViewModel<T> viewModel) {

        this.activity = activity;
        this.viewModel = viewModel;
        this.cancellable = cancellable;
        this.chainable = chainable;
        // The lambda captures the constructor's activity; onResult takes the fragment manager from
        // it, while the lifecycle checks use the field that detach clears.
        this.observer = (result) -> onResult(activity, result);
    }

    private void onResult(FragmentActivity activity, DialogResult<T> result) {
        Activity current = this.activity;
        // Results arriving after detach, or once the activity is finishing or destroyed, are
        // dropped without calling back.
        if (current == null || current.isFinishing() || this.activity.isDestroyed())
            return;
        DialogCallback cb = callback;
        if (cb == null)
            return;
        FragmentManager fm = activity.getSupportFragmentManager();
        if (result == null || !result.isSuccess() || fm.isDestroyed()) {
            cb.onFinished(false);
            return;
        }
        T data = result.getValue();
        showDialog(this.activity, data, cb);
    }

    public void attach(DialogCallback callback) {
        this.callback = callback;
        this.viewModel.scheduleLoad();
        this.viewModel.getResult().observe(activity, observer);
    }

    public IDialogTaskViewModel<T> getViewModel() {
        return viewModel;
    }

    public boolean isCancellable() {
        return this.cancellable;
    }

    public boolean isChainable() {
        return chainable;
    }

    public void detach() {
        this.activity = null;
        this.callback = null;
    }

    /**
     * Starts the view model's load ahead of attach; the chain does this for chainable steps.
     */
    public void prepareShow() {
        this.viewModel.startLoading();
    }

    public void dismiss() {
        this.callback = null;
        this.viewModel.reset();
    }


}
