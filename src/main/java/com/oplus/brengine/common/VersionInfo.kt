/*
 * Describes a device's version and capabilities, and turns that description into a comma-separated
 * string (toString) and back (parse) by field position. A new instance starts from this device's
 * Build model, brand, Android release and SDK level plus fixed defaults, and parse then overwrites
 * whatever fields the string carries. isCurrVersionHigherThanPaired compares the local device with
 * a paired one: first by a three-character prefix of the Android version, then by OS versions
 * grouped into buckets by getOSMajorVersion. The field order in toString and the indices in parse
 * have to stay in step.
 */
package com.oplus.brengine.common

import android.os.Build
import android.text.TextUtils
import android.util.Base64
import app.backup.util.BRLog
import java.nio.charset.StandardCharsets
import java.util.Locale

class VersionInfo(
    var osVersionStr: String = "",
    var osVersionInt: Int = 0
    ) {
    var model = Build.MODEL
    var deviceCode: String = S_DEVICE_CODE
    var status: String = S_INVALID_DEVICE_STATUS
    var minSupportOs = 0
    var brand: String
    var backupPackage: String? = S_BACKUP_PACKAGE
    var extraInfo: String = ""
    var androidVersion: String?
    var sdkInt: Int = 0

    var protocolVersion: String? = "1"
    var buildNumber: Long = 88888888
    var featureLevel = 1
    var uiVersion = 1012
    var modelCode = 88
    var enabled = false
    var trusted = false
    var pluginList: List<String>? = null

    // 是否单独的支持某个插件，格式为：p1-p2-p3-p4....
    var supportPlugins: String? = null
        set(supportPlugins) {
            field = supportPlugins
            // A null value keeps the previous pluginList. For example, "a-b-c" becomes ["a", "b",
            // "c"].
            if (supportPlugins != null) {
                pluginList = supportPlugins.split("-").toList()
            }
        }

    init {
        // The "a" prefix makes any release above P sort after one at or below P in
        // compareVersionPrefix, because 'a' comes after the digits. For example, "a10" against "9"
        // gives a positive result.
        androidVersion = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) "a" + Build.VERSION.RELEASE else Build.VERSION.RELEASE
        sdkInt = Build.VERSION.SDK_INT
        brand = Build.BRAND.lowercase(Locale.getDefault())
    }

    /**
     * Compares at most the first three characters as text, ignoring case. "a12" against "a11" is
     * positive, while "a10.1" against "a10" gives 0. A null oldV throws through the !! operator.
     */
    private fun compareVersionPrefix(oldV: String?, newV: String): Int {
        val oldV2 = if (oldV!!.length >= 3) oldV.substring(0, 3) else oldV
        val newV2 = if (newV.length >= 3) newV.substring(0, 3) else newV
        return oldV2.compareTo(newV2, ignoreCase = true)
    }

    /**
     * Groups OS version numbers so that close versions compare as equal. For example, 14 maps to
     * 12, 17 to 16 and 25 to 23. 18 maps to 16 when sdk is below R and to 19 otherwise. Values
     * outside the listed ranges, such as those below 9, 28, 29, or 39 and above, are returned
     * unchanged.
     */
    private fun getOSMajorVersion(osVersionInt: Int, sdk: Int): Int {
        var res = -1
        if (osVersionInt in 9 until V7120) {
            res = V71
        } else if (osVersionInt in V7120 until V7150) {
            res = V7120
        } else if (osVersionInt in V7150 until V7180) {
            res = V7160
        } else if (osVersionInt == V7180) {
            res = if (sdk < Build.VERSION_CODES.R) {
                V7160
            }else {
                V7190
            }
        } else if (osVersionInt in V7190 until V7230) {
            res = V7190
        } else if (osVersionInt in V7230 until V7260) {
            res = V7230
        } else if (osVersionInt in V7260 until V7280) {
            res = V7260
        } else if (osVersionInt in V7300 until V7340) {
            res = V7300
        } else if (osVersionInt in V7340 until V7370) {
            res = V7340
        } else if (osVersionInt in V7370 until V7390) {
            res = V7370
        } else {
            res = osVersionInt
        }
        BRLog.debug(TAG, "getOSMajorVersion, osVersionInt = $osVersionInt, " +
                "sdk = $sdk, result = $res")
        return res
    }

    /**
     * A missing peer counts as the local device being higher.
     */
    private fun isCurrOSVersionHigherThanPaired(pairedVersion: VersionInfo?): Boolean {
        if (pairedVersion == null) {
            BRLog.warn(TAG, "isCurrOSVersionHigherThanPaired, pairedVersion is null")
            return true
        }
        val pairedOSVersion = pairedVersion.osVersionInt
        val pairedSdkInt = pairedVersion.sdkInt
        BRLog.info(TAG, "isCurrOSVersionHigherThanPaired, currOSVersion = $osVersionInt, " +
                "pairedOSVersion = $pairedOSVersion")
        return getOSMajorVersion(osVersionInt, sdkInt) > getOSMajorVersion(pairedOSVersion, pairedSdkInt)
    }

    /**
     * Returns true when the peer or its androidVersion is missing, or when the local Android
     * prefix is higher. Otherwise it falls through to the OS bucket comparison, so a device with
     * the same or a lower Android version can still come out higher on OS version.
     */
    fun isCurrVersionHigherThanPaired(pairedVersion: VersionInfo?): Boolean {
        if (pairedVersion == null) {
            BRLog.warn(TAG, "isCurrVersionHigherThanPaired, pairedVersion is null")
            return true
        }
        val pairedAndroidVersion = pairedVersion.androidVersion
        val pairedOSVersion = pairedVersion.osVersionStr
        BRLog.debug(
            TAG,
            "isCurrVersionHigherThanPaired, pairedAndroidVersion = $pairedAndroidVersion, " +
                    "pairedOsVersion = $pairedOSVersion"
        )
        if (pairedAndroidVersion == null) {
            return true
        }
        val androidVersionHigher = compareVersionPrefix(androidVersion, pairedAndroidVersion) > 0
        return if (androidVersionHigher) {
            true
        } else isCurrOSVersionHigherThanPaired(pairedVersion)
    }


    override fun toString(): String {
        val builder = StringBuilder()
        // On R and later the string is rebuilt from the number, so osVersionInt 23 becomes "V723"
        // and osVersionStr is ignored.
        val osVersionString = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            osVersionStr
        } else {
            "V7$osVersionInt"
        }
        // Throws IllegalArgumentException when the OS string is blank or osVersionInt is 0, so a
        // default-built instance cannot be written out until its OS version is set.
        require(!(osVersionString.isBlank() || osVersionInt == 0)) {
            "IllegalArgument  , check osVersionString:$osVersionString osVersionInt $osVersionInt"
        }
        // Each position here matches an index in parse (model at 0 through extraInfo at 18), so
        // add new fields only at the end.
        builder.append(model).append(",")
            .append(androidVersion).append(",")
            .append(osVersionString).append(",")
            .append(featureLevel).append(",")
            .append(protocolVersion).append(",")
            .append(uiVersion).append(",")
            .append(modelCode).append(",")
            .append(buildNumber).append(",")
            .append(enabled).append(",")
            .append(deviceCode)
            .append(",").append(status)
            .append(",").append(osVersionInt)
            .append(",").append(minSupportOs)
            .append(",").append(supportPlugins)
            .append(",").append(sdkInt)
            .append(",").append(trusted)
            .append(",").append(encodeBase64Text(brand, true, false))
            .append(",").append(backupPackage)
            .append(",").append(extraInfo)
        return builder.toString()
    }

    companion object {
        private val TAG = "Version"
        private val S_BACKUP_PACKAGE = "com.coloros.backuprestore"
        private val S_DEVICE_CODE = "00000000"
        private val S_INVALID_DEVICE_STATUS = "INVALID"

        private val V71 = 9
        private val V7120 = 12
        private val V7150 = 15
        private val V7160 = 16
        private val V7180 = 18
        private val V7190 = 19
        private val V7230 = 23
        private val V7260 = 26
        private val V7280 = 28
        private val V7300 = 30
        private val V7340 = 34
        private val V7370 = 37
        private val V7390 = 39

        /**
         * Returns "" for empty input, and also when decoding fails, after logging the failure.
         */
        private fun decodeBase64Text(
            srcStr: String,
            resultToLowerCase: Boolean
        ): String {
            try {
                return if (TextUtils.isEmpty(srcStr)) {
                    ""
                } else {
                    val bytes = Base64.decode(srcStr, Base64.NO_WRAP or Base64.NO_PADDING)
                    val result = String(bytes, StandardCharsets.UTF_8)
                    if (resultToLowerCase) result.lowercase(Locale.getDefault()) else result
                }
            } catch (e: Exception) {
                BRLog.warn(TAG, "getBase64DecodeString exception. srcStr:$srcStr, e:$e")
                return ""
            }
        }

        /**
         * Returns "" for empty input and on any exception. Encoding uses no line wrap and no
         * padding, which matches decodeBase64Text.
         */
        private fun encodeBase64Text(
            srcStr: String,
            forceSrcStrToLowerCase: Boolean,
            resultToLowerCase: Boolean
        ): String {
            try {
                if (TextUtils.isEmpty(srcStr)) {
                    return ""
                }
                val dstStr = if (forceSrcStrToLowerCase) srcStr.lowercase(Locale.getDefault()) else srcStr
                val string = Base64.encodeToString(
                    dstStr.toByteArray(StandardCharsets.UTF_8), Base64.NO_WRAP or Base64.NO_PADDING
                )
                return if (resultToLowerCase) string.lowercase(Locale.getDefault()) else string
            } catch (e: Exception) {
                BRLog.warn(TAG, "getBase64EncodeString exception. srcStr:$srcStr, e:$e")
                return ""
            }
        }

        fun parse(versionString: String): VersionInfo {
            // Starts from this device's Build values, so any field missing from the string keeps
            // the local value or the default.
            val versionInfo = VersionInfo()
            try {
                // Fields are read by position. A shorter string leaves the trailing fields at
                // their defaults, and any parts past index 18 are only logged.
                val parts: List<String> = versionString.split(",")
                for (i in parts.indices) {
                    when (i) {
                        0 -> versionInfo.model = parts[i]
                        1 -> versionInfo.androidVersion = parts[i]
                        2 -> versionInfo.osVersionStr = parts[i]
                        // A non-numeric value here, or at indices 5, 6, 7, 11 and 12, throws into
                        // the outer catch and stops the loop. Earlier fields stay set, and later
                        // ones keep their defaults.
                        3 -> versionInfo.featureLevel = parts[i].toInt()
                        4 -> versionInfo.protocolVersion = parts[i]
                        5 -> versionInfo.uiVersion = parts[i].toInt()
                        6 -> versionInfo.modelCode = parts[i].toInt()
                        7 -> versionInfo.buildNumber = parts[i].toLong()
                        // toBoolean gives true only for "true" in any letter case, and false for
                        // everything else.
                        8 -> versionInfo.enabled = parts[i].toBoolean()
                        9 -> versionInfo.deviceCode = parts[i]
                        10 -> versionInfo.status = parts[i]
                        11 -> versionInfo.osVersionInt = parts[i].toInt()
                        12 -> versionInfo.minSupportOs = parts[i].toInt()
                        13 -> {
                            versionInfo.supportPlugins = parts[i]
                            BRLog.debug(TAG, "parse, supportPlugins = ${versionInfo.supportPlugins}")
                            versionInfo.supportPlugins?.let {
                                versionInfo.pluginList = it.split("-").toList()
                            }
                        }
                        14 -> {
                            try {
                                // A bad SDK value is skipped here without ending the parse, so
                                // sdkInt keeps the local device's level.
                                versionInfo.sdkInt = parts[i].toInt()
                            } catch (e:Exception) {
                                //ignore
                            }
                        }
                        15 -> {
                            versionInfo.trusted = false
                            try {
                                versionInfo.trusted = parts[i].toBoolean()
                            } catch (e: Exception) {
                                BRLog.error(TAG, "parse , exception:$e")
                            }
                        }
                        16 -> versionInfo.brand = decodeBase64Text(parts[i], false)
                        17 -> versionInfo.backupPackage = parts[i]
                        18 -> versionInfo.extraInfo = parts[i]
                        else -> BRLog.warn(TAG, "invalid version string" + parts[i])
                    }
                }
            } catch (e: Exception) {
                // Even after a failure, the partly filled instance is returned rather than null.
                BRLog.error(TAG, "parse version error" + e.message)
                e.printStackTrace()
            }
            return versionInfo
        }

    }

}
