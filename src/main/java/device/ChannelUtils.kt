package device

import com.cloud.base.commonsdk.baseutils.DeviceUtils

/** The sales channel the album's version check reports: the maker's own line first, its second brand second. */
object ChannelUtils {
    @JvmStatic
    fun isSecond(): Boolean = DeviceUtils.isOp9()

    @JvmStatic
    fun isFirst(): Boolean = !isSecond()
}
