package com.heytap.cloud.router.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * HomePage跳转服务接口
 */
interface HomePageProvider : IProvider {

    /**
     * 获取HomePage的Intent
     * @param context 上下文
     * @param bundle 传递的参数
     * @return HomePage的Intent
     */
    fun getHomePageIntent(context: Context, bundle: Bundle?): Intent

    /**
     * 启动HomePage
     * @param context 上下文
     * @param bundle 传递的参数
     */
    fun startHomePage(context: Context, bundle: Bundle?)

    /**
     * Opens the home page's restore screen (the recycle bin entry of the home menu).
     */
    fun openHomePage(context: Context)

    /**
     * 获取HomePage的Class
     * @return HomePage的Class
     */
    fun getHomePageClass(): Class<*>

    /**
     * 判断HomePage是否开启
     * @param source 调用来源
     * @return true表示HomePage已开启，false表示未开启
     */
    fun isHomePageEnabled(source: String): Boolean

    /**
     * 更新HomePage启用状态
     * @param context 上下文
     * @param enabled true表示启用，false表示禁用
     */
    fun updateHomePageState(context: Context, enabled: Boolean)

    /**
     * 刷新HomePage页面
     * @param context 上下文
     */
    fun refreshHomePage(context: Context?)

    /**
     * Opens the home tab of a sync module.
     */
    fun jumpToHomeTab(activity: Activity, module: String)

    /**
     * Turns a sync module's switch on or off.
     */
    fun setSyncSwitch(activity: Activity, module: String, isChecked: Boolean)
}
