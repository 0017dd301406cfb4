package com.heytap.cloud.router.service

import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 开关设置服务接口
 */
interface ISwitchSettingProvider : IProvider {
    
    /**
     * 更新开关状态
     * 
     * @param context 上下文
     * @param spaceId 空间id
     * @param uId 用户id
     * @param jSwitchData 开关数据的JSON字符串
     */
    fun setSwitchState(
        context: Context,
        spaceId: String,
        uId: String,
        jSwitchData: String
    )
    
    /**
     * 打开开关设置
     * 
     * @param context 上下文
     * @param data 参数
     */
    fun openSwitchSetting(
        context: Context,
        data: String
    )
    
    /**
     * 同步开关设置
     * 
     * @param context 上下文
     * @param data 参数
     */
    fun syncSwitchSetting(
        context: Context,
        data: String
    )
    
    /**
     * 查询开关设置
     * 
     * @param context 上下文
     * @param data 参数
     */
    fun querySwitchSetting(
        context: Context,
        data: String
    )
    
    /**
     * 重置开关设置
     * 
     * @param context 上下文
     * @param data 参数
     */
    fun resetSwitchSetting(
        context: Context,
        data: String
    )
}
