/*
 * Reads a plugin's settings once from a metadata Bundle into fixed fields and builds an Intent
 * aimed at the given package and class. parentId is the exception: it is read from the Bundle
 * again on every access. Callers fill in the mutable fields (root path, folder, priority, version
 * name and code, extras, restore status) later, and backupPath joins the first two. Equality and
 * hashing rest only on package, uniqueId, intent and version.
 */
package com.oplus.brengine.common

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import java.io.File

class PluginInfo(packageName: String, className: String, metaData: Bundle) {

    private val metaData: Bundle
    private val overseaUse: Boolean
    private val vendorSupport: Boolean
    private val thirdSupport: Boolean
    private val upgradeId: Int
    private val uiGroup: Int
    private val supportFlag: Int
    private val tagsList: ArrayList<String>
    private val extraList: ArrayList<String>

    val packageName: String
    val uniqueId: String

    val intent: Intent
    val originalId: String
    val version: Int
    val servicePriority: Int

    val serviceTimeout: Long
    val minSupportOs: Int
    val maxSupportOs: Int
    var versionName: String
    var versionCode: Long = 0

    var rootPath: String? = null
    var backupRestoreFolder: String? = null
    var priority: Int
    var extras: Bundle? = null
    var restoreStatus: Int = 0

    /**
     * Set rootPath and backupRestoreFolder before reading this, because a null part shows up as
     * the text "null" in the path.
     */
    val backupPath: String
        get() = rootPath + File.separator + backupRestoreFolder

    // Falls back to groupID when parentID is missing or 0
    val parentId: String
        get() {
            // This is recomputed on every access. A missing parentID comes back as "0", which
            // isEmptyId treats as empty, so groupID is used in that case.
            val parentId = getIntAsString("parentID", metaData)
            return if (!isEmptyId(parentId)) {
                parentId
            } else getIntAsString("groupID", metaData)
        }

    init {
        this.versionName = ""
        this.packageName = packageName
        this.metaData = metaData
        // If the key is absent this stays at DEFAULT_PRIORITY (-1), and callers may overwrite it
        // later.
        this.priority = metaData.getInt("priority", DEFAULT_PRIORITY)
        // A missing key yields "0" rather than "", because Bundle.getInt defaults to 0.
        this.uniqueId = getIntAsString("uniqueID", metaData)
        this.intent = Intent().setClassName(packageName, className)
        this.originalId = getIntAsString("originalID", metaData)
        this.overseaUse = metaData.getBoolean("isOverseaUse", false)
        this.vendorSupport = metaData.getBoolean("isVendorSupport", false)
        this.thirdSupport = metaData.getBoolean("isThirdSupport", false)
        this.uiGroup = metaData.getInt("uiGroup", -1)
        this.version = metaData.getInt("version", 0)
        this.upgradeId = metaData.getInt("upgradeID", 0)
        this.servicePriority = metaData.getInt("servicePriority", 0)
        this.supportFlag = metaData.getInt("supportFlag", 15)
        this.serviceTimeout = metaData.getLong("serviceTimeout", 120000)
        this.minSupportOs = metaData.getInt("minSupportOsVersion", 0)
        this.maxSupportOs = metaData.getInt("maxSupportOsVersion", Integer.MAX_VALUE)
        this.tagsList = ArrayList()
        this.extraList = ArrayList()
    }

    /**
     * Turns an int entry into text. An absent key gives "0" (for example "uniqueID" missing gives
     * "0"), and only an exception leaves the result as "".
     */
    private fun getIntAsString(meta: String, metaData: Bundle): String {
        var result = ""
        try {
            result = metaData.getInt(meta).toString()
        } catch (exception: Exception) {
            // ignore
        }
        return result
    }

    /**
     * Treats both "" and "0" as no id. Called with no argument, it checks parentId after the
     * groupID fallback.
     */
    fun isEmptyId(id: String = parentId): Boolean {
        return TextUtils.isEmpty(id) || "0" == id
    }

    /**
     * Mutable fields such as priority, paths and versionCode are left out, so changing them after
     * insertion into a set or map does not change this result.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (javaClass != other?.javaClass) {
            return false
        }
        if (packageName != (other as PluginInfo).packageName) {
            return false
        }
        if (uniqueId != other.uniqueId) {
            return false
        }
        if (intent != other.intent) {
            return false
        }
        return version == other.version
    }

    override fun hashCode(): Int {
        // Uses the same four fields as equals, so objects that are equal always hash alike.
        return ((((packageName.hashCode() * 31) + uniqueId.hashCode()) * 31) + intent.hashCode()) * 31 +
                version.hashCode()
    }

    override fun toString(): String {
        return "PluginInfo(uniqueID=$uniqueId,parentID=$parentId,packageName=$packageName," +
                "rootPath=$rootPath, backupRestoreFolder=$backupRestoreFolder, " +
                "isOverseaUse=$overseaUse, isVendorSupport=$vendorSupport, isThirdSupport=$thirdSupport, " +
                "minSupportOs=$minSupportOs, maxSupportOs=$maxSupportOs" +
                "priority=$priority,servicePriority=$servicePriority," +
                "versionName=$versionName,versionCode=$versionCode)"
    }

    companion object {
        private const val DEFAULT_PRIORITY = -1
    }
}
