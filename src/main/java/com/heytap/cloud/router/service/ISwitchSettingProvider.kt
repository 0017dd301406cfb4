package com.heytap.cloud.router.service

import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 开关设置服务接口：打开各模块的同步设置页
 */
interface ISwitchSettingProvider : IProvider {
    
    /**
     * 按另一应用的请求打开模块的设置页或首页
     * 
     * @param context 上下文
     * @param action 请求的动作（"setting" 打开模块设置页）
     * @param module 模块名
     * @param enterId 入口id
     */
    fun setSwitchState(
        context: Context,
        action: String?,
        module: String?,
        enterId: String?
    )
    
    /**
     * 打开录音同步设置
     * 
     * @param context 上下文
     * @param enterId 入口id
     */
    fun openSwitchSetting(
        context: Context,
        enterId: String?
    )
    
    /**
     * 打开相册同步设置
     * 
     * @param context 上下文
     * @param enterId 入口id
     */
    fun syncSwitchSetting(
        context: Context,
        enterId: String?
    )
    
    /**
     * 打开便签同步设置
     * 
     * @param context 上下文
     * @param enterId 入口id
     */
    fun querySwitchSetting(
        context: Context,
        enterId: String?
    )
    
    /**
     * 打开私密保险箱同步设置
     * 
     * @param context 上下文
     * @param enterId 入口id
     */
    fun resetSwitchSetting(
        context: Context,
        enterId: String?
    )
}
