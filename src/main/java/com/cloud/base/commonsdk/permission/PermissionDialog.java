/*
 * Runs one permission request for an activity or fragment. It finds or adds a headless
 * CloudPermissionFragment in the given FragmentManager, drops permissions already granted, and
 * hands the rest to that fragment with a callback wrapper. The wrapper decides whether a denial
 * goes straight to the caller or first through the fragment's settings dialog, whose fallback
 * listener then reports the result. The Builder fills the permissions, callback, texts and
 * autoRequest that request() later uses, and the request and show overloads all end in the
 * four-argument requestPermissions.
 */
package com.cloud.base.commonsdk.permission;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

/**
 * Asks for runtime permissions through a headless {@link CloudPermissionFragment}: the system
 * prompt (with the statement dialog when {@code showStatement}), then, for permissions the
 * system no longer prompts for, the "go to settings" dialog when {@code showSettingDialog}.
 * The callback (may be null) hears the outcome once.
 */
public class PermissionDialog {
    private static final String TAG = "PermissionDialog";
    private static final String FRAGMENT_TAG = "CloudPermissionFragment";

    private final FragmentManager fragmentManager;
    private final String moduleName;
    /**
     * -1 means no resource was set; both values are copied onto the fragment on each attach.
     */
    private int titleRes = -1;
    private int messageRes = -1;
    /**
     * Set only by the Builder; a dialog made with a public constructor keeps null here, so the
     * overloads that read this field fall back to the required list.
     */
    private String[] permissions;
    private PermissionCallback callback;
    private boolean autoRequest;

    public PermissionDialog(FragmentActivity activity) {
        this(activity.getSupportFragmentManager(), null);
    }

    public PermissionDialog(FragmentActivity activity, String moduleName) {
        this(activity.getSupportFragmentManager(), moduleName);
    }

    public PermissionDialog(FragmentManager fragmentManager) {
        this(fragmentManager, null);
    }

    private PermissionDialog(FragmentManager fragmentManager, String moduleName) {
        this.fragmentManager = fragmentManager;
        this.moduleName = moduleName;
    }

    public void requestPermissions(String[] permissions, PermissionCallback callback,
            boolean showSettingDialog, boolean showStatement) {
        // Null asks for PermissionUtils2's required list.
        String[] asked = permissions != null ? permissions
                : PermissionUtils2.getRequiredPermissions();
        // Attached before the check because isPermissionGranted is asked of the fragment.
        CloudPermissionFragment fragment = attachFragment();
        List<String> missing = new ArrayList<>();
        for (String permission : asked) {
            if (!fragment.isPermissionGranted(permission)) {
                missing.add(permission);
            }
        }
        // When nothing is missing, onGranted fires at once, with no prompt and no setCallback
        // call.
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        String[] request = missing.toArray(new String[0]);
        fragment.setCallback(new PermissionCallback() {
            @Override
            public void onGranted() {
                if (callback != null) {
                    callback.onGranted();
                }
            }

            @Override
            public void onDenied(List<String> rationalePermissions, List<String> deniedPermissions) {
                Logger.info(TAG, "denied " + rationalePermissions + " " + deniedPermissions);
                // The settings dialog appears only for permissions the system no longer prompts
                // for; if only rationale permissions were denied, the caller gets onDenied
                // directly even with showSettingDialog true.
                if (showSettingDialog && !deniedPermissions.isEmpty()) {
                    fragment.setFallbackCallback(new PermissionFallbackListener() {
                        @Override
                        public void onGranted() {
                            if (callback != null) {
                                callback.onGranted();
                            }
                        }

                        @Override
                        public void onDenied(List<String> rationales, List<String> denied) {
                            if (callback != null) {
                                callback.onDenied(rationales, denied);
                            }
                        }
                    });
                    // Passes the full missing list along with the two denied lists; the fallback
                    // listener installed above then reports what the user did on that screen.
                    fragment.showPermissionSettingDialog(missing, rationalePermissions, deniedPermissions);
                } else if (callback != null) {
                    callback.onDenied(rationalePermissions, deniedPermissions);
                }
            }
        });
        if (showStatement) {
            fragment.requestPermissionsWithStatement(request);
        } else {
            fragment.requestPermissions(request, 42);
        }
    }

    /**
     * Uses the Builder's permissions, or the required list when none were set, but takes the
     * callback passed here.
     */
    public void requestPermissions(PermissionCallback callback, boolean showSettingDialog, boolean showStatement) {
        requestPermissions(permissions, callback, showSettingDialog, showStatement);
    }

    public void requestPermission(String[] permissions, PermissionCallback callback,
            boolean showSettingDialog, boolean showStatement) {
        requestPermissions(permissions, callback, showSettingDialog, showStatement);
    }

    public void request(String[] permissions, PermissionCallback callback,
            boolean showSettingDialog, boolean showStatement) {
        requestPermissions(permissions, callback, showSettingDialog, showStatement);
    }

    public void request(PermissionCallback callback, boolean showSettingDialog, boolean showStatement) {
        requestPermissions(permissions, callback, showSettingDialog, showStatement);
    }

    /**
     * The builder's form: its permissions, callback, settings dialog and statement.
     */
    public void request() {
        // autoRequest stands in for showSettingDialog, and the statement dialog is always shown.
        requestPermissions(permissions, callback, autoRequest, true);
    }

    public void show(String[] permissions, PermissionCallback callback,
            boolean showSettingDialog, boolean showStatement) {
        requestPermissions(permissions, callback, showSettingDialog, showStatement);
    }

    public void showPermissionRequest(String[] permissions, PermissionCallback callback,
            boolean showSettingDialog, boolean showStatement) {
        requestPermissions(permissions, callback, showSettingDialog, showStatement);
    }

    private CloudPermissionFragment attachFragment() {
        Fragment found = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        CloudPermissionFragment fragment;
        // Reusing the tagged fragment means repeated requests share one fragment, and setCallback
        // is called on it again each time.
        if (found instanceof CloudPermissionFragment) {
            fragment = (CloudPermissionFragment) found;
        } else {
            fragment = new CloudPermissionFragment();
            Bundle args = new Bundle();
            // Read only when the fragment is first created; a fragment found by tag keeps the
            // module name it was built with.
            args.putString("ARGS_MODULE_NAME_KEY", moduleName);
            fragment.setArguments(args);
            // commitNow attaches the fragment synchronously so it can answer permission checks
            // right away; it throws IllegalStateException if the host's state is already saved.
            fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        }
        fragment.titleRes = titleRes;
        fragment.messageRes = messageRes;
        return fragment;
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private String[] permissions;
        private PermissionCallback callback;
        private int titleRes = -1;
        private int messageRes = -1;
        private boolean autoRequest;

        public Builder(FragmentActivity activity) {
            this.fragmentManager = activity.getSupportFragmentManager();
        }

        public Builder(Fragment fragment) {
            // The child FragmentManager ties the headless fragment to this fragment rather than to
            // its activity.
            this.fragmentManager = fragment.getChildFragmentManager();
        }

        public Builder setPermissions(String[] permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder setCallback(PermissionCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setTitleRes(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public Builder setMessageRes(int messageRes) {
            this.messageRes = messageRes;
            return this;
        }

        /**
         * True: a permission the system no longer prompts for brings up the settings dialog.
         */
        public Builder setAutoRequest(boolean autoRequest) {
            this.autoRequest = autoRequest;
            return this;
        }

        public PermissionDialog build() {
            // Built without a module name, so a fragment created for this dialog gets a null
            // ARGS_MODULE_NAME_KEY.
            PermissionDialog dialog = new PermissionDialog(fragmentManager);
            dialog.permissions = permissions;
            dialog.callback = callback;
            dialog.titleRes = titleRes;
            dialog.messageRes = messageRes;
            dialog.autoRequest = autoRequest;
            return dialog;
        }
    }
}
