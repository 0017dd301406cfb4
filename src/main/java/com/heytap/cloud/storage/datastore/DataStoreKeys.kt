/*
 * Gathers the string names used for DataStore storage. There are four public store file names
 * (anchor, config, agent, red dot) and public keys for the network-change time, count and date,
 * and for the red dot data, first-request flag, latest request time and launcher number. Three
 * more keys are private. All are plain vals rather than const, so Java reaches them through
 * getters on the object instance.
 */
package com.heytap.cloud.storage.datastore

object DataStoreKeys {

    /**
     * Anchor文件保存KEY
     */
    val anchorDataStoreName = "anchor_dataStore"

    /**
     * 配置文件保存KEY
     */
    val configDataStoreName = "config_dataStore"

    /**
     * Agent内部保存KEY
     */
    val agentDataStoreName = "agent_dataStore"

    /**
     * red dot 存放小红点数据
     */
    val redDotDataStoreName = "red_dot_datastore"

    private val anchorKey = "anchor"

    private val recoveryDoneKey = "recovery_done"

    private val albumKey = "album"

    /**
     * 网络状态切变时长
     */
    val NET_CHANGE_TIME_KEY = "net_change_time"

    /**
     * 网络状态切变次数
     */
    val NET_CHANGE_COUNT_KEY = "net_change_count"

    /**
     * 网络状态切变计算的日期
     */
    val NET_CHANGE_DATE_KEY = "net_change_date"

    val redDotDataKey = "red_dot_data"

    /**
     * 请求接口的第一次标志
     */
    val redDotReqNetDataFirstKey = "red_dot_req_net_data_first"

    /**
     * 用户最新请求接口时间
     */
    val redDotReqNetDataTimeKey = "red_dot_req_net_data_time"

    val redDotLauncherNumberKey = "red_dot_launcher_red_dot_number"
}
