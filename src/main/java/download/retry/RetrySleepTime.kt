package download.retry

/**
 * @ClassName RetrySleepTime
 * 计算每次递推的时间戳
 */
interface RetrySleepTime {

    /**
     * 计算本次重试前需要等待的时间
     * @param retryNum 当前重试次数
     * @param maxNum 最大重试次数
     */
    fun getSleepTime(retryNum: Int, maxNum: Int): Long
}
