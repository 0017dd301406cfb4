/*
 * Abstract base that fills BaseGalleryAgent's hooks with no-op defaults: empty interceptor lists,
 * an empty module key, priority 0, and empty init, state, clear-data and enable handlers.
 * Subclasses override only what they use.
 */
package com.cloud.module.cloudbackup.impl.agent

import account.model.CloudAccountEntity
import com.cloud.framework.agent.common.agent.BaseGalleryAgent
import ipc.callbacks.Interceptor2

abstract class DefaultGalleryAgent : BaseGalleryAgent() {

    /**
     * Empty lists mean a subclass has no backup or recovery steps unless it overrides these.
     */
    override fun createBackupInterceptors(): ArrayList<Interceptor2> = ArrayList()

    override fun createRecoveryInterceptors(): ArrayList<Interceptor2> = ArrayList()

    override fun resolveModuleKey(uriType: String): String = ""

    override fun getPriority(): Int = 0

    override fun onInit() {

    }

    override fun handleBackupState(isFinish: Boolean, isSuccess: Boolean) {

    }

    override fun handleRecoveryState(isFinish: Boolean, isSuccess: Boolean) {

    }

    override fun clearData(accountEntity: CloudAccountEntity) {

    }

    override fun setEnabled(isEnabled: Boolean) {

    }
}
