/*
 * Applies cloud switch changes requested through an intent, but only after a network security
 * check passes. verifyFromIntent reads the guide flags on the main thread and hands the work to
 * ThreadUtils. The check's callback then either opens one module's switch or, depending on the
 * operation type, sets the sync, backup and find-phone switches from extras or opens everything.
 * PeldaVanKeys resolves each key's state, and SwitchManager writes the states, mostly as one
 * batch.
 */
package com.heytap.cloud.homepage.utils

import android.content.Context
import android.content.Intent
import androidx.annotation.MainThread
import app.context.GlobalContext
import com.heytap.cloud.sync.module.constants.SyncModuleType
import xc.feature.FindMyPhoneMgr
import utils.CloudLog
import checksecurity.CheckSecurityManager
import app.peldavan.PeldaVanKeys
import peldavan.SwitchManager
import app.settings.SwitchStateConstants
import sync.module.SyncModuleConfigManager
import thread.ThreadUtils

object OpenSwitchVerifyUtils {
    private fun applySwitchChanges(
        context: Context,
        isSyncOpen: Boolean,
        isBackupOpen: Boolean,
        isFindPhoneOpen: Boolean,
    ) {
        // When sync and backup agree, timing_backup_enabled goes into the batch with the sync
        // state; when they differ, it is set here on its own. Example: with sync open and backup
        // closed, it is set to stateClose separately while the batch opens the sync keys.
        val syncOpenEqualsBackupOpen = isSyncOpen == isBackupOpen
        ThreadUtils.runInBackground {
            applySyncSwitchesAsync(isSyncOpen, syncOpenEqualsBackupOpen, isFindPhoneOpen, context)
        }
        if (!syncOpenEqualsBackupOpen) {
            val backupState = if (isBackupOpen) SwitchStateConstants.stateOpenAll else SwitchStateConstants.stateClose
            // This write runs on the calling thread while the batch runs in the background, so the
            // two have no fixed order. They touch different keys.
            SwitchManager.getInstance().setSwitch("timing_backup_enabled", backupState, false, null)
        }
    }

    private fun applySyncSwitchesAsync(
        isSyncOpen: Boolean,
        syncOpenEqualsBackupOpen: Boolean,
        isFindPhoneOpen: Boolean,
        context: Context,
    ) {
        applySwitchStates(isSyncOpen, syncOpenEqualsBackupOpen)
        // Find phone is only ever opened here, never closed, even when the flag is false.
        if (isFindPhoneOpen) {
            FindMyPhoneMgr.getInstance().openFindPhone(context, true)
        }
    }

    private fun openSingleSwitch(context: Context, module: String) {
        CloudLog.info("OpenSwitchVerifyUtils", "openSingleSwitch")
        // A module with no switch key ends the call without any change.
        val switchKey = PeldaVanKeys.getSwitchKey(module) ?: return
        val state = PeldaVanKeys.resolveSwitchState(true, switchKey)
        SwitchManager.getInstance().setSwitch(switchKey, state, true, null)
    }

    private fun applySwitchStates(isSyncOpen: Boolean, syncOpenEqualsBackupOpen: Boolean) {
        // Without a global context nothing is written.
        val context = GlobalContext.getContext() ?: return
        val keys = arrayListOf<String>().apply {
            add("cloud_dalvetec_switch_37f0555bc015ecb9")
            add("cloud_dalvetec_switch_fa2c3dc1d4ae1974")
            // The album slimming and backup-file keys are only added when closing sync, so opening
            // sync leaves them as they are.
            if (!isSyncOpen) {
                add("album_key_gallery_slimming")
                add("album_key_gallery_backup_file")
            }
            if (syncOpenEqualsBackupOpen) {
                add("timing_backup_enabled")
            }
            // Module keys are added only for modules that SyncModuleConfigManager reports as
            // enabled.
            if (SyncModuleConfigManager.isModuleEnabled(context, SyncModuleType.NOTE.moduleId)) {
                add("cloud_dalvetec_switch_d8086d7a93f46417")
            }
            if (SyncModuleConfigManager.isModuleEnabled(context, SyncModuleType.CALENDAR.moduleId)) {
                add("cloud_dalvetec_switch_ce51c144aa9b013c")
            }
            if (SyncModuleConfigManager.isModuleEnabled(context, SyncModuleType.WIFI.moduleId)) {
                add("cloud_dalvetec_switch_109c281b128421c3")
            }
            if (SyncModuleConfigManager.isModuleEnabled(context, SyncModuleType.BOOKMARK.moduleId)) {
                add("cloud_dalvetec_switch_8e12331ce7e7c670")
            }
            if (SyncModuleConfigManager.isModuleEnabled(context, SyncModuleType.RECORD.moduleId)) {
                add("cloud_dalvetec_switch_a4569aa137bbcafc")
            }
            // The codebook and private safe keys are likewise only touched when closing.
            if (!isSyncOpen) {
                if (SyncModuleConfigManager.isModuleEnabled(context, SyncModuleType.CODEBOOK.moduleId)) {
                    add("cloud_dalvetec_switch_bd6256cb0a82c861")
                }
                if (SyncModuleConfigManager.isModuleEnabled(context, SyncModuleType.PRIVATESAFE.moduleId)) {
                    add("cloud_dalvetec_switch_c60bf88d35f93ff9")
                }
            }
        }
        val keyStates = hashMapOf<String, Int>()
        for (key in keys) {
            // Every key, timing_backup_enabled included, gets a state resolved from the same sync
            // flag.
            keyStates[key] = PeldaVanKeys.resolveSwitchState(isSyncOpen, key)
        }
        SwitchManager.getInstance().setBatchSwitch(keyStates, null, true)
    }

    @JvmStatic
    @MainThread
    fun verifyFromIntent(context: Context, intent: Intent?) {
        if (intent == null) {
            CloudLog.info("OpenSwitchVerifyUtils", "verifyFromIntent, intent = null")
            return
        }
        if (intent.getBooleanExtra("guide_open_all", false)) {
            CloudLog.info("OpenSwitchVerifyUtils", "verifyFromIntent, true")
            // guide_open_all wins when both flags are set. With neither flag set, nothing happens.
            ThreadUtils.runAsync {
                checkSecurityThenVerify(intent, context)
            }
        } else if (intent.getBooleanExtra("guide_open_single", false)) {
            // A missing module extra becomes an empty string, which is passed on to getSwitchKey.
            val module = intent.getStringExtra("key_module") ?: ""
            ThreadUtils.runAsync {
                checkSecurityThenOpenSingle(context, module)
            }
        }
    }

    private fun checkSecurityThenOpenSingle(context: Context, module: String) {
        CheckSecurityManager.getInstance().checkSecurityWithNet { result ->
            CloudLog.info("OpenSwitchVerifyUtils", "openSingle, checkSecurity result:$result")
            if (result) {
                openSingleSwitch(context, module)
            }
        }
    }

    private fun checkSecurityThenVerify(intent: Intent, context: Context) {
        CheckSecurityManager.getInstance().checkSecurityWithNet { result ->
            handleVerifiedIntent(intent, context, result)
        }
    }

    private fun handleVerifiedIntent(intent: Intent, context: Context, result: Boolean) {
        CloudLog.info("OpenSwitchVerifyUtils", "verifyFromIntent, checkSecurity result:$result")
        if (result) {
            // A failed check, or an unknown or missing operation type, changes nothing.
            when (intent.getStringExtra("key_operation_type")) {
                "operation_type_switch_set" -> {
                    val isSyncOpen = intent.getBooleanExtra("key_is_open_sync_switch", false)
                    val isBackupOpen = intent.getBooleanExtra("key_is_open_backup", false)
                    val isFindPhoneOpen = intent.getBooleanExtra("key_is_open_find_phone", false)
                    applySwitchChanges(context, isSyncOpen, isBackupOpen, isFindPhoneOpen)
                }

                "operation_type_switch_open" -> {
                    ThreadUtils.runInBackground { openAllSwitches(context) }
                }
            }
        }
    }

    private fun openAllSwitches(context: Context) {
        // Passing true twice opens the sync keys and timing_backup_enabled but skips the album,
        // codebook and private safe keys, which are added only when closing.
        applySwitchStates(true, true)
        FindMyPhoneMgr.getInstance().openFindPhone(context, true)
    }
}
