package com.cloud.module.codebook

import android.os.Bundle
import app.callback2.ItemListener
import app.callback2.SyncSwitchView

/**
 * Holds no state and forwards every call to the shared singleton, so all bridge instances act on
 * the same flags, listeners and SDK session.
 */
class CodeBookSecureVerifyBridge : SyncSwitchView {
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
}
