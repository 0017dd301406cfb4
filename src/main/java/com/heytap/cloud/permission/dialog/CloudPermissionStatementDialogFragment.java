/*
 * Decides whether a permission statement banner is needed, and shows it as a dialog fragment
 * pinned to the top of the screen. The static check reads a boolean flag from the system
 * permission controller's metadata and combines it with the OS version; callers consult it before
 * calling showPermissionStatement. The statement text travels through the fragment arguments and
 * is read back in onCreateView. onStart restyles the dialog window into a transparent, full-width,
 * undimmed strip. The fixed TAG lets showPermissionStatement skip adding a copy when one is
 * already attached.
 */
package com.heytap.cloud.permission.dialog;

import com.heytap.cloud.R;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import utils.CloudLog;

public class CloudPermissionStatementDialogFragment extends DialogFragment {
    /**
     * Bundle key under which showPermissionStatement stores the text that onCreateView puts into
     * the statement view.
     */
    private static final String ARG_PERMISSION_STATEMENT_KEY = "ARG_PERMISSION_STATEMENT_KEY";
    /**
     * Serves both as the log tag and as the fragment tag used for duplicate detection.
     */
    private static final String TAG = "CloudPermissionStatementFragment";

    /**
     * True only below Android 12 (S) when the permission controller does not set the flag; e.g.
     * SDK 30 with the flag absent gives true, while SDK 31 gives false whatever the flag.
     */
    public static boolean needShowPermissionStatement(Context context) {
        boolean hasCustomDetailMsg = false;

        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    "com.android.permissioncontroller",
                    PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                // Bundle.getBoolean returns false for a missing key, so metadata without the flag
                // keeps the default false.
                hasCustomDetailMsg = appInfo.metaData.getBoolean("custom_detail-msg_enabled");
            }
        } catch (Exception e) {
            // A missing package or any lookup failure is logged and counted as flag off, so the
            // result then rests on the SDK version alone.
            CloudLog.error(TAG, "checkShowPermissionStatement Exception msg" + e.getMessage());
        }
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S && !hasCustomDetailMsg;
    }

    public void showPermissionStatement(CloudPermissionStatementDialogFragment dialogFragment, FragmentManager fragmentManager, String permissionStatement) {
        if (fragmentManager.findFragmentByTag(TAG) != null) {
            return;
        }
        Bundle arg = new Bundle();
        arg.putString(ARG_PERMISSION_STATEMENT_KEY, permissionStatement);
        // The arguments go onto the fragment passed in, which is the one added below, not
        // necessarily this instance.
        dialogFragment.setArguments(arg);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // commitAllowingStateLoss lets the add go ahead even after the host saved its state; the
        // addition may then be lost on restore.
        transaction.add(dialogFragment, TAG).commitAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        try {
            // If the normal dismissal throws, for instance once the host state is saved, the
            // state-loss variant is used instead.
            super.dismiss();
        } catch (Exception e) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cloud_fragment_permission_statement, container);
        TextView permissionStatementView = view.findViewById(R.id.tv_permission_statement);
        // The text is set only when both arguments and a string exist; otherwise the layout's
        // default text stays.
        if (getArguments() != null && getContext() != null) {
            String permissionStatement = getArguments().getString(ARG_PERMISSION_STATEMENT_KEY);
            if (permissionStatementView != null && permissionStatement != null) {
                permissionStatementView.setText(permissionStatement);
            }
        }
        return view;
    }

    @Override
    public void onStart() {
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            View wrap = window.getDecorView();
            if (wrap != null) {
                // Clearing decor padding and background lets the layout span the full width
                // without the dialog frame.
                wrap.setPadding(0, 0, 0, 0);
                wrap.setBackgroundResource(android.R.color.transparent);
            }
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.TOP;
            // A dim amount of zero leaves the content behind the strip undimmed.
            layoutParams.dimAmount = 0.0f;
            window.setAttributes(layoutParams);
        }
        // The superclass shows the dialog here, so the window is already restyled when it appears.
        super.onStart();
    }
}
