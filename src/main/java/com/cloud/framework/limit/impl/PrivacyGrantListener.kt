/*
 * Defers registration until privacy consent: once run, it adds its observer to Manager and
 * unregisters itself, firing once.
 */
package com.cloud.framework.limit.impl

import app.devicestatus.EnvironmentObserver
import com.heytap.cloud.privacy.api.CloudPrivacyManager
import task.MainThreadTask

class PrivacyGrantListener(private val listener: EnvironmentObserver):MainThreadTask() {

	override fun run() {
		DeviceStatusRegistrar.Manager.addListener(listener)
		CloudPrivacyManager.removeAgreeListener(this)
	}
}
