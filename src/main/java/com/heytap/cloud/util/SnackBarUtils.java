package com.heytap.cloud.util;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.garberex.appcompat.snackbar.COUISnackBar;
import com.heytap.cloud.R;

import logging.Logger;

import account.manager.CloudAccountManager;

public class SnackBarUtils {
    /**
     * Shared by all callers. While it is true, showSingleLine returns without showing anything.
     */
    private static boolean sDismissed = false;

    private static void onActionClick(Context context, View v) {
        // The action signs the user in with the account centre.
        CloudAccountManager.getInstance().loginWithContext(context, null);
    }

    public static void showSingleLine(Context context, View view) {
        if (view == null) {
            return;
        }
        try {
            if (sDismissed) {
                return;
            }
            COUISnackBar snackBar = COUISnackBar.make(view, context.
                getString(R.string.cloud_start_backup_use_heytap_account_main_text), 5000);
            snackBar.setOnAction(R.string.cloud_start_backup_use_heytap_account_text,
                v -> onActionClick(context, v));
            // Callback onShown sets the flag and onDismissed clears it. The flag blocks later calls between those
            // two events.
            snackBar.setOnStatusChangeListener(new COUISnackBar.OnStatusChangeListener() {
                @Override
                public void onDismissed(COUISnackBar cOUISnackBar) {
                    sDismissed = false;
                }

                @Override
                public void onShown(COUISnackBar cOUISnackBar) {
                    sDismissed = true;
                }
            });
            snackBar.show();
            // The flag is reset on destroy only when the view's context is a LifecycleOwner.
            // Otherwise it stays set until callback onDismissed runs.
            if (view.getContext() instanceof LifecycleOwner) {
                LifecycleOwner lifecycleOwner = (LifecycleOwner) view.getContext();
                lifecycleOwner.getLifecycle().addObserver(new LifecycleEventObserver() {
                    @Override
                    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                        // Checks the current state rather than the event, then unregisters itself
                        // so the reset happens once per owner.
                        if (lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                            sDismissed = false;
                            lifecycleOwner.getLifecycle().removeObserver(this);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed; the caller gets no signal.
            Logger.e("SnackBarUtils", "showSingleLine error: " + e.getMessage());
        }

    }

}
