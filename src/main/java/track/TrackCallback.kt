package track

/**
 * 埋点回调接口
 */
interface TrackCallback {

    /**
     * 上报事件回调方法
     *
     * @param params 埋点参数
     */
    fun accept(params: MutableMap<String, Any>?)
}
