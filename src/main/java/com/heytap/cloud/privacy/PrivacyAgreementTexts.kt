/*
 * Picks string resource ids for the license agreement sentence and its highlighted links. The
 * choice depends on flags read once when the object is first used: telephony support and the
 * mix-region flag. Each text method formats the chosen resource with the user-agreement and
 * privacy names as its two arguments.
 */
package com.heytap.cloud.privacy

import android.content.Context
import app.proxy.ActivityManagerProxy
import app.services.AppContext
import highlight.AgreementHighlightTexts

/**
 * 根据是否支持电话等设备条件，选择协议文案及高亮文本。
 */
object PrivacyAgreementTexts {
    /**
     * Read from the application context rather than the caller's context, and never refreshed
     * afterwards.
     */
    private val isSupportTelephony: Boolean = ActivityManagerProxy
        .isSupportTelephony(AppContext.getContext())
    /**
     * Fixed at true, so getAgreementTextWithVersion chooses only between 2131821656 and
     * 2131821655. For example, a device without telephony gets 2131821656.
     */
    private val isNewAgreement: Boolean = true
    private val isOplusMixRegion: Boolean = ActivityManagerProxy.isOplusMix

    /**
     * A device with telephony gets 2131821410; one without gets 2131821412.
     */
    fun getAgreementTelephonyText(context: Context, userAgreement: String, privacyAgreement: String): String {
        return if (isSupportTelephony) {
            context.getString(2131821410, userAgreement, privacyAgreement)
        } else {
            context.getString(2131821412, userAgreement, privacyAgreement)
        }
    }

    fun getAgreementTextWithVersion(context: Context, userAgreement: String, privacyAgreement: String): String {
        return if (!isNewAgreement) {
            if (!isSupportTelephony) {
                context.getString(2131821657, userAgreement, privacyAgreement)
            } else {
                context.getString(2131821654, userAgreement, privacyAgreement)
            }
        } else {
            if (!isSupportTelephony) {
                context.getString(2131821656, userAgreement, privacyAgreement)
            } else {
                context.getString(2131821655, userAgreement, privacyAgreement)
            }
        }
    }

    /**
     * Unlike the two methods above, this one has no version branch. A device with telephony
     * support gets 2131821556.
     */
    fun getAgreementText(context: Context, userAgreement: String, privacy: String): String {
        return if (!isSupportTelephony) {
            context.getString(2131821557, userAgreement, privacy)
        } else {
            context.getString(2131821556, userAgreement, privacy)
        }
    }

    fun getHighlightTexts(context: Context): AgreementHighlightTexts {
        // The mix-region check comes first, so it overrides isNewAgreement. All three branches
        // share 2131821484 as the middle string. Only the last branch swaps the third string, to
        // 2131821577.
        return if (isOplusMixRegion) {
            AgreementHighlightTexts(
                context.getString(2131821692),
                context.getString(2131821484),
                context.getString(2131821482)
            )
        } else if (isNewAgreement) {
            AgreementHighlightTexts(
                context.getString(2131821508),
                context.getString(2131821484),
                context.getString(2131821482)
            )
        } else {
            AgreementHighlightTexts(
                context.getString(2131821683),
                context.getString(2131821484),
                context.getString(2131821577)
            )
        }
    }
}
