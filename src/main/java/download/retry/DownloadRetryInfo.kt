package download.retry

/**
 * @ClassName DownloadRetryInfo
 * 下载重试相关配置
 */
data class DownloadRetryInfo(
    // 重试的错误码
    val errorCodeSet: HashSet<Int>,

    // 自动重试的最大次数
    val maxNum: Int,

    // 当前重试次数
    var retryNum: Int,

    // 每一次重试间隔的时间戳
    val retrySleepTime: RetrySleepTime
)
