/*
 * Builds and shows the dialogs of the privacy and license flow. Static methods create one-off
 * dialogs through CloudCommonDialogHelper, marked secure when BootGuideUtil reports the device not
 * provisioned, and forward button presses to a DialogClickListener. Instance methods delegate to a
 * CloudPrivacyDialogHandler owned by the helper and adapt its agree and disagree callbacks to
 * PrivacyAgreementActions listeners. onLicenseAgreed, reset and release all close whatever that
 * handler has open.
 */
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
import com.heytap.cloud.netrequest.comm.Notice;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import java.util.ArrayList;
import java.util.List;
import thread.ThreadUtils;

public class PrivacyDialogHelper {

    /**
     * Both buttons close the dialog and then notify the listener, so the listener must not be
     * null.
     */
    public static AlertDialog showNetworkErrorDialog(Activity activity, final DialogClickListener listener) {
        CloudLog.debug("License.CloudDialogGenerator", "showNetworkConnectDialog start");

        // This dialog uses isNotProvisioned for the secure flag, while createCommonDialog uses
        // isNewOsNotProvisioned.
        return CloudCommonDialogHelper.createDialogBuilder(activity)
                .setSecure(BootGuideUtil.isNotProvisioned(activity))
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
     * The dialog is closed before the listener runs, so the listener sees it already closed.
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
     * Unlike the dismiss variants, these two only notify and do not close the dialog themselves.
     */
    private static void onNegativeClick(DialogClickListener listener, DialogInterface dialog, int which) {
        listener.onNegative();
    }

    private static void onPositiveClick(DialogClickListener listener, DialogInterface dialog, int which) {
        listener.onPositive();
    }

    public static Dialog createCommonDialog(Context context, String title,
                                            CharSequence msg, String positiveBtnText,
                                            String negativeBtnText, final DialogClickListener listener, boolean isCancelable) {
        AppCompatDialog dialog = CloudCommonDialogHelper.createDialogBuilder(context)
                .setSecure(BootGuideUtil.isNewOsNotProvisioned(context))
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(positiveBtnText, (dialog1, which) -> {
                    onPositiveClick(listener, dialog1, which);
                }, true)
                .setNegativeButton(negativeBtnText, (dialog1, which) -> {
                    onNegativeClick(listener, dialog1, which);
                })
                .setCancelable(isCancelable)
                .show();
        // The message view is looked up after show, once the dialog's content exists; enabling
        // clickable text lets spans in msg react to taps.
        TextView message = dialog.findViewById(android.R.id.message);
        if (message != null) {
            SpanUtils.enableClickableText(message);
        }
        return dialog;
    }

    /** The dialogs this helper shows for one activity (the license, notice and agreement dialogs). */
    private CloudPrivacyDialogHandler handler = new CloudPrivacyDialogHandler();

    /**
     * Shows the license (first agreement) dialog after the delay, while the activity is alive: its
     * buttons and the two links of its text report to the listener.
     */
    public void showLicenseDialog(AppCompatActivity activity, boolean cancelable, long delay,
                                  PrivacyAgreementActions.AgreementListener listener) {
        // Runs on the main thread after the delay; if the screen has meanwhile closed, nothing is
        // shown.
        ThreadUtils.postMainDelayed(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            // The handler receives the links in this order: user agreement first, then privacy
            // policy.
            List<View.OnClickListener> links = new ArrayList<>();
            links.add(v -> listener.onUserAgreementClick());
            links.add(v -> listener.onPrivacyPolicyClick());
            handler.showLicenseDialog(activity, new DialogClickListener() {
                @Override
                public void onAgree() {
                    // Agreeing reports true to onUserAgreed.
                    listener.onUserAgreed(true);
                }

                @Override
                public void onDisagree() {
                    listener.onUserDisagreed();
                }
            }, links);
        }, delay);
    }

    /** Agreement was given elsewhere: the dialogs of this helper close. */
    public void onLicenseAgreed() {
        handler.dismissDialogs();
    }

    public void reset() {
        // Like onLicenseAgreed, this only closes the handler's open dialogs; the handler itself
        // stays for later use.
        handler.dismissDialogs();
    }

    public void release() {
        // Closes the open dialogs in the same way; the handler is kept.
        handler.dismissDialogs();
    }

    public void showAgreementContent(Activity activity, boolean isPrivacyPolicy) {
        // Delegates to PrivacyAgreementActions.showAgreement, always passing true as the last
        // argument.
        PrivacyAgreementActions.showAgreement(activity, isPrivacyPolicy, true);
    }

    public void showResignDialog(AppCompatActivity activity, Notice notice, PrivacyAgreementActions.NoticeListener listener) {
        // A resign dialog is a notice dialog with the same listener handling.
        showNoticeDialog(activity, notice, listener);
    }

    /** A notice dialog: agreeing or disagreeing reports and then dismisses; its link opens the notice's page. */
    public void showNoticeDialog(AppCompatActivity activity, Notice notice, PrivacyAgreementActions.NoticeListener listener) {
        // Only the first link of the notice content is used; with no content or an empty link list
        // the listener receives an empty string.
        handler.showNoticeDialog(activity, notice, new DialogClickListener() {
            @Override
            public void onAgree() {
                listener.onAgree();
                // onDismiss follows each choice, after the choice itself has been reported.
                listener.onDismiss();
            }

            @Override
            public void onDisagree() {
                listener.onDisagree();
                listener.onDismiss();
            }
        }, v -> listener.onLinkClick(notice.getContent() != null && notice.getContent().getLinks() != null
                && !notice.getContent().getLinks().isEmpty() ? notice.getContent().getLinks().get(0).getLinkUrl() : ""));
    }
}
