/*
 * Reads and writes keyed values kept as JSON object strings on module records: attachments, server
 * attachment, server extra, statistic info and the module config's data rule. Every reader goes
 * through parseJsonValue, which takes one key's value as text and hands it to GsonUtil with a Type
 * from the caller, so callers choose the result type. setAttachment and setStatisticValue rebuild
 * the whole string with the new key, holding this object's lock so their read-modify-write steps
 * do not interleave. setAttachmentForModules picks modules by optional type and id and delegates
 * to setAttachment.
 */
package com.heytap.cloud.backuprestore.helper

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.heytap.cloud.backup.bean.BackupRestoreModuleBean
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.GsonUtil
import org.json.JSONObject
import java.lang.reflect.Type

object BackupRestoreModuleHelper {

    /**
     * Returns null when the key is absent, its text is empty, or the JSON or Gson step throws; the
     * error is logged, not rethrown, so callers cannot tell a missing key from bad data.
     */
    private fun <T> parseJsonValue(jsonStr: String, key: String, type: Type?): T? {
        try {
            // opt gives null for a missing key, and any present value becomes text: a number 5
            // becomes "5", and a string stored by setAttachment such as "[1,2]" comes back as that
            // JSON text for Gson to parse.
            val value = JSONObject(jsonStr).opt(key)?.toString()
            if (!value.isNullOrEmpty()) {
                return GsonUtil.fromJsonWithType(value, type)
            }
        } catch (e: Exception) {
            BackupRestoreLog.e("BackupRestoreModuleHelper", "getValueFromJsonStr e = ${e.message}")
        }

        return null
    }

    /**
     * A null attachments string yields null without any parsing.
     */
    fun <T> getAttachmentValue(moduleInfo: BackupRestoreModuleInfo, key: String, type: Type): T? {
        moduleInfo.attachments?.let {
            return parseJsonValue(it, key, type)
        }

        return null
    }

    /**
     * Same lookup as getAttachmentValue, but against the serverAttachment string of a
     * BackupRestoreModuleBean.
     */
    fun <T> getServerAttachmentValue(
        moduleInfo: BackupRestoreModuleBean,
        key: String,
        type: Type
    ): T? {
        moduleInfo.serverAttachment?.let {
            return parseJsonValue(it, key, type)
        }

        return null
    }

    /**
     * Gives null when the data rule is null, empty or not valid JSON, logging the parse error.
     */
    fun getDataRuleJson(moduleInfo: BackupRestoreModuleInfo): JSONObject? {
        val dataRule = moduleInfo.moduleConfig?.dataRule

        if (!dataRule.isNullOrEmpty()) {
            try {
                return JSONObject(dataRule)
            } catch (e: Exception) {
                BackupRestoreLog.e(
                    "BackupRestoreModuleHelper",
                    "getScanFlags error ${e.message}"
                )
            }
        }

        return null
    }

    /**
     * Same lookup against the module's serverExtra string.
     */
    fun <T> getServerExtraValue(moduleInfo: BackupRestoreModuleInfo, key: String, type: Type): T? {
        moduleInfo.serverExtra?.let {
            return parseJsonValue<T>(it, key, type)
        }

        return null
    }

    /**
     * A null attachments string leaves the module unchanged; removing an absent key still rewrites
     * the string from the parsed object.
     */
    fun <T> removeAttachment(moduleInfo: BackupRestoreModuleInfo, key: String) {
        moduleInfo.attachments?.let {
            val jsonObject = JSONObject(it)
            jsonObject.remove(key)
            moduleInfo.attachments = jsonObject.toString()
        }
    }

    /**
     * Null data returns at once, so this cannot clear a key; the value is stored as Gson JSON text
     * inside a string, e.g. listOf(1,2) is kept as the string "[1,2]", which parseJsonValue reads
     * back.
     */
    fun <T> setAttachment(moduleInfo: BackupRestoreModuleInfo, key: String, data: T?) {
        // Locks on the helper singleton, so writes for all modules are serialized, not only writes
        // to the same module.
        synchronized(this) {

            if (data == null) {
                return
            }

            val toString = moduleInfo.attachments

            try {
                // A null or empty string starts a fresh object; a malformed one throws into the
                // catch below and leaves attachments unchanged.
                val jsonObject = if (toString.isNullOrEmpty()) {
                    JSONObject()
                } else {
                    JSONObject(toString)
                }
                // put replaces any earlier value under the same key.
                jsonObject.put(key, GsonUtil.toJson2(data))
                moduleInfo.attachments = jsonObject.toString()
                BackupRestoreLog.i(
                    "BackupRestoreModuleHelper",
                    "${moduleInfo.module} set setAttachment..." + moduleInfo.attachments
                )
            } catch (e: java.lang.Exception) {
                BackupRestoreLog.e("BackupRestoreModuleHelper", "setAttachment e = ${e.message}")
            }
        }
    }

    /**
     * A null moduleType or moduleId acts as a wildcard: both null updates every module, and
     * moduleType=3 with a null id updates each module whose config type is 3; a null value writes
     * nothing because setAttachment ignores it.
     */
    fun <T> setAttachmentForModules(
        moduleList: List<BackupRestoreModuleInfo>,
        moduleType: Int?,
        moduleId: String?,
        key: String,
        value: T?
    ) {

        moduleList.forEach {

            if (moduleType == null) {
                if (moduleId == null) {
                    setAttachment(it, key, value)
                } else {
                    if (moduleId == it.moduleConfig.moduleId) {
                        setAttachment(it, key, value)
                    }
                }
            } else {
                if (moduleId == null) {
                    if (moduleType == it.moduleConfig.moduleType) {
                        setAttachment(it, key, value)
                    }
                } else {
                    if (moduleType == it.moduleConfig.moduleType
                        && moduleId == it.moduleConfig.moduleId
                    ) {
                        setAttachment(it, key, value)
                    }
                }
            }
        }

    }

    /**
     * Same steps as setAttachment, but on statisticInfo; its log messages reuse the setAttachment
     * wording.
     */
    fun <T> setStatisticValue(moduleInfo: BackupRestoreModuleInfo, key: String, data: T?) {
        synchronized(this) {

            if (data == null) {
                return
            }

            val toString = moduleInfo.statisticInfo

            try {
                val jsonObject = if (toString.isNullOrEmpty()) {
                    JSONObject()
                } else {
                    JSONObject(toString)
                }
                jsonObject.put(key, GsonUtil.toJson2(data))
                moduleInfo.statisticInfo = jsonObject.toString()
                BackupRestoreLog.i(
                    "BackupRestoreModuleHelper",
                    "${moduleInfo.module} set setAttachment..." + moduleInfo.statisticInfo
                )
            } catch (e: java.lang.Exception) {
                BackupRestoreLog.e("BackupRestoreModuleHelper", "setAttachment e = ${e.message}")
            }
        }
    }
}
