/*
 * Routes lifecycle events from a LifecycleOwner to DialogManager: ON_CREATE calls onCreate and
 * ON_DESTROY calls onDestroy, while other events and the onAny pass do nothing. When a
 * MethodCallsLogger is supplied, each method runs only if approveCall allows it; with no logger,
 * calls always go through.
 */
package com.heytap.cloud.backup.dialog;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class DialogManager_LifecycleAdapter implements GeneratedAdapter {

    final DialogManager dialogManager;

    DialogManager_LifecycleAdapter(DialogManager dialogManager) {
        this.dialogManager = dialogManager;
    }

    @Override
    public void callMethods(
            LifecycleOwner owner,
            Lifecycle.Event event,
            boolean onAny,
            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The onAny pass is ignored because no handler here listens for every event.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger
                    || logger.approveCall("onCreate", 1)) {
                dialogManager.onCreate();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger
                    || logger.approveCall("onDestroy", 1)) {
                dialogManager.onDestroy();
            }
        }
    }
}
