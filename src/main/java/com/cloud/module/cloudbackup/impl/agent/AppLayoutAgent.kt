/*
 * Maps the app-layout module's request URI types to fixed server paths and builds its backup and
 * recovery interceptor chains. Unlike the other child agents, it reads no path overrides from
 * extras. Both chains start with ChildModulePrepareInterceptor, created with false where
 * ChildAgent's default uses none. Recovery then hands the device serial, ads data list and
 * excluded package list from the shared ChildAgentRequest to AppsRecoveryInterceptor.
 */
package com.cloud.module.cloudbackup.impl.agent

import com.cloud.framework.agent.common.interceptor.BackupInterceptor2
import com.cloud.module.cloudbackup.impl.agent.interceptor.AppsRecoveryInterceptor
import com.cloud.module.cloudbackup.impl.agent.interceptor.ChildModulePrepareInterceptor
import ipc.callbacks.Interceptor2

internal class AppLayoutAgent(childAgentRequest: CloudBackupAgent.ChildAgentRequest) : ChildAgent(childAgentRequest) {

    companion object

    private var moduleKey = "app_layout"

    override fun getModuleName(): String = moduleKey

    /**
     * Paths are constants, so extras cannot redirect them. Any URI type not listed, including the
     * has-new-data key the other agents handle, falls through to an empty string.
     */
    override fun resolveModuleKey(uriType: String): String {
        when (uriType) {
            "key_sync_recovery_by_device" -> {
                return "app_layout/v3/recovery_by_device"
            }
            "key_sync_recovery_url" -> {
                return "app_layout/v3/recovery"
            }
            "key_sync_backup_url" -> {
                // Request source 65536 uses the regular backup path, any other source the manual one
                return if (request.requestSource == 65536) {
                    "app_layout/v3/backup"
                } else "app_layout/v3/manual_backup"
            }
        }
        return ""
    }

    override fun createBackupInterceptors(): ArrayList<Interceptor2> {
        val interceptors = arrayListOf<Interceptor2>()
        interceptors.add(ChildModulePrepareInterceptor(this, false))
        interceptors.add(BackupInterceptor2(this))
        return interceptors
    }

    /**
     * The three values passed to AppsRecoveryInterceptor are read from childAgentRequest when the
     * chain is built, so they come from whichever request object the parent last assigned.
     */
    override fun createRecoveryInterceptors(): ArrayList<Interceptor2> {
        val interceptors = arrayListOf<Interceptor2>()
        interceptors.add(ChildModulePrepareInterceptor(this, false))
        interceptors.add(
            AppsRecoveryInterceptor(
                this,
                childAgentRequest.mDeviceSn,
                childAgentRequest.adsDataList,
                childAgentRequest.downloadExcludePkgList
            )
        )
        return interceptors
    }

}
