package com.heytap.cloud.privacy;

import com.heytap.cloud.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import utils.CloudLog;
import com.heytap.cloud.commonbase.utils.BootGuideUtil;
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper;
import com.heytap.cloud.ui.utils.SpanUtils;
import task.DialogClickListener;

public class PrivacyDialogHelper {

    /**
     * Both buttons dismiss the dialog before notifying the listener. The listener must be
     * non-null, because it is called without a check.
     */
    public static AlertDialog showNetworkErrorDialog(Activity activity, final DialogClickListener listener) {
        CloudLog.debug("License.CloudDialogGenerator", "showNetworkConnectDialog start");

        return CloudCommonDialogHelper.createDialogBuilder(activity)
                .r0(BootGuideUtil.isNotProvisioned(activity))
                .setTitle(activity.getString(R.string.cloud_lib_setup_gk_network_error))
                .setNegativeButton(activity.getString(R.string.cloud_lib_setup_advance_dialog_network_negative_btn), (dialog, which) -> {
                    onNegativeDismiss(listener, dialog, which);
                })
                .setPositiveButton(activity.getString(R.string.cloud_lib_btn_i_known), (dialog, which) -> {
                    onPositiveDismiss(listener, dialog, which);
                })
                .show();
    }

    /**
     * The dialog is dismissed before the callback runs, so the listener can safely open another
     * dialog or screen.
     */
    private static void onPositiveDismiss(DialogClickListener listener, DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        listener.onPositive();
    }

    private static void onNegativeDismiss(DialogClickListener listener, DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        listener.onNegative();
    }

    /**
     * Unlike the *Dismiss variants, this does not dismiss the dialog itself. Closing is left to
     * the dialog's own button handling.
     */
    private static void onNegativeClick(DialogClickListener listener, DialogInterface dialog, int which) {
        listener.onNegative();
    }

    private static void onPositiveClick(DialogClickListener listener, DialogInterface dialog, int which) {
        listener.onPositive();
    }

    /**
     * The listener must be non-null, because both buttons call it without a check.
     */
    public static Dialog createCommonDialog(Context context, String title,
                                            CharSequence msg, String positiveBtnText,
                                            String negativeBtnText, final DialogClickListener listener, boolean isCancelable) {
        AppCompatDialog dialog = CloudCommonDialogHelper.createDialogBuilder(context)
                .r0(BootGuideUtil.isNewOsNotProvisioned(context))
                .setTitle(title)
                .setMessage(msg)
                .X(positiveBtnText, (dialog1, which) -> {
                    onPositiveClick(listener, dialog1, which);
                }, true)
                .setNegativeButton(negativeBtnText, (dialog1, which) -> {
                    onNegativeClick(listener, dialog1, which);
                })
                .setCancelable(isCancelable)
                .show();
        // The message view is looked up after show(), since the dialog builds its content views
        // when it is shown. This makes links in the message clickable.
        TextView message = dialog.findViewById(android.R.id.message);
        if (message != null) {
            SpanUtils.enableClickableText(message);
        }
        return dialog;
    }
}
