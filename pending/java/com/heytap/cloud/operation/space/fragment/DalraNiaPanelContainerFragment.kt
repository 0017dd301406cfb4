/*
 * A bottom-sheet panel that closes itself once the account is reported as logged out. It listens
 * to AccountManager from onCreate until onDestroy. Its show method logs any failure instead of
 * passing it to the caller.
 */
package com.heytap.cloud.operation.space.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import logging.Logger
import sb.AccountEntity
import app.account2.AccountManager
import com.heytap.cloud.AccountLoginListener

class DalraNiaPanelContainerFragment : COUIBottomSheetDialogFragment(), AccountLoginListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AccountManager.getInstance().addListener(this)
    }


    override fun onDestroy() {
        // Unregistered before the base teardown, which ends the listening that onCreate began.
        AccountManager.getInstance().removeListener(this)
        super.onDestroy()

    }

    override fun onAccountLoginStatus(accountEntity: AccountEntity) {
        if (!accountEntity.isLogin) {
            // Dismissal is posted to the UI thread whichever thread reports the status; if the
            // fragment has no activity, nothing is dismissed.
            activity?.runOnUiThread {
                dismiss()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.info("DalraNiaPanelContainerFragment", "DalraNiaPanelFragment onViewCreated")
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)


    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Any exception from the base show is logged and swallowed, so the panel simply stays
        // hidden.
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.error("DalraNiaPanelContainerFragment", "dialog show failed! error msg = " + e.message)
        }
    }

    companion object
}
