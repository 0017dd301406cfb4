package com.heytap.cloud.privacy;

import android.content.Context;

/**
 * Opens the online privacy policy or user agreement page (for a user who accepted the network
 * statement); pkgId names the app that asked, landscape is kept for the page's caller.
 */
public final class PrivacyAgreementJumper {
    private PrivacyAgreementJumper() {
    }

    public static void open(Context context, boolean isPrivacy, String pkgId, boolean landscape) {
        if (isPrivacy) {
            PrivacyJumpHelper.openPrivacyPolicy(context, pkgId);
        } else {
            PrivacyJumpHelper.openUserAgreement(context, pkgId);
        }
    }

    public static void jump(Context context, boolean isPrivacy, String pkgId, boolean landscape) {
        open(context, isPrivacy, pkgId, landscape);
    }

    public static void jumpUserAgreementOrPrivacy(Context context, boolean isPrivacy, String pkgId, boolean landscape) {
        open(context, isPrivacy, pkgId, landscape);
    }

    public static void openAgreement(Context context, boolean isPrivacy, String pkgId, boolean landscape) {
        open(context, isPrivacy, pkgId, landscape);
    }
}
