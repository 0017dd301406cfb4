/*
 * Installs dialog chains for each created activity that is both a DrariVoManagerHolder and a
 * FragmentActivity: a new DrariVoManager gets a PRD dialog task first, then an upgrade task. The
 * observer adds itself as a login listener when built. On each account change it posts a walk of
 * CloudActivityManager's stack to the main thread and calls enqueueList on every holder found
 * there.
 */
package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import account.callback.AccountStateListener;
import account.manager.CloudAccountManager;
import account.model.CloudAccountEntity;

import app.prd.PRDDialogTask;

import com.heytap.cloud.commonbase.utils.CloudActivityManager;
import com.heytap.cloud.prd.CloudPRDConfigViewModel;

import dialog.chain.DrariVoManager;
import dialog.chain.DrariVoManagerHolder;

import java.util.ArrayList;

import upgradedialog.UpgradeDialogManager;

import utils.CloudLog;

import thread.ThreadUtils;

/**
 * Gives each activity that implements DrariVoManagerHolder a DrariVoManager holding the
 * PRD and upgrade dialog tasks. When the account state changes, it re-runs the chains of every
 * activity on the stack.
 */
public class InitActivityLifecycleObserver implements Application.ActivityLifecycleCallbacks, AccountStateListener {

    /**
     * Listening starts as soon as the observer is built, before any activity has been created.
     */
    public InitActivityLifecycleObserver() {
        CloudAccountManager.getInstance().addLoginListener(this);
    }
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        if (activity instanceof DrariVoManagerHolder) {
            // The FragmentActivity check is needed because the DrariVoManager, the
            // ViewModelProvider and both dialog tasks take a FragmentActivity.
            if (activity instanceof FragmentActivity) {
                CloudLog.error("InitActivityLifecycleObserver", "add..");
                FragmentActivity fragmentActivity = (FragmentActivity) activity;
                DrariVoManagerHolder holder = (DrariVoManagerHolder) activity;
                // A fresh manager replaces any earlier one each time the activity is created,
                // including when it is recreated.
                holder.setDrariVoManager(new DrariVoManager(fragmentActivity));
                // The PRD task is enqueued before the upgrade task, and both get the same two true
                // flags. The view model comes from ViewModelProvider, so it is scoped to this
                // activity and kept across configuration changes.
                holder.getDrariVoManager().enqueue(new PRDDialogTask(
                        fragmentActivity, true,
                        true,
                        new ViewModelProvider(fragmentActivity).get(CloudPRDConfigViewModel.class)
                ));
                holder.getDrariVoManager().enqueue(UpgradeDialogManager.getInstance().createUpgradeTask(
                        fragmentActivity,
                        true,
                        true
                ));
            }
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    @Override
    public void onAccountStateChanged(CloudAccountEntity accountEntity) {
        // Deferred to the main thread instead of walking the activity stack inside the listener
        // callback: enqueueList is @MainThread.
        ThreadUtils.postMain(InitActivityLifecycleObserver::showAllDialogChains);
    }

    private static void showAllDialogChains() {
        // Walks the stack in the order CloudActivityManager returns it and offers each activity to
        // showDrariVo.
        CloudActivityManager.getActivityStack().forEach(InitActivityLifecycleObserver::showDrariVo);
    }

    /**
     * Activities that are not holders are skipped. Holders get a new empty list with true, so this
     * call supplies no new tasks of its own.
     */
    private static void showDrariVo(Activity activity) {
        if (activity instanceof DrariVoManagerHolder) {
            ((DrariVoManagerHolder) activity).getDrariVoManager().enqueueList(new ArrayList<>(), true);
        }
    }
}
