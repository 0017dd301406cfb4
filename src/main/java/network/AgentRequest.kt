package network

import agent.param.BackupParameter
import agent.param.ConfigInfoParameter
import agent.param.ConfirmParameter
import agent.param.DeviceHasBackupParameter
import agent.param.HasNewParameter
import agent.param.MatchIdParameter
import agent.param.RecoveryByDeviceParameter
import agent.param.RecoveryParameter

/**
 * The metadata requests a sync agent sends to the cloud (BaseGalleryAgent.metaStore), each one
 * answered with an HttpResponse. DefaultAgentRequest sends them through the CloudApi service.
 */
interface AgentRequest {
    fun recoverData(parameter: RecoveryParameter): HttpResponse

    fun confirm(parameter: ConfirmParameter): HttpResponse

    fun backupData(parameter: BackupParameter): HttpResponse

    fun deviceHasBackupData(parameter: DeviceHasBackupParameter): HttpResponse

    fun performRecurrence(parameter: MatchIdParameter): HttpResponse

    fun fetchConfig(parameter: ConfigInfoParameter): HttpResponse

    fun recoverByDevice(parameter: RecoveryByDeviceParameter): HttpResponse

    fun queryHasNew(parameter: HasNewParameter): HttpResponse
}
