package com.heytap.cloud.contract

import androidx.annotation.Keep
import com.heytap.cloud.contract.request.PopupsReq
import com.heytap.cloud.contract.request.TipsReq

/**
 * @desc 降本增效部分开放接口
 *
 */
interface IReduceCostsProtocol {
    /**
     * 根据公共参数验证降本增效是否生效
     * @param params
     * @return 是否命中降本增效
     */
    fun verifyParams(params: Map<String, String>): Boolean

    /**
     * 是否已经开启降本增效
     * @return true 已成功开启  false 降本增效未生效
     */
    fun isReduceCostsEnabled(): Boolean

    /**
     * 获取降本增效提示文案
     * @param tipsReq
     * @return ReduceCostsTip
     */
    fun getReduceCostsTip(tipsReq: TipsReq): ICleanUnActivateUser.ReduceCostsTip?

    /**
     * 获取降本增效弹窗提示
     */
    fun getReduceCostsPopup(popupsReq: PopupsReq): ICleanUnActivateUser.ReduceCostsTip?

    @Keep
    data class ReportVerifyResultRsp(var code: Int, var msg: String, var data: Boolean?)
}
