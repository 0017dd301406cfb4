/*
 * Runs a list of DialogPresenter steps one at a time for an activity, tracking the current step in
 * currentIndex and whether the chain is live in isRunning. start preloads chainable steps and
 * calls execute, which attaches the current step. That step's callback is posted to the main
 * thread, where onTaskResult either advances or stops the chain. Only currentIndex survives
 * activity recreation, through the saved-state registry, so presenters must be added again and a
 * new start resumes at the restored index. On destroy, every presenter is detached and the list is
 * cleared.
 */
package drarivo;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;

import java.util.ArrayList;
import java.util.List;

import utils.CloudLog;
import thread.ThreadUtils;

public class DialogTaskChain {

    private final List<DialogPresenter<?>> presenters = new ArrayList<>();
    private final String tag;
    private volatile boolean isRunning;
    private int currentIndex = 0;


    public DialogTaskChain(FragmentActivity activity) {

        Lifecycle lifecycle = activity.getLifecycle();
        lifecycle.addObserver((LifecycleEventObserver) (source, event)-> onLifecycleEvent(source, event));
        String id = activity.getClass().getSimpleName();
        tag = "CloudDialogTaskChain_" + id;
        SavedStateRegistry registry = activity.getSavedStateRegistry();

        // Registering a key that is already registered throws IllegalArgumentException, so any
        // earlier provider for this activity class name is removed first.
        registry.unregisterSavedStateProvider(id);
        registry.registerSavedStateProvider(id,()->saveState());
        final Bundle state = registry.consumeRestoredStateForKey(id);
        if (state != null)
            restoreState(state);

    }

    private void execute() {
        final String tag = this.tag;
        CloudLog.debug(tag, "execute, index = " + currentIndex + ", current thread:" + Thread.currentThread().getName());
        // Running past the last step stops the chain; this also covers a restored index larger
        // than the list.
        if (currentIndex >= presenters.size()) {
            CloudLog.debug(tag, "execute complete, lastIndex = " + (currentIndex - 1));
            markStopped();
            return;
        }
        DialogPresenter<?> presenter = presenters.get(currentIndex);
        presenter.attach(createCallback(presenter));
        // Only the immediate next step is preloaded here, and only if it is chainable.
        if (currentIndex + 1 < presenters.size() && presenters.get(currentIndex + 1).isChainable()) {
            presenters.get(currentIndex + 1).prepareShow();
        }
    }

    private DialogCallback createCallback(DialogPresenter<?> dialogPresenter) {
        return (success)-> postResult(dialogPresenter,  success);
    }


    private void onTaskResult(boolean success, DialogPresenter presenter) {
        // Results arriving after removeCurrent or after the chain has stopped are ignored.
        if (!isRunning) {
            CloudLog.debug(tag, "execute complete, is cancel");
            return;
        }
        // A failed step, or any result from a cancellable step, moves on; a successful
        // non-cancellable step ends the chain. For steps A (cancellable), B, C: A succeeding runs
        // B, and B succeeding sets the index to 2 and stops, so C waits for the next start.
        if (!success || presenter.isCancellable()) {
            moveToNext();

        } else {
            CloudLog.debug(tag, "execute complete2, lastIndex = " + currentIndex);
            currentIndex++;
            markStopped();
        }
    }

    private void postResult(DialogPresenter dialogPresenter,  boolean success) {
        // Callbacks may arrive on any thread; onTaskResult and the execute it triggers always run
        // on the main thread.
        ThreadUtils.runOnMainThread(()->{
            onTaskResult(success, dialogPresenter);
        });
    }


    private void onLifecycleEvent(LifecycleOwner source, Lifecycle.Event event) {
        if (Lifecycle.Event.ON_DESTROY.equals(event))
            clearAll();
    }

    private void clearAll() {
        presenters.forEach(DialogPresenter::detach);
        presenters.clear();
    }

    private Bundle saveState() {
        final Bundle bundle = new Bundle();
        writeState(bundle);
        return bundle;

    }

    private static void prepareTask(DialogPresenter<?> s) {
        if (s.isChainable())
            s.prepareShow();
    }

    private void moveToNext() {
        currentIndex++;
        execute();
    }

    private void restoreState(Bundle bundle) {
        // Without a saved index the chain resumes from step 0.
        currentIndex = bundle.getInt("key_save_state_index", 0);
        CloudLog.debug(tag, "onRestoreInstanceState: index = " + currentIndex);
    }

    private void writeState(Bundle state) {
        state.putInt("key_save_state_index", currentIndex);
    }

    private void markStopped() {
        isRunning = false;

    }

    /**
     * Presenters already in the list are dismissed but kept. Because the index returns to 0,
     * addPresenter then drops any new presenter whose class is already listed.
     */
    public void restart(List<DialogPresenter<?>> presenters) {
        if (isRunning) {
            removeCurrent();
        }
        this.presenters.forEach(DialogPresenter::dismiss);
        this.currentIndex = 0;
        addAndStart(presenters);
    }

    public void addAndStart(List<DialogPresenter<?>> presenters) {
        presenters.forEach(this::addPresenter);
        if (!isRunning)
            start();
    }

    public void addPresenter(DialogPresenter<?> presenter) {
        // Presenters are matched by class. A match at or after currentIndex is still pending, so
        // the new presenter is dropped. A match before it has already run, so its view model is
        // reset and the new presenter is appended. For example, with index 2 and A at slot 0,
        // adding another A resets the old one and queues the new one at the end.
        for (int i = 0; i < presenters.size(); i++) {
            DialogPresenter<?> p = presenters.get(i);
            if (p.getClass() == presenter.getClass()) {
                if (i < currentIndex) {
                    p.getViewModel().reset();
                } else {
                    return;
                }
            }
        }
        presenters.add(presenter);
        CloudLog.debug(tag, "add presenter:" + presenter.getClass().getSimpleName());

    }

    public void removeCurrent() {
        CloudLog.debug(tag, "removeCurrentRunningDialog");
        if (!isRunning)
            return;
        if (currentIndex >= presenters.size())
            return;
        // The index is not advanced, so the next start re-runs this same step.
        DialogPresenter<?> s = presenters.get(currentIndex);
        s.removeDialog();
        markStopped();
        CloudLog.debug(tag, "removeCurrentRunningDialog complete");
    }


    public void start() {
        final String tag = this.tag;
        CloudLog.warn(tag, "start...");
        if (isRunning) {
            CloudLog.warn(tag, "start fail: chain isRunning");
            return;
        }
        CloudLog.debug(tag, "dialog chain start...");
        isRunning = true;
        // An empty list leaves the chain stopped and logs an error.
        if (presenters.isEmpty()) {
            markStopped();
            CloudLog.error(tag, "chain start fail: list is empty");
            return;
        }
        // At start every chainable step begins loading, not only the next one.
        presenters.forEach((p) -> prepareTask(p));
        execute();
    }

}
