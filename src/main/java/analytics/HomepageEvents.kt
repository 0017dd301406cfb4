/*
 * Builds one string map per analytics event for the home page, the my_tab page and the cloud
 * detail pages. Each method starts a new HashMap with the fixed keys log_tag and event_id, plus
 * type and event_result in all but oldSwitchInvisible. It then adds the caller's arguments under
 * fixed key names and returns the map wrapped by Collections.unmodifiableMap. Nothing is cached or
 * shared between calls, so the methods are independent and, through @JvmStatic, Java can call them
 * as static methods in any order.
 */
package analytics

import java.util.Collections

object HomepageEvents {
    /**
     * 首页桌面图标点击事件
     */
    @JvmStatic
    fun desktopIconClick(isRedpoint: String, redpointId: String): MutableMap<String, String> {
        // isRedpoint and redpointId are passed through as given, with no check that they agree, so
        // a call of ("0", "") still yields six entries.
        val map = hashMapOf(
            "log_tag" to "homepage",
            "event_id" to "desktop_icon",
            "type" to "click",
            "event_result" to "empty",
            "is_redpoint" to isRedpoint,
            "redpoint_id" to redpointId
        )
        // The result is typed MutableMap but is an unmodifiable view, so put, remove or clear
        // throw UnsupportedOperationException; a caller needing more keys must copy it first, e.g.
        // HashMap(desktopIconClick("1", "id")).
        return Collections.unmodifiableMap(map)
    }

    /**
     * 首页公告栏——点击事件
     */
    @JvmStatic
    fun floatClick(trackId: String, floatText: String): MutableMap<String, String> {
        // float_clk records a click on the announcement float with event_result page, while
        // floatClose keeps the same keys and uses event_result empty; only event_id and
        // event_result separate the two.
        val map = hashMapOf(
            "log_tag" to "homepage",
            "event_id" to "float_clk",
            "type" to "click",
            "event_result" to "page",
            "trackId" to trackId,
            "float_text" to floatText
        )
        return Collections.unmodifiableMap(map)
    }

    /**
     * 首页公告栏——关闭事件
     */
    @JvmStatic
    fun floatClose(trackId: String, floatText: String): MutableMap<String, String> {
        // Same key set as floatClick, but a close reports event_result empty rather than page.
        val map = hashMapOf(
            "log_tag" to "homepage",
            "event_id" to "float_close",
            "type" to "click",
            "event_result" to "empty",
            "trackId" to trackId,
            "float_text" to floatText
        )
        return Collections.unmodifiableMap(map)
    }


    /**
     * 首页公告栏——曝光事件
     */
    @JvmStatic
    fun floatPageView(trackId: String, floatText: String): MutableMap<String, String> {
        // The view counterpart of floatClick has type view, and the same trackId and float_text
        // keys appear in all three float events.
        val map = hashMapOf(
            "log_tag" to "homepage",
            "event_id" to "float_page",
            "type" to "view",
            "event_result" to "empty",
            "trackId" to trackId,
            "float_text" to floatText
        )
        return Collections.unmodifiableMap(map)
    }

    /**
     * 首页曝光事件
     */
    @JvmStatic
    fun homepageDetailView(): MutableMap<String, String> {
        // Takes no arguments, so every call returns an equal four-entry map of constants.
        val map = hashMapOf(
            "log_tag" to "homepage",
            "event_id" to "homepage_detail",
            "type" to "view",
            "event_result" to "empty"
        )
        return Collections.unmodifiableMap(map)
    }

    /**
     * 首页预检测空间显示事件
     */
    @JvmStatic
    fun preapplySpaceShowView(): MutableMap<String, String> {
        // Also takes no arguments, and only event_id separates it from homepageDetailView.
        val map = hashMapOf(
            "log_tag" to "homepage",
            "event_id" to "homepage_preapply_space_show",
            "type" to "view",
            "event_result" to "empty"
        )
        return Collections.unmodifiableMap(map)
    }

    /**
     * 首页未升级按钮点击事件
     */
    @JvmStatic
    fun upgradeClick(
        trackId: String,
        btnText: String,
        isRedpoint: String,
        redpointId: String
    ): MutableMap<String, String> {
        // The literal lists event_result before type, unlike most methods here, but HashMap keeps
        // no insertion order, so the resulting map has the same shape either way.
        val map = hashMapOf(
            "log_tag" to "homepage",
            "event_id" to "homepage_upgrade_click",
            "event_result" to "page",
            "type" to "click",
            "trackId" to trackId,
            "btn_text" to btnText,
            "is_redpoint" to isRedpoint,
            "redpoint_id" to redpointId
        )
        return Collections.unmodifiableMap(map)
    }

    /**
     * 首页未升级按钮展示事件
     */
    @JvmStatic
    fun upgradeView(
        trackId: String,
        btnText: String,
        isRedpoint: String,
        redpointId: String
    ): MutableMap<String, String> {
        // Mirrors upgradeClick with the same four caller values and changes only event_id,
        // event_result (empty) and type (view).
        val map = hashMapOf(
            "log_tag" to "homepage",
            "event_id" to "homepage_upgrade_view",
            "event_result" to "empty",
            "type" to "view",
            "trackId" to trackId,
            "btn_text" to btnText,
            "is_redpoint" to isRedpoint,
            "redpoint_id" to redpointId
        )
        return Collections.unmodifiableMap(map)
    }

    /**
     * 旧开关不可见事件
     */
    @JvmStatic
    fun oldSwitchInvisible(switchKey: String): MutableMap<String, String> {
        // Unlike the other events here, this map holds only three entries: log_tag development,
        // event_id and switch_key, with no type or event_result keys.
        val map = hashMapOf(
            "log_tag" to "development",
            "event_id" to "old_switch_invisible",
            "switch_key" to switchKey
        )
        return Collections.unmodifiableMap(map)
    }

    /**
     * 首页三方品牌链接跳转点击事件
     */
    @JvmStatic
    fun otherBrandLearnMore(url: String): MutableMap<String, String> {
        // Adds a fixed page_mode native_page entry next to the url argument, giving six entries,
        // and url is stored verbatim without parsing or encoding.
        val map = hashMapOf(
            "log_tag" to "homepage",
            "event_id" to "other_brand_learn_more",
            "type" to "click",
            "page_mode" to "native_page",
            "event_result" to "page",
            "url" to url
        )
        return Collections.unmodifiableMap(map)
    }

    /**
     * 云空间各类型详情——Tab页曝光
     */
    @JvmStatic
    fun dalraNiaDetailPageView(module: String): MutableMap<String, String> {
        // event_id "page" is shared with CloudModuleEvents.pageViewEvent. log_tag
        // "cloud_elrerel_detail" keeps the two apart.
        val map = hashMapOf(
            "log_tag" to "cloud_elrerel_detail",
            "event_id" to "page",
            "type" to "view",
            "event_result" to "empty",
            "module" to module
        )
        return Collections.unmodifiableMap(map)
    }


    /**
     * 首页回收站承接页入口点击
     */
    @JvmStatic
    fun recycleBinEntryClick(module: String): MutableMap<String, String> {
        // module is stored unchanged; recycleBinClick further down is the homepage recycle bin
        // event that takes no arguments and uses event_id clk_recycle_bin.
        val map = hashMapOf(
            "log_tag" to "homepage",
            "event_id" to "recycle_bin_ent_clk",
            "type" to "click",
            "event_result" to "page",
            "module" to module
        )
        return Collections.unmodifiableMap(map)
    }


    /**
     * 回收站承接页——回收入口点击事件
     */
    @JvmStatic
    fun recycleClick(module: String): MutableMap<String, String> {
        // This event and recycleBinEntryClick both carry module, but this one is logged under
        // cloud_elrerel_detail, not homepage.
        val map = hashMapOf(
            "log_tag" to "cloud_elrerel_detail",
            "event_id" to "recycle_clk",
            "type" to "click",
            "event_result" to "page",
            "module" to module
        )
        return Collections.unmodifiableMap(map)
    }

    /**
     * 首页三方应用同步到云空间底部APP icon
     */
    @JvmStatic
    fun syncAppClick(appPackage: String, syncStatus: String): MutableMap<String, String> {
        // appPackage and syncStatus go under the snake_case keys app_package and sync_status and
        // are not validated; Kotlin checks non-null String parameters on entry, so a Java caller
        // passing null gets an exception before any map is built.
        val map = hashMapOf(
            "log_tag" to "homepage",
            "event_id" to "sync_app_click",
            "type" to "click",
            "event_result" to "page",
            "app_package" to appPackage,
            "sync_status" to syncStatus
        )
        return Collections.unmodifiableMap(map)
    }


    /**
     * 首页三方应用同步到云空间列表显示事件
     */
    @JvmStatic
    fun syncAppListView(appList: String): MutableMap<String, String> {
        // appList is one String, so the map holds it as a single value under app_list, not as a
        // list.
        val map = hashMapOf(
            "log_tag" to "homepage",
            "event_id" to "sync_app_list_show",
            "type" to "view",
            "event_result" to "empty",
            "app_list" to appList
        )
        return Collections.unmodifiableMap(map)
    }


    /**
     * 首页tips.tab文案控制曝光事件
     */
    @JvmStatic
    fun tipsView(msgId: String): MutableMap<String, String> {
        // Beyond log_tag and event_id, it carries type view, msg_id and event_result empty, five
        // entries in all.
        val map = hashMapOf(
            "log_tag" to "homepage",
            "event_id" to "tips",
            "type" to "view",
            "msg_id" to msgId,
            "event_result" to "empty"
        )
        return Collections.unmodifiableMap(map)
    }


    /**
     * 首页tips点击事件
     */
    @JvmStatic
    fun tipsButtonClick(typeId: String, msgId: String): MutableMap<String, String> {
        // Adds type_id next to msg_id, so this click has six entries where tipsView has five; the
        // key type_id is separate from the fixed type key.
        val map = hashMapOf(
            "log_tag" to "homepage",
            "event_id" to "tips_btn",
            "type" to "click",
            "type_id" to typeId,
            "msg_id" to msgId,
            "event_result" to "empty"
        )
        return Collections.unmodifiableMap(map)
    }


    /**
     * 点击去设置网络连接按钮
     */
    @JvmStatic
    fun setupNetworkView(): MutableMap<String, String> {
        // The method name ends in View, but the map sets type click with event_result page under
        // event_id view_network_not_connection.
        val map = hashMapOf(
            "log_tag" to "homepage",
            "event_id" to "view_network_not_connection",
            "type" to "click",
            "event_result" to "page"
        )
        return Collections.unmodifiableMap(map)
    }


    /**
     * 我的页面福利中心按钮
     */
    @JvmStatic
    fun welfareCenterView(
        isRedpoint: String,
        redpointId: String,
        trackId: String
    ): MutableMap<String, String> {
        // Logged under my_tab. The argument order is isRedpoint, redpointId, trackId, and because
        // all three are String, a swapped call compiles yet stores the values under the wrong
        // keys.
        val map = hashMapOf(
            "log_tag" to "my_tab",
            "event_id" to "welfare_center",
            "type" to "view",
            "is_redpoint" to isRedpoint,
            "redpoint_id" to redpointId,
            "trackId" to trackId,
            "event_result" to "empty"
        )
        return Collections.unmodifiableMap(map)
    }

    /**
     * 我的页面福利中心按钮点击
     */
    @JvmStatic
    fun welfareCenterClick(
        isRedpoint: String,
        redpointId: String,
        trackId: String
    ): MutableMap<String, String> {
        // Same three caller keys as welfareCenterView; the click uses event_id welfare_center_btn
        // and event_result page.
        val map = hashMapOf(
            "log_tag" to "my_tab",
            "event_id" to "welfare_center_btn",
            "type" to "click",
            "is_redpoint" to isRedpoint,
            "redpoint_id" to redpointId,
            "trackId" to trackId,
            "event_result" to "page"
        )
        return Collections.unmodifiableMap(map)
    }


    /**
     * tips点击事件
     */
    @JvmStatic
    fun activateResultClick(resultId: String, msgId: String): MutableMap<String, String> {
        // result_id and msg_id come straight from the caller, with type click and event_result
        // empty, six entries in all.
        val map = hashMapOf(
            "log_tag" to "homepage",
            "event_id" to "activate_result",
            "type" to "click",
            "result_id" to resultId,
            "msg_id" to msgId,
            "event_result" to "empty"
        )
        return Collections.unmodifiableMap(map)
    }


    /**
     * 首页初始化公告栏曝光事件
     */
    @JvmStatic
    fun announceView(trackId: String): MutableMap<String, String> {
        // Carries only trackId beyond the four fixed keys, five entries.
        val map = hashMapOf(
            "log_tag" to "homepage",
            "event_id" to "announce",
            "type" to "view",
            "trackId" to trackId,
            "event_result" to "empty"
        )
        return Collections.unmodifiableMap(map)
    }


    /**
     * 首页公告栏"+'按钮点击事件
     */
    @JvmStatic
    fun announceClick(trackId: String): MutableMap<String, String> {
        // Same trackId key as announceView; the button press sets event_id announce_btn and
        // event_result page.
        val map = hashMapOf(
            "log_tag" to "homepage",
            "event_id" to "announce_btn",
            "type" to "click",
            "trackId" to trackId,
            "event_result" to "page"
        )
        return Collections.unmodifiableMap(map)
    }

    /**
     * 首页banner曝光
     */
    @JvmStatic
    fun bannerView(
        bannerLinkurl: String,
        bannerIndex: String,
        trackId: String
    ): MutableMap<String, String> {
        // bannerIndex is a String, so an index is stored as text, for example "2" rather than 2,
        // and bannerLinkurl goes under banner_linkurl.
        val map = hashMapOf(
            "log_tag" to "homepage",
            "event_id" to "banner",
            "type" to "view",
            "event_result" to "empty",
            "banner_linkurl" to bannerLinkurl,
            "banner_index" to bannerIndex,
            "trackId" to trackId
        )
        return Collections.unmodifiableMap(map)
    }

    /**
     * Homepage统计点击
     */
    @JvmStatic
    fun bannerClick(
        bannerLinkurl: String, bannerIndex: String, trackId: String
    ): MutableMap<String, String> {
        // Same three caller values and keys as bannerView; the click variant has event_id
        // banner_click, type click and event_result page.
        val map = hashMapOf(
            "log_tag" to "homepage",
            "event_id" to "banner_click",
            "type" to "click",
            "event_result" to "page",
            "banner_linkurl" to bannerLinkurl,
            "banner_index" to bannerIndex,
            "trackId" to trackId
        )
        return Collections.unmodifiableMap(map)
    }

    /**
     * 首页Banner滑动事件
     */
    @JvmStatic
    fun bannerSlip(bannerIndexStart: String, bannerIndexEnd: String): MutableMap<String, String> {
        // Records a swipe from bannerIndexStart to bannerIndexEnd, for example "0" to "1", with
        // type click; the two indices are neither compared nor checked.
        val map = hashMapOf(
                "log_tag" to "homepage",
                "event_id" to "banner_slip",
                "type" to "click",
                "event_result" to "empty",
                "banner_index_start" to bannerIndexStart,
                "banner_index_end" to bannerIndexEnd
        )
        return Collections.unmodifiableMap(map)
    }

    /**
     * 首页品牌下载点击
     */
    @JvmStatic
    fun brandDownloadClick(): MutableMap<String, String> {
        // Takes no arguments and pairs event_result jump_out with page_mode native_page, the same
        // pairing cloudBrandClick uses.
        val map = hashMapOf(
            "log_tag" to "homepage",
            "event_id" to "brand_download_clk",
            "type" to "click",
            "event_result" to "jump_out",
            "page_mode" to "native_page"
        )
        return Collections.unmodifiableMap(map)
    }

    /**
     * 首页——相册模块入口
     */
    @JvmStatic
    fun albumEntryClick(): MutableMap<String, String> {
        // The clk_* entry events from here to upgradeCloudStorageClick take no arguments and share
        // one four-key shape. They differ in event_id, in log_tag for the my_tab ones, and in
        // event_result for findMyPhoneClick.
        val map = hashMapOf(
            "log_tag" to "homepage",
            "event_id" to "clk_album_entry",
            "type" to "click",
            "event_result" to "page"
        )
        return Collections.unmodifiableMap(map)
    }

    /**
     * 首页——云盘模块入口
     */
    @JvmStatic
    fun cloudDriveClick(): MutableMap<String, String> {
        val map = hashMapOf(
            "log_tag" to "homepage",
            "event_id" to "clk_cloud_drive",
            "type" to "click",
            "event_result" to "page"
        )
        return Collections.unmodifiableMap(map)
    }

    /**
     * 首页——查找手机模块入口
     */
    @JvmStatic
    fun findMyPhoneClick(): MutableMap<String, String> {
        // event_result here is jump_out rather than page, the only clk_* entry event with that
        // value.
        val map = hashMapOf(
            "log_tag" to "homepage",
            "event_id" to "clk_find_my_phone",
            "type" to "click",
            "event_result" to "jump_out"
        )
        return Collections.unmodifiableMap(map)
    }

    /**
     * 我的页面——帮助中心模块入口
     */
    @JvmStatic
    fun helpCenterClick(): MutableMap<String, String> {
        // Logged under my_tab rather than homepage, as onlineServiceClick is.
        val map = hashMapOf(
            "log_tag" to "my_tab",
            "event_id" to "clk_help_center",
            "type" to "click",
            "event_result" to "page"
        )
        return Collections.unmodifiableMap(map)
    }

    /**
     * 首页——笔记模块入口
     */
    @JvmStatic
    fun noteEntryClick(): MutableMap<String, String> {
        val map = hashMapOf(
            "log_tag" to "homepage",
            "event_id" to "clk_note_entry",
            "type" to "click",
            "event_result" to "page"
        )
        return Collections.unmodifiableMap(map)
    }

    /**
     * 首页点击官网按钮
     */
    @JvmStatic
    fun ocloudWebsiteClick(): MutableMap<String, String> {
        val map = hashMapOf(
            "log_tag" to "homepage",
            "event_id" to "clk_ocloud_website",
            "type" to "click",
            "event_result" to "page"
        )
        return Collections.unmodifiableMap(map)
    }

    /**
     * 我的页面——在线客服模块入口
     */
    @JvmStatic
    fun onlineServiceClick(): MutableMap<String, String> {
        val map = hashMapOf(
            "log_tag" to "my_tab",
            "event_id" to "clk_online_service",
            "type" to "click",
            "event_result" to "page"
        )
        return Collections.unmodifiableMap(map)
    }

    /**
     * 首页"隐私保险箱"模块入口点击
     */
    @JvmStatic
    fun privateSafeEntryClick(): MutableMap<String, String> {
        val map = hashMapOf(
            "log_tag" to "homepage",
            "event_id" to "clk_private_safe_entry",
            "type" to "click",
            "event_result" to "page"
        )
        return Collections.unmodifiableMap(map)
    }

    /**
     * 首页——录音模块入口
     */
    @JvmStatic
    fun recordEntryClick(): MutableMap<String, String> {
        val map = hashMapOf(
            "log_tag" to "homepage",
            "event_id" to "clk_record_entry",
            "type" to "click",
            "event_result" to "page"
        )
        return Collections.unmodifiableMap(map)
    }

    /**
     * 首页——回收站模块入口
     */
    @JvmStatic
    fun recycleBinClick(): MutableMap<String, String> {
        // Differs from recycleBinEntryClick in event_id and in having no module entry.
        val map = hashMapOf(
            "log_tag" to "homepage",
            "event_id" to "clk_recycle_bin",
            "type" to "click",
            "event_result" to "page"
        )
        return Collections.unmodifiableMap(map)
    }

    /**
     * 首页顶部点击去设置网络连接按钮
     */
    @JvmStatic
    fun setupNetworkClick(): MutableMap<String, String> {
        // Like setupNetworkView, this is type click with event_result page, and only event_id
        // (clk_setup_network_connection) separates the two.
        val map = hashMapOf(
            "log_tag" to "homepage",
            "event_id" to "clk_setup_network_connection",
            "type" to "click",
            "event_result" to "page"
        )
        return Collections.unmodifiableMap(map)
    }

    /**
     * 首页——点击升级云空间按钮
     */
    @JvmStatic
    fun upgradeCloudStorageClick(): MutableMap<String, String> {
        val map = hashMapOf(
            "log_tag" to "homepage",
            "event_id" to "clk_upgrade_cloud_storage",
            "type" to "click",
            "event_result" to "page"
        )
        return Collections.unmodifiableMap(map)
    }

    /**
     * 首页点击"品牌跨界权益"模块下品牌引流按钮
     */
    @JvmStatic
    fun cloudBrandClick(traceId: String, jumpBrand: String): MutableMap<String, String> {
        // Stores the caller's id under trace_id, while the other events here use trackId, so a
        // consumer reading one key will not find the other.
        val map = hashMapOf(
            "log_tag" to "homepage",
            "event_id" to "cloud_brand_click",
            "type" to "click",
            "event_result" to "jump_out",
            "page_mode" to "native_page",
            "trace_id" to traceId,
            "jump_brand" to jumpBrand
        )
        return Collections.unmodifiableMap(map)
    }

    /**
     * 首页"品牌跨界权益"模块下品牌引流曝光
     */
    @JvmStatic
    fun cloudBrandView(brandList: String): MutableMap<String, String> {
        // brandList is stored whole under brand_list as one string, next to the fixed page_mode
        // native_page.
        val map = hashMapOf(
            "log_tag" to "homepage",
            "event_id" to "cloud_brand_view",
            "type" to "view",
            "event_result" to "empty",
            "page_mode" to "native_page",
            "brand_list" to brandList
        )
        return Collections.unmodifiableMap(map)
    }

    /**
     * 点击首页"本地数据HomeSpace检测"模块
     */
    @JvmStatic
    fun cloudDriveCheckClick(): MutableMap<String, String> {
        // event_result is empty here, while recoverContactClick, reached from the same check area,
        // reports page.
        val map = hashMapOf(
            "log_tag" to "homepage",
            "event_id" to "cloud_drive_check_homespace",
            "type" to "click",
            "event_result" to "empty"
        )
        return Collections.unmodifiableMap(map)
    }

    /**
     * 点击HomeSpace检测中“找回通话记录、短信、联系人”功能
     */
    @JvmStatic
    fun recoverContactClick(): MutableMap<String, String> {
        val map = hashMapOf(
            "log_tag" to "homepage",
            "event_id" to "cloud_drive_clk_recover_contact",
            "event_result" to "page",
            "type" to "click"
        )

        return Collections.unmodifiableMap(map)
    }

    /**
     * 点击详情页面，启动
     */
    @JvmStatic
    fun dataClick(module: String): MutableMap<String, String> {
        // Logged under cloud_elrerel_detail with the caller's module, the same tag and key as the
        // other detail-page events in this object.
        val map = hashMapOf(
            "log_tag" to "cloud_elrerel_detail",
            "event_id" to "data_clk",
            "type" to "click",
            "event_result" to "page",
            "module" to module
        )
        return Collections.unmodifiableMap(map)
    }


    /**
     * 一键清空回收站按钮点击
     */
    @JvmStatic
    fun deleteAllRecycleClick(module: String): MutableMap<String, String> {
        // Records the click that starts clearing, and deleteAllRecycleResult reports the outcome
        // with the same module key.
        val map = hashMapOf(
            "log_tag" to "cloud_elrerel_detail",
            "event_id" to "delete_all_recycle_clk",
            "type" to "click",
            "event_result" to "page",
            "module" to module
        )
        return Collections.unmodifiableMap(map)
    }


    /**
     * 一键清空回收站结果
     */
    @JvmStatic
    fun deleteAllRecycleResult(module: String, result: String): MutableMap<String, String> {
        // type is request here, the only event in this object with that value, and result is
        // stored as given; for example module "m1" and result "r1" yield six entries.
        val map = hashMapOf(
            "log_tag" to "cloud_elrerel_detail",
            "event_id" to "delete_all_recycle_result",
            "type" to "request",
            "event_result" to "page",
            "module" to module,
            "result" to result
        )
        return Collections.unmodifiableMap(map)
    }
}
