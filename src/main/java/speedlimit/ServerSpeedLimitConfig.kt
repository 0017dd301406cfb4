/*
 * A limit holds while mLimitToTs, in epoch milliseconds, lies in the future; it asks for
 * mLimitPercent of the peak speed, which is 0.2 by default.
 */
package speedlimit

import cloud.bralanix.CloudIoLog

class ServerSpeedLimitConfig(private val mType: String) : SpeedLimitConfig {
    var mLimitPercent = 1 / 5.0
    var mLimitToTs: Long = 0

    override fun getType(): String {
        return mType
    }

    override fun limitPercent(): Double {
        return mLimitPercent
    }

    override fun isLimit(): Boolean {
        val current: Long = System.currentTimeMillis()
        val isLimit: Boolean = mLimitToTs > 0 && mLimitToTs > current
        if (!isLimit) {
            // Once the window has expired or was never set, the percent becomes 1.0 and stays
            // there until mLimitPercent is written again.
            mLimitPercent = 1.0
        }
        CloudIoLog.warn(TAG, "isLimit " + isLimit + ", mLimitToTs:" + mLimitToTs + " current:" + current + ", mLimitPercent:" + mLimitPercent)
        return isLimit
    }

    override fun toString(): String {
        return super.toString() + " mLimitPercent:" + mLimitPercent + ", mLimitToTsL:" + mLimitToTs
    }

    companion object {
        private val TAG: String = "ServerSpeedLimitConfig"
    }
}
