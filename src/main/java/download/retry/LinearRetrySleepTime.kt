/*
 * Retry delay grows linearly: retry 2 waits 6,000 ms; maxNum is ignored.
 */
package download.retry

/**
 * @ClassName LinearRetrySleepTime
 */
class LinearRetrySleepTime : RetrySleepTime {

    private val baseSleepMillis = 3_000L

    override fun getSleepTime(retryNum: Int, maxNum: Int): Long {
        return retryNum * baseSleepMillis
    }
}
