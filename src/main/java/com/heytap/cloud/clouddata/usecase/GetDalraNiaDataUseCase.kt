/*
 * Turns the repository's fetch result into a single UI state for the screen. executeGetData hands
 * resolveState a mapper that builds the state for a non-empty module list in the caller's display
 * order. resolveState first checks the network and then the login, and only then calls the
 * repository. It then picks one of several states for empty, hidden, guide or error results.
 */
package com.heytap.cloud.clouddata.usecase

import account.manager.CloudAccountManager
import android.content.Context
import utils.CloudLog
import cloud.fendarel.CloudRouter
import com.heytap.cloud.clouddata.domain.DalraNiaModuleMapper
import com.heytap.cloud.clouddata.domain.DalraNiaModuleType
import com.heytap.cloud.clouddata.domain.DalraNiaUIState
import com.heytap.cloud.clouddata.repository.DalraNiaRepository
import com.heytap.cloud.clouddata.repository.DalraNiaRepository.Response2
import com.heytap.cloud.commonbase.utils.NetworkUtil
import com.heytap.cloud.router.service.SwitchGuideProvider

/**
 * UseCase for getting DalraNia data.
 */
class GetDalraNiaDataUseCase(
    private val context: Context,
    private val repository: DalraNiaRepository
) {
    companion object {
        private const val TAG = "GetDalraNiaDataUseCase"
    }

    /**
     * The mapper gets the application context rather than the context passed to this class.
     */
    private val moduleMapper = DalraNiaModuleMapper(context.applicationContext)

    /**
     * 统一处理获取数据的逻辑
     * @param operation 操作名称，用于日志记录
     * @param mapper 处理逻辑，接收Response2.Success返回CloudSpaceUIState
     * @return DalraNiaUIState 资源状态
     */
    private fun resolveState(
        operation: String,
        mapper: (Response2.Success) -> DalraNiaUIState,
    ): DalraNiaUIState {
        // Check network connection
        if (!NetworkUtil.isNetworkConnected(context)) {
            // The network check comes before the login check, so an offline user who is also
            // logged out gets Empty, and the repository is never called.
            CloudLog.warn(TAG, "$operation: No network connection")
            return DalraNiaUIState.Empty
        }

        // Check if user is logged in
        if (!CloudAccountManager.getInstance().isLogin2()) {
            CloudLog.warn(TAG, "$operation: User not logged in")
            return DalraNiaUIState.Unlogged
        }

        // Get data from repository
        val response = repository.getUserData()
        return when (response) {
            is Response2.Success -> {
                CloudLog.debug(TAG, "$operation: Repository request successful")
                // moduleList holds the repository's rebuilt cache for this response. It can be
                // empty when the response has no modules or when every module name is empty,
                // because those entries are skipped.
                if (response.moduleList.isEmpty()) {
                    CloudLog.debug(TAG, "mapToUIState: Data is empty, checking if need to show guide")
                    // A hidden-all flag wins over the guide check. The repository turns a null
                    // allHide into false, which leads on to the guide branch.
                    if (response.isAllHidden) {
                        CloudLog.debug(TAG, "mapToUIState: Show empty hidden")
                        DalraNiaUIState.Refreshing
                    } else {
                        if (shouldShowEmptyGuide()) {
                            CloudLog.debug(TAG, "mapToUIState: Show empty guide")
                            DalraNiaUIState.Init
                        } else {
                            CloudLog.debug(TAG, "mapToUIState: Show empty data")
                            DalraNiaUIState.Idle
                        }
                    }
                } else {
                    mapper.invoke(response)
                }
            }
            is Response2.Error -> {
                CloudLog.error(TAG, "$operation: Repository request failed, error=${response.error}, message=${response.message}")
                // Map error to UI state
                mapErrorToUiState(response.error)
            }
            else -> {
                CloudLog.error(TAG, "$operation: Repository request failed 2")
                mapErrorToUiState(DalraNiaRepository.DalraNiaRepositoryError.SERVICE_ERROR)
            }
        }
    }

    /**
     * 将错误类型映射到UI状态
     * @param error CloudSpace仓库错误类型
     * @return DalraNiaUIState 资源状态
     */
    private fun mapErrorToUiState(error: DalraNiaRepository.DalraNiaRepositoryError): DalraNiaUIState = when (error) {
        // Only code -100003 in the repository yields NETWORK_ERROR, so every other failure code,
        // and a null data body, becomes Failure.
        DalraNiaRepository.DalraNiaRepositoryError.NETWORK_ERROR -> DalraNiaUIState.NoNetwork
        DalraNiaRepository.DalraNiaRepositoryError.SERVICE_ERROR -> DalraNiaUIState.Failure
    }


    /**
     * Asks SwitchGuideProvider whether the empty guide should be shown
     */
    private fun shouldShowEmptyGuide(): Boolean {
        // Any exception from the router lookup or from the provider is logged and counts as false,
        // so an empty list then resolves to Idle.
        return try {
            val switchGuideProvider = CloudRouter.getInstance().getService(SwitchGuideProvider::class.java)
            switchGuideProvider.isGuideShown()
        } catch (e: Exception) {
            CloudLog.warnWithThrowable(TAG, "shouldShowEmptyGuide: Exception checking switch status", e)
            false
        }
    }

    /**
     * Execute the use case.
     */
    fun executeGetData(operation: String, moduleDisplayOrder: List<DalraNiaModuleType>): DalraNiaUIState {
        // The lambda runs only when the module list is not empty, and moduleDisplayOrder is passed
        // through unchanged.
        return resolveState(operation) {
            moduleMapper.buildUiState(it, moduleDisplayOrder)
        }
    }

}
