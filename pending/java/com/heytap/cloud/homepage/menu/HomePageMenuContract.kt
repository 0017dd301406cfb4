/*
 * Declares the fixed set of home page menu entries and their display settings.
 */
package com.heytap.cloud.homepage.menu

import android.view.MenuItem
import com.heytap.cloud.R

interface HomePageMenuContract {

    /**
     * index is used as the menu item id and for click matching. An icon of 0 means no icon. A
     * showAction of 0 is MenuItem.SHOW_AS_ACTION_NEVER, which places the item in the overflow
     * menu. needLogin makes a click wait for a logged-in state.
     */
    enum class Style(val index: Int, val title: Int, val icon: Int, val showAction: Int, val needLogin: Boolean = false) {
        // 幸运福利
        LUCKY_CENTER(10, R.string.lucky_center, R.drawable.icon_main_lottery, MenuItem.SHOW_AS_ACTION_ALWAYS, true),

        // 联系客服
        ONLINE_SERVICE(20, R.string.online_service, R.drawable.icon_main_customer, MenuItem.SHOW_AS_ACTION_ALWAYS),

        // 折扣兑换
        DISCOUNT_EXCHANGE(30, R.string.discount_exchange, 0, 0, true),

        // 恢复联系人
        RESTORE_CONTACT(40, R.string.menu_restore_contact, 0, 0, true),

        // 回收箱
        RECYCLE_BIN(45, R.string.cloud_recycle_bin_menu, 0, 0),

        // 添加到桌面
        ADD_DESKTOP_ICON(55, R.string.add_to_desktop, 0, 0),

        // 设置
        SETTING_CENTER(70, R.string.setting_center, 0, 0)
    }
}
