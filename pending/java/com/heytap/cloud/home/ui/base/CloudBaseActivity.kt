/*
 * Forwards the activity's intent to IntentDispatcher, together with the application context. It
 * does this after creation and again on every new intent, each time after the privacy-agreement
 * base class has handled the call.
 */
package com.heytap.cloud.home.ui.base

import android.content.Intent
import android.os.Bundle
import com.cloud.base.commonsdk.privacy.CloudPrivacyAgreementActivity
import dispatch.IntentDispatcher

abstract class CloudBaseActivity: CloudPrivacyAgreementActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        IntentDispatcher.dispatch(applicationContext, intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        IntentDispatcher.dispatch(applicationContext, intent)
    }

}
