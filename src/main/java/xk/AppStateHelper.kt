package xk

import android.content.Context
import com.heytap.cloud.privacy.api.CloudPrivacyManager

/**
 * The user's agreement as the switch page keeps it: a switch turned on there is the user's
 * consent to the agreement shown in the page's footer.
 */
object AppStateHelper {
    /** Clears the recorded network consent, so that the consent recorded next is the page's. */
    @JvmStatic
    fun resetState(context: Context) {
        CloudPrivacyManager.setAgreed(context, false)
    }

    /** Records the consent (licence and network statement) and reports it. */
    @JvmStatic
    fun markSaved(context: Context) {
        CloudPrivacyManager.setAgreeCtaStatement(context)
    }
}
