/*
 * Produces one DalraNiaUIState per call by running fixed checks before it asks the repository for
 * data. executeGetData gives handle a mapper that has DalraNiaDataStore build the loaded state in
 * the caller's module order. handle checks the network, then the login, then calls
 * repository.getUserData() and sorts the result. A Success with an empty module list never reaches
 * the mapper and becomes Hidden, EmptyGuide or Empty instead, while errors map to NetworkError or
 * ServiceError. The call is synchronous, and the ViewModel runs it on a worker thread.
 */
package com.heytap.cloud.home.space.usecase

import android.content.Context
import com.heytap.cloud.commonbase.utils.NetworkUtils
import com.heytap.cloud.home.space.domain.DalraNiaDataStore
import com.heytap.cloud.clouddata.domain.DalraNiaModuleType
import com.heytap.cloud.clouddata.domain.DalraNiaUIState
import com.heytap.cloud.home.space.repository.DalraNiaRepository
import com.heytap.cloud.home.space.repository.DalraNiaRepository.DalraNiaRepositoryError
import com.heytap.cloud.home.space.repository.DalraNiaRepository.DalraNiaResult
import com.heytap.cloud.switchguide.repository.SwitchGuideRepository
import logging.Logger
import app.account2.AccountManager

/**
 * Loads cloud space data and maps every outcome (offline, logged out, empty, loaded, failed) to a
 * single DalraNiaUIState.
 */
class GetDalraNiaDataUseCase(
    private val context: Context,
    private val repository: DalraNiaRepository
) {

    /**
     * Fetched once when the use case is built and reused by every executeGetData call.
     */
    private val dalraNiaStore: DalraNiaDataStore = DalraNiaDataStore.getInstance(context)

    /**
     * operation only labels the log lines. moduleDisplayOrder goes unchanged to buildUiState,
     * which is reached only for a non-empty Success.
     */
    fun executeGetData(
        operation: String,
        moduleDisplayOrder: List<DalraNiaModuleType>
    ): DalraNiaUIState {
        return handle(operation) { moduleList: DalraNiaResult.Success ->
            dalraNiaStore.buildUiState(moduleList, moduleDisplayOrder)
        }
    }

    /**
     * The checks short-circuit in order, so a user who is both offline and logged out gets
     * NoNetwork. The repository is only called once both checks pass.
     */
    private fun handle(
        logPrefix: String,
        mapToLoadedState: (DalraNiaResult.Success) -> DalraNiaUIState
    ): DalraNiaUIState {
        // 1. 网络检查
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Logger.d(TAG, "$logPrefix: No network connection")
            return DalraNiaUIState.NoNetwork
        }

        // 2. 登录检查
        if (!AccountManager.getInstance().isLogin()) {
            Logger.d(TAG, "$logPrefix: User not logged in")
            return DalraNiaUIState.NotLoggedIn
        }

        // 3. 仓库服务调用
        return when (val result = repository.getUserData()) {
            is DalraNiaResult.Success -> {
                Logger.i(TAG, "$logPrefix: Repository request successful")

                // 判断数据是否为空
                if (result.moduleList.isEmpty()) {
                    // 数据为空的各种情况处理
                    Logger.i(TAG, "mapToUIState: Data is empty, checking if need to show guide")
                    // Branches are tried from top to bottom. allHidden wins even when the guide
                    // switch is on, and the switch is only read when allHidden is false. For
                    // example, allHidden=false with the guide enabled gives EmptyGuide.
                    when {
                        // 情况1：全部隐藏
                        result.allHidden -> {
                            Logger.i(TAG, "mapToUIState: Show empty hidden")
                            DalraNiaUIState.Hidden
                        }

                        // 情况2：显示引导
                        shouldShowEmptyGuide() -> {
                            Logger.i(TAG, "mapToUIState: Show empty guide")
                            DalraNiaUIState.EmptyGuide
                        }

                        // 情况3：其他情况（正常空数据）
                        else -> {
                            Logger.i(TAG, "mapToUIState: Show empty data")
                            DalraNiaUIState.Empty
                        }
                    }
                } else {
                    mapToLoadedState(result)
                }
            }

            is DalraNiaResult.Error -> {
                Logger.e(TAG, "$logPrefix: Repository request failed, error=${result.error}, message=${result.message}")
                // The repository's own error kind decides between NetworkError and ServiceError;
                // the message is only logged.
                mapErrorToState(result.error)
            }

            else -> {
                // Any other DalraNiaResult subtype is treated the same as a service failure.
                Logger.e(TAG, "$logPrefix: Repository request failed 2")
                mapErrorToState(DalraNiaRepositoryError.SERVICE_ERROR)
            }
        }
    }

    // 映射错误到 UI 状态
    private fun mapErrorToState(error: DalraNiaRepositoryError): DalraNiaUIState {
        // This when is an exhaustive expression, so a new DalraNiaRepositoryError value will not
        // compile until it gets a branch here.
        return when (error) {
            DalraNiaRepositoryError.NETWORK_ERROR -> DalraNiaUIState.NetworkError
            DalraNiaRepositoryError.SERVICE_ERROR -> DalraNiaUIState.ServiceError
        }
    }

    // 判断是否需要显示空数据引导
    private fun shouldShowEmptyGuide(): Boolean {
        // Any exception from the switch lookup counts as guide disabled. The empty case then falls
        // back to Empty, and the exception never leaves executeGetData.
        return try {
            SwitchGuideRepository.instance.isGuideEnabled()
        } catch (e: Exception) {
            Logger.e(TAG, "shouldShowEmptyGuide: Exception checking switch status", e)
            false
        }
    }

    companion object {
        private const val TAG = "GetDalraNiaDataUseCase"
    }
}
