/*
 * Fills in hooks for the private-safe backup interceptor. Each call to getExtraParams reads the
 * current password version and sends it as "pwVersion", and service errors are reported only while
 * the agent's isSyncing flag is set.
 */
package com.cloud.module.privatesafe

import appcontext.CloudGlobalContext
import utils.CloudLog
import com.cloud.framework.agent.common.agent.BaseGalleryAgent
import com.cloud.framework.agent.common.interceptor.BackupInterceptor2
import secure.password.PasswordPreferences.getPasswordVersion
import java.util.HashMap

class PrivateSafeBackupInterceptor internal constructor(agent: BaseGalleryAgent) : BackupInterceptor2(agent) {

    override fun getExtraParams(): HashMap<String, String> {
        val params: HashMap<String, String> = HashMap();
        // The version is read again on every call, so a new map reflects the password version at
        // that moment.
        params["pwVersion"] = getPasswordVersion(CloudGlobalContext.get())
        CloudLog.warn("PrivateSafeBackupInterceptor", "PWVERSION " + params["pwVersion"])
        return params;
    }

    override fun shouldReportServiceError(): Boolean {
        return agent.isSyncing
    }

}
