/*
 * Restores two consent states from a JSON object. A true key_show_license calls
 * setAgreeCtaStatement, and key_show_network_connect_statement is passed to setAgreed. The item
 * count is the number of keys in the object.
 */
package com.heytap.cloud.move.restore

import app.context.GlobalContext
import utils.CloudLog
import cloud.zenvevia.files.BackupListener
import com.heytap.cloud.privacy.api.CloudPrivacyManager
import org.json.JSONObject

//cta的恢复
internal class CtaRestoreTask: RestoreTask() {


    override fun parseCount(content: String): Int {
        //数据量为json的键数量
        val jsonObject = JSONObject(content)
        return jsonObject.length()
    }

    override fun applyContent(content: String, listener: BackupListener) {
        val jsonObject = JSONObject(content)
        val licenseChecked = jsonObject.optBoolean("key_show_license")
        val hasAgreeNet = jsonObject.optBoolean("key_show_network_connect_statement")
        val context = GlobalContext.getContext()
        // Only a true license value is applied, and false leaves the current state alone.
        // setAgreed, by contrast, is always called, receiving false when the key is missing.
        if (licenseChecked) {
            CloudPrivacyManager.setAgreeCtaStatement(context)
        }
        CloudPrivacyManager.setAgreed(context, hasAgreeNet)
        CloudLog.warn(getTag(), "restore licenseChecked=$licenseChecked, hasAgreeNet= $hasAgreeNet")
        setCompleteCount(jsonObject.length())
        listener.onCodeReceived(getCompleteCount())
    }

    override fun getTag(): String {
        return "CloudBRRestoreCta"
    }

    override fun getConfigFileName(): String {
        return "cloud_cat.config"
    }

}
