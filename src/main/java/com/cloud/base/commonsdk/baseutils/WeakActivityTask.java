package com.cloud.base.commonsdk.baseutils;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * A task that holds its page (activity or fragment) weakly: when it runs, it does its work on the
 * page only while the page is still alive, so a queued task never keeps a closed page in memory.
 * Subclasses override the one hook they use (execute, onExecute, onRun, run, runTask, call or onCallback).
 */
public abstract class WeakActivityTask<T> implements Runnable {
    private final WeakReference<T> targetRef;

    public WeakActivityTask(T target) {
        this.targetRef = new WeakReference<>(target);
    }

    public T getTarget() {
        return targetRef.get();
    }

    private static boolean isAlive(Object target) {
        if (target instanceof Activity) {
            Activity activity = (Activity) target;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        if (target instanceof Fragment) {
            return ((Fragment) target).isAdded();
        }
        return target != null;
    }

    @Override
    public void run() {
        T target = targetRef.get();
        if (!isAlive(target)) {
            return;
        }
        execute(target);
        onExecute(target);
        onRun(target);
        run(target);
        runTask(target);
        call(target);
        onCallback(target);
    }

    public void execute(T target) {
    }

    public void onExecute(T target) {
    }

    public void onRun(T target) {
    }

    public void run(T target) {
    }

    public void runTask(T target) {
    }

    public void call(T target) {
    }

    public void onCallback(T target) {
    }
}
