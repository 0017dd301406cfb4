/*
 * Reads device identifiers and build details from system properties and Build, choosing property
 * keys and reflection targets by API level. Identifier reads try one key and fall back to a second
 * when the first is empty, so callers get a string rather than an error. romType and sdkKey
 * together name a class and a static method that reflectedInt invokes, with API 30 as the switch
 * point for both; any failure there yields 0.
 */
package device.util

import android.os.Build
import android.text.TextUtils
import com.oplus.wrapper.os.SystemProperties
import java.util.Locale

object DeviceInfo {
    val romType: String
        get() = if (Build.VERSION.SDK_INT >= 30) {
            StringDecoder.decode("")
        } else StringDecoder.decode("")
    val buildTime: Long
        get() = Build.TIME

    fun getOaid(): String? {
        return readIdentifier()
    }

    // 先读取第一个属性，为空时读取备用属性
    private fun readIdentifier(): String? {
        // SystemProperties.get is given an empty default, so an unset key reads as empty and
        // triggers the fallback; when both keys are unset the result is an empty string rather
        // than null.
        var identifier = SystemProperties.get(secondaryKey, "")
        if (TextUtils.isEmpty(identifier)) {
            identifier = SystemProperties.get(tertiaryKey, "")
        }
        return identifier
    }

    /**
     * 读取主属性，为空时读取备用属性
     *
     * @return 属性值或空串
     */
    val uniqueId: String
        get() {
            var deviceId: String? = SystemProperties.get(primaryKey, "")
            if (deviceId!!.isEmpty()) {
                deviceId = SystemProperties.get(fallbackKey, "")
            }
            return if (deviceId!!.equals("", ignoreCase = true)) "" else deviceId
        }

    /**
     * 通过反射调用静态方法读取int结果，失败时返回0
     */
    private val reflectedInt: Int
        private get() {
            return try {
                val cls = Class.forName(romType)
                // The static method is looked up by name with no parameters; for a static method
                // the receiver passed to invoke is ignored.
                val obj = cls.getDeclaredMethod(sdkKey).invoke(cls)
                    ?: throw NullPointerException("")
                // A null result was thrown just above and a non-Int result fails this cast; both,
                // like a missing class or method, end in the catch and yield 0.
                obj as Int
            } catch (e: Exception) {
                0
            }
        }

    fun readReflectedInt(): Int {
        return reflectedInt
    }

    /**
     * 获取OS版本号
     *
     * @return OS版本号
     */
    val osVersion: String
        get() = Build.VERSION.RELEASE

    /**
     * 获取SDK版本号
     *
     * @return SDK版本号
     */
    val sdkVersion: String
        get() = Build.VERSION.SDK_INT.toString()
    private val fallbackKey: String
        get() = StringDecoder.decode("")

    // 判断传入值的大写形式是否在固定集合中
    fun isInBlocklist(device: String?): Boolean {
        val deviceSet = HashSet<String>()
        deviceSet.add("")
        deviceSet.add("")
        deviceSet.add("")
        deviceSet.add("")
        deviceSet.add("")
        deviceSet.add("")
        deviceSet.add("")
        deviceSet.add("")
        deviceSet.add("")
        deviceSet.add("")
        deviceSet.add("")
        deviceSet.add("")
        deviceSet.add("")
        deviceSet.add("")
        deviceSet.add("")
        deviceSet.add("")
        deviceSet.add("")
        deviceSet.add("")
        deviceSet.add("")
        deviceSet.add("")
        deviceSet.add("")
        deviceSet.add("")
        deviceSet.add("")
        deviceSet.add("")
        deviceSet.add("")
        deviceSet.add("")
        deviceSet.add("")
        deviceSet.add("")
        // The input is uppercased with the default locale before the lookup; a null input is
        // looked up as null.
        return deviceSet.contains(if (device != null) device.uppercase(Locale.getDefault()) else device)
    }

    private val sdkKey: String
        private get() = if (Build.VERSION.SDK_INT >= 30) {
            StringDecoder.decode("")
        } else StringDecoder.decode("")
    private val primaryKey: String
        private get() = StringDecoder.decode("")
    private val secondaryKey: String
        private get() = StringDecoder.decode("")
    private val tertiaryKey: String
        private get() = StringDecoder.decode("")
}
