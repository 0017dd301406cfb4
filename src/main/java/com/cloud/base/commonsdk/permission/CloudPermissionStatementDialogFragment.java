/*
 * Shows a permission statement as a full-width, top-anchored, undimmed overlay while the system
 * permission prompt is up. showStatement puts the text in the arguments and adds the fragment
 * under a fixed tag. onCreateView reads the text back into the layout's text view, and onStart
 * restyles the window before it appears. The static helpers decide whether a statement is wanted
 * on this device and which text fits the requested permissions.
 */
package com.cloud.base.commonsdk.permission;

import com.heytap.cloud.R;

import android.Manifest;
import android.app.Dialog;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import logging.Logger;

public class CloudPermissionStatementDialogFragment extends DialogFragment {
    @Override
    public void dismiss() {
        // A plain dismiss throws once the host's state has been saved; falling back to
        // dismissAllowingStateLoss still removes the fragment.
        try {
            super.dismiss();
        } catch (Exception e) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onStart() {
        // The window is styled before super.onStart, which shows the dialog, so it appears already
        // restyled.
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            View v = window.getDecorView();
            if (v != null) {
                v.setPadding(0, 0, 0, 0);
                v.setBackgroundResource(android.R.color.transparent);
            }
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams attribute = window.getAttributes();
            attribute.width= ViewGroup.LayoutParams.MATCH_PARENT;
            attribute.gravity= Gravity.TOP;
            // A dim amount of 0 leaves the screen behind the overlay undimmed.
            attribute.dimAmount=0f;
            window.setAttributes(attribute);
        }

        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_fragement_database_view, container);
        TextView contentDesc = view.findViewById(R.id.content_desc);
        // The text comes only from ARG_PERMISSION_STATEMENT_KEY; without arguments the text view
        // keeps the layout's own content.
        if (getArguments() != null && getContext() != null) {
            String statement = getArguments().getString("ARG_PERMISSION_STATEMENT_KEY");
            contentDesc.setText(statement);
        }
        return view;
    }

    public void showStatement(CloudPermissionStatementDialogFragment fragment, FragmentManager fragmentManager, String message) {
        Fragment fragmentByTag = fragmentManager.findFragmentByTag("CloudPermissionStatementFragment");
        // avoid adding the same fragment twice.
        if (fragmentByTag != null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("ARG_PERMISSION_STATEMENT_KEY", message);
        fragment.setArguments(bundle);
        // commitAllowingStateLoss lets the add go through even after the host's state is saved, at
        // the cost that it may not be restored.
        fragmentManager.beginTransaction()
                .add(fragment, "CloudPermissionStatementFragment")
                .commitAllowingStateLoss();
    }

    /**
     * A statement is needed only below Android 12 (S) and when the permission controller package
     * does not set the custom_detail-msg_enabled meta-data flag. A missing package or other lookup
     * failure is logged and counts as the flag being off. Example: Android 11 without the flag
     * gives true; Android 12 gives false whatever the flag.
     */
    public static boolean shouldShowStatement(Context context) {
        boolean isCustomDetailMsgEnabled = false;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    "com.android.permissioncontroller", PackageManager.GET_META_DATA);
            if (appInfo != null) {
                Bundle metaData = appInfo.metaData;
                if (metaData != null) {
                    isCustomDetailMsgEnabled = metaData.getBoolean("custom_detail-msg_enabled");
                }
            }
        } catch (Exception e) {
            Logger.error("CloudPermissionStatementFragment","checkShowPermissionStatement Exception msg" + e.getMessage());
        }
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S && !isCustomDetailMsgEnabled;
    }

    public static String getStatementMessage(Context context, String[] permissions) {
        String statement = null;
        List<String> permissionList = new ArrayList<>(Arrays.asList(permissions));
        // Contacts take priority, so a request with both READ_CONTACTS and READ_EXTERNAL_STORAGE
        // gets the contacts text. Any other set returns null, which callers treat as no statement.
        if (permissionList.contains(Manifest.permission.READ_CONTACTS)) {
            statement = context.getString(R.string.ios_perms_permission_txt);
        } else if (permissionList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            statement = context.getString(R.string.ios_perms_permission_statement_permission_txt);
        }
        return statement;
    }
}
