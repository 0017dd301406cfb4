/*
 * Order management settings screen that shows up to two link entries, history orders and auto-pay
 * management, chosen by boolean extras set in start. setupPreferences first finds the order
 * category, then reads the extras and adds one jump preference per enabled flag. If neither flag
 * is set, the screen logs an error and closes. Each entry opens its URL through LinkOpener and
 * reports a click event. A page-show event is reported once the entries are added.
 */
package com.heytap.cloud.ui.order

import com.heytap.cloud.R

import android.content.Context
import android.content.Intent
import androidx.preference.Preference
import com.cloud.base.commonsdk.widget.preference.CloudNearJumpPreference
import com.cloud.base.commonsdk.widget.preference.CloudNearPreferenceCategory
import com.heytap.cloud.privacy.BasePreferenceFragment
import com.heytap.cloud.privacy.BaseSupportPreferenceActivity
import utils.LinkOpener
import logging.Logger
import statevent.OrderStatisticsEvents
import statistics.StatisticsManager
import urlconfig.OrderUrls

/**
 * @Description 订单管理
 *
 */
class OrderActivity : BaseSupportPreferenceActivity() {

    companion object {
        private const val TAG = "OrderActivity"

        /**
         * 启动OrderActivity
         * @param context 上下文
         * @param showOrderList 是否显示历史订单
         * @param showOrderManager 是否显示自动缴费管理
         */
        fun start(context: Context, showOrderList: Boolean, showOrderManager: Boolean) {
            // These extra keys must match the ones read in addOrderPreferences.
            val intent = Intent(context, OrderActivity::class.java).apply {
                putExtra("isOrderListShow", showOrderList)
                putExtra("isOrderManagerShow", showOrderManager)
            }
            context.startActivity(intent)
        }
    }

    private var orderCategory: CloudNearPreferenceCategory? = null

    override fun setupPreferences() {
        // The category must be looked up first. If it is missing, the preferences are still
        // created but never attached.
        initCategory()
        addOrderPreferences()
    }

    override fun createPreferenceFragment(): BasePreferenceFragment =
        BasePreferenceFragment(R.xml.order_preference, this)

    /**
     * 添加订单相关的Preference
     */
    private fun addOrderPreferences() {
        // Missing extras read as false, so an intent not built by start closes the screen.
        val isOrderListShow = intent.getBooleanExtra("isOrderListShow", false)
        val isOrderManagerShow = intent.getBooleanExtra("isOrderManagerShow", false)

        if (!isOrderListShow && !isOrderManagerShow) {
            Logger.e(TAG, "error show!")
            finish()
            return
        }

        // 添加历史订单
        if (isOrderListShow) {
            CloudNearJumpPreference(this).apply {
                title = getString(R.string.cloud_mine_view_history_order)
                orderCategory?.addPreference(this)
                setOnPreferenceClickListener { navigateToOrderList(this@OrderActivity, it) }
            }
        }

        // 添加自动缴费管理
        if (isOrderManagerShow) {

            CloudNearJumpPreference(this).apply {
                title = getString(R.string.cloud_mine_manage_auto_pay)
                orderCategory?.addPreference(this)
                setOnPreferenceClickListener { navigateToAutoPay(this@OrderActivity, it) }
            }
        }
        // Not reached when the screen closes early.
        StatisticsManager.getInstance().report(OrderStatisticsEvents.pageShow())
    }

    /**
     * 跳转到历史订单页面
     */
    private fun navigateToOrderList(activity: OrderActivity, preference: Preference): Boolean {
        LinkOpener.open(activity, OrderUrls.historyOrderUrl(), "")
        StatisticsManager.getInstance().report(OrderStatisticsEvents.historyOrderClick())
        // Returning true marks the click as handled.
        return true
    }

    /**
     * 跳转到自动缴费管理页面
     */
    private fun navigateToAutoPay(activity: OrderActivity, preference: Preference): Boolean {
        LinkOpener.open(activity, OrderUrls.autoPayManageUrl(), "")
        StatisticsManager.getInstance().report(OrderStatisticsEvents.autoPayClick())
        return true
    }

    /**
     * 初始化分类
     */
    private fun initCategory() {
        // The key must match one in order_preference. The nullable cast yields null if it is
        // absent.
        orderCategory = findPreferenceByKey(
            "group_order_category"
        ) as CloudNearPreferenceCategory?
    }
}
