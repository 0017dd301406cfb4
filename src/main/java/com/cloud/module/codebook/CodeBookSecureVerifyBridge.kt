package com.cloud.module.codebook

import android.os.Bundle
import app.callback2.ItemListener
import app.callback2.SyncSwitchView
import codebookapi.CodebookService
import verify.SecureVerifyBridge

/**
 * Holds no state and forwards every call to the shared singleton, so all bridge instances act on
 * the same flags, listeners and SDK session.
 */
class CodeBookSecureVerifyBridge : SyncSwitchView, SecureVerifyBridge, CodebookService {
    /**
     * handleIntent may write verify_secure_code = false into the passed bundle, so callers see it
     * changed after this call.
     */
    fun handleBundle(intent: Bundle?) {
        CodeBookSecureVerify.instance.handleIntent(intent)
    }

    override fun setWifiOnly(enabled: Boolean) {
        CodeBookSecureVerify.instance.setWifiOnly(enabled)
    }

    override fun setChargingOnly(enabled: Boolean) {
        CodeBookSecureVerify.instance.setChargingOnly(enabled)
    }

    override fun isPaused(): Boolean {
        return CodeBookSecureVerify.instance.isPaused()
    }

    override fun resumeBackup() {
        CodeBookSecureVerify.instance.resumeBackup()
    }

    override fun setBackupEnabled(enabled: Boolean) {
        CodeBookSecureVerify.instance.setBackupEnabled(enabled)
    }

    override fun finishBackup() {
        CodeBookSecureVerify.instance.finishBackup()
    }

    override fun startBackup() {
        CodeBookSecureVerify.instance.startBackup()
    }

    /**
     * Records the current password version and re-verifies only if a reset dialog was shown.
     */
    override fun showError(phone: String, phoneArea: String) {
        CodeBookSecureVerify.instance.showError(phone, phoneArea)
    }

    override fun setNotificationVisible(visible: Boolean) {
        CodeBookSecureVerify.instance.setNotificationVisible(visible)
    }

    override fun isEnabled(): Boolean {
        return CodeBookSecureVerify.instance.isEnabled()
    }

    override fun hasPermission(): Boolean {
        return CodeBookSecureVerify.instance.hasPermission()
    }

    override fun addListener(listener: ItemListener?) {
        CodeBookSecureVerify.instance.addListener(listener)
    }

    override fun removeListener(listener: ItemListener?) {
        CodeBookSecureVerify.instance.removeListener(listener)
    }

    override fun isBackingUp(): Boolean {
        return CodeBookSecureVerify.instance.isBackingUp()
    }

    override fun stopBackup() {
        CodeBookSecureVerify.instance.stopBackup()
    }

    override fun showMessage(smsCode: String?) {
        CodeBookSecureVerify.instance.showMessage(smsCode)
    }

    // The secure-password screens call these by their own names; each is the member above that
    // does that work.
    override fun registerListener(listener: ItemListener?) = addListener(listener)

    override fun unregisterListener(listener: ItemListener?) = removeListener(listener)

    /** Asks the SDK to send the SMS code again. */
    override fun requestSmsCode() = finishBackup()

    override fun verifySmsCode(smsCode: String?) = showMessage(smsCode)

    /** The SMS dialog's showing state, read back through isEnabled. */
    override fun setDialogShowing(showing: Boolean) = setWifiOnly(showing)

    fun notifyVerifyFailed(failed: Boolean) = setNotificationVisible(failed)

    /** The lock-screen verification could not open (screen off): retried on the next intent. */
    fun notifyJumpFailed(failed: Boolean) = setChargingOnly(failed)

    /** The SMS dialog could not show: retried on the next intent. */
    fun notifySmsDialogFailed(failed: Boolean) = setBackupEnabled(failed)

    /** The password dialog showed from a notification. */
    fun onVerifyDialogShown() = stopBackup()
}
