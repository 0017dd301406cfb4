/*
 * Answers device questions for OPLUS-based builds: OS version tiers read from OplusBuild directly
 * or by reflection, Android SDK levels, whether a package is installed, and system service
 * binders. It also decodes Base64 text given as plain characters or as hex. Each tier check caches
 * its answer in a checked/result flag pair under @Synchronized, so the first call fixes the value
 * for the rest of the process, even when that first attempt failed.
 */
package com.heytap.cloud.pure.util

import android.content.pm.PackageManager
import android.os.Build
import android.os.IBinder
import android.util.Base64
import compat.ServiceManagerCompat
import utils.CloudLog
import app.services.AppContext
import com.oplus.os.OplusBuild
import com.oplus.wrapper.os.ServiceManager
import java.nio.charset.StandardCharsets

object PureDeviceUtil {
    /**
     * Each checked flag is set after the first attempt even if that attempt threw, which leaves
     * its paired result false for good.
     */
    private var checked12_0 = false
    private var checked12_1 = false
    private var checked13_0 = false
    private var checkedMix = false
    private var above12_0 = false
    private var above12_1 = false
    private var above13_0 = false
    private var mix = false

    @Synchronized
    fun isOplusOs12_1(): Boolean {
        if (!checked12_1) {
            try {
                // Reflection keeps this working on builds without the class or field. The result
                // is true when the reported OS version is at least the OplusOS_12_1 constant.
                val c = Class.forName("com.oplus.os.OplusBuild")
                above12_1 =
                    c.getField("OplusOS_12_1").get(null) as Int <= c.getMethod("getOplusOSVERSION")
                        .invoke(null) as Int
            } catch (e: Exception) {
                CloudLog.error("PureUtil", "OS_IS_ABOVE_12_1 error : ${e.message}")
            }
            checked12_1 = true
        }
        return above12_1
    }

    @Synchronized
    fun isOplusOs13_0(): Boolean {
        if (!checked13_0) {
            try {
                val c = Class.forName("com.oplus.os.OplusBuild")
                above13_0 =
                    c.getField("OplusOS_13_0").get(null) as Int <= c.getMethod("getOplusOSVERSION")
                        .invoke(null) as Int
            } catch (e: Exception) {
                CloudLog.error("PureUtil", "OS_IS_ABOVE_12_1 error : ${e.message}")
            }
            checked13_0 = true
        }
        return above13_0
    }

    @Synchronized
    fun isAndroid14AndOplus13(): Boolean {
        // Unlike the cached checks, this one calls OplusBuild directly and is recomputed on every
        // call, comparing the raw OS version against 33.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                && OplusBuild.getOplusOSVERSION() >= 33
    }

    fun isAndroid12(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
    }

    fun decodeBrand(encodeBrand: String): String {
        return Base64.decode(
            encodeBrand.toByteArray(StandardCharsets.UTF_8), Base64.DEFAULT
        ).toString(StandardCharsets.UTF_8)
    }

    /**
     * The hex text is turned into bytes first, and those bytes are then Base64-decoded into UTF-8
     * text.
     */
    fun decodeHexBase64(s: String): String {
        return Base64.decode(
            hexToBytes(s), Base64.DEFAULT
        ).toString(StandardCharsets.UTF_8)
    }

    /**
     * Each pair of hex digits becomes one byte, high digit times 16 plus low digit: "7f" gives
     * 7*16+15 = 127. An odd trailing digit is ignored, a non-hex character throws
     * NumberFormatException, and an empty string gives null.
     */
    private fun hexToBytes(inhex: String): ByteArray? {

        if (inhex.length < 1) return null

        val bts = ByteArray(inhex.length / 2)
        for (i in 0 until inhex.length / 2) {
            bts[i] =
                (inhex.substring(2 * i, 2 * i + 1).toInt(16) * 16 + inhex.substring(2 * i + 1, 2 * i + 2)
                    .toInt(16)).toByte()
        }
        return bts
    }

    /**
     * Tries OplusBuild first, catching any Throwable so a missing class is also handled. If that
     * fails, it calls ColorBuild's getColorOSVERSION by reflection, and it returns 0 when neither
     * gives a value.
     */
    fun getOsVersion(): Int {
        var osVersion: Int? = null
        try {
            osVersion = OplusBuild.getOplusOSVERSION()
        } catch (t: Throwable) {
            CloudLog.error("PureUtils", "getOsVersion OplusBuild error : ${t.message}")
        }

        if (osVersion == null) {
            try {
                osVersion =
                    Class.forName("com.color.os.ColorBuild").getMethod("getColorOSVERSION")
                        .invoke(null) as Int?
            } catch (e: Exception) {
                CloudLog.error("PureUtils", "getOsVersion ColorBuild error : ${e.message}")
            }
        }

        CloudLog.error("PureUtils", "getOsVersion : $osVersion")
        return osVersion ?: 0
    }

    /**
     * A missing OplusBuild class escapes as ClassNotFoundException, while a missing or non-Int
     * field is logged and gives -1.
     */
    @Throws(ClassNotFoundException::class)
    fun getOplusBuildInt(field: String): Int {
        val c = Class.forName("com.oplus.os.OplusBuild")
        return try {
            c.getField(field).get(null) as Int
        } catch (e: Exception) {
            CloudLog.error("PureUtils", "getOsVersion error : ${e.message}")
            -1
        }
    }

    @Synchronized
    fun isAbove12_0(): Boolean {
        if (!checked12_0) {
            try {
                above12_0 = OplusBuild.getOplusOSVERSION() >=
                        Class.forName("com.oplus.os.OplusBuild").getField("OplusOS_12_0").get(null) as Int
            } catch (e: Exception) {
                CloudLog.error("PureUtils", "isAbove12_1 error : ${e.message}")
            }
            checked12_0 = true
        }
        return above12_0
    }

    @Synchronized
    fun isOplusMix(): Boolean {
        if (!checkedMix) {
            try {
                val osVersion: Int = OplusBuild.getOplusOSVERSION()
                val version12_0 = getOplusBuildInt("OplusOS_12_0")
                val version13_0: Int = getOplusBuildInt("OplusOS_13_0")
                // From 12.0 up to, not including, 13.0; from 12.0 on if 13.0 is unknown
                mix = if (version12_0 <= 0 || version13_0 <= 0) {
                    version12_0 > 0 && osVersion >= version12_0
                } else {
                    version12_0 <= osVersion && osVersion < version13_0
                }
            } catch (e: Exception) {
                CloudLog.error("PureUtils", "isOpl_mix error : ${e.message}")
            }
            checkedMix = true
        }
        return mix
    }

    /**
     * Returns false only when getPackageInfo throws, as it does for a package that is not
     * installed.
     */
    fun isPackageInstalled(packageName: String): Boolean {
        var isInstall = true
        try {
            AppContext.getContext()?.packageManager?.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
        } catch (e: Exception) {
            isInstall = false
        }
        return isInstall
    }

    /**
     * BuildVersionUtils decides which service manager binding is used, and the binder or null from
     * that binding is returned unchanged.
     */
    fun getServiceBinder(serviceName: String): IBinder? {
        return if (BuildVersionUtils.isAndroid14WithOplusAtLeast30()) {
            ServiceManager.getService(serviceName)
        } else {
            ServiceManagerCompat.getService(serviceName)
        }
    }

    fun checkServiceBinder(serviceName: String): IBinder? {
        return if (BuildVersionUtils.isAndroid14WithOplusAtLeast30()) {
            ServiceManager.checkService(serviceName)
        } else {
            ServiceManagerCompat.checkService(serviceName)
        }
    }

    /**
     * 获取Brand
     */
    val brand: String
        get() = Build.BRAND
}
