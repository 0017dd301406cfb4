package com.heytap.cloud.privacy;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The listeners of the agreement dialogs, and opening an agreement from the app: the privacy
 * policy or the user agreement, after the network statement when the user has not accepted it yet.
 */
public final class PrivacyAgreementActions {
    private PrivacyAgreementActions() {
    }

    /** Buttons and links of the license (first agreement) dialog. */
    public interface AgreementListener {
        void onUserDisagreed();

        void onUserAgreed(boolean userAgree);

        void onPrivacyPolicyClick();

        void onUserAgreementClick();

        void onDialogClosed(boolean allowPositiveDismiss, DialogInterface dialog);
    }

    /** Buttons and the link of a notice (changed agreement) dialog. */
    public interface NoticeListener {
        void onLinkClick(String url);

        void onDisagree();

        void onDismiss();

        void onAgree();
    }

    public static void showAgreement(Activity activity, boolean isPrivacy, boolean landscape) {
        if (!(activity instanceof AppCompatActivity)) {
            PrivacyAgreementJumper.open(activity, isPrivacy, null, landscape);
            return;
        }
        CloudPrivacyDialogHandler handler = new CloudPrivacyDialogHandler();
        if (isPrivacy) {
            handler.showPrivacyDialog((AppCompatActivity) activity);
        } else {
            handler.showUserAgreementDialog((AppCompatActivity) activity);
        }
    }

    public static void openAgreementPage(Activity activity, boolean isPrivacy, boolean landscape) {
        showAgreement(activity, isPrivacy, landscape);
    }

    public static void openAgreement(Activity activity, boolean isPrivacy, boolean landscape) {
        showAgreement(activity, isPrivacy, landscape);
    }
}
