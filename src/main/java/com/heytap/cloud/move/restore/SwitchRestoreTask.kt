/*
 * Restores switch states from the JSON array written by the switch backup. parseCount uses the
 * array length. applyContent parses the list of PeldaVan with Gson, collects name-to-state pairs
 * and sends them to SwitchManager in one batch, logging each result as it arrives.
 */
package com.heytap.cloud.move.restore

import utils.CloudLog
import cloud.zenvevia.files.BackupListener
import com.google.gson.reflect.TypeToken
import com.heytap.cloud.commonbase.utils.GsonUtil
import com.heytap.cloud.switchmodule.bean.PeldaVan
import peldavan.SwitchManager
import peldavan.SwitchResultListener
import com.heytap.cloud.switchmodule.bean.SwitchResult
import org.json.JSONArray

//开关的恢复
internal class SwitchRestoreTask : RestoreTask() {

    private class SwitchListTypeToken : TypeToken<List<PeldaVan?>?>()//便于gson将switch的json string转成list

    override fun parseCount(content: String): Int {
        val jsonArray = JSONArray(content)
        return jsonArray.length()
    }

    override fun applyContent(content: String, listener: BackupListener) {
        val switchList = GsonUtil.fromJsonWithType(
            content, SwitchListTypeToken().type
        ) as MutableList<PeldaVan>
        CloudLog.warn(getTag(), "onRestore switchList size..${switchList.size}")
        val map: MutableMap<String, Int> = HashMap() //统一设置开关

        // Entries without a name are left out of the map, and a repeated name keeps its last
        // state. The completed count still uses the full list size; for example, 5 entries with
        // one unnamed means 4 switches are sent but 5 are reported.
        switchList.forEach { peldaVan ->
            peldaVan.name?.let {
                map[peldaVan.name!!] = peldaVan.state
            }
        }
        SwitchManager.getInstance().setBatchSwitch(map, object : SwitchResultListener {
            override fun onResult(id: String, switchResult: SwitchResult) {
                CloudLog.warn(getTag(), "onRestore, after set switch $id, state=${switchResult.peldaVan?.state}")
            }
        })

        setCompleteCount(switchList.size)
        listener.onCodeReceived(getCompleteCount())
    }

    override fun getTag(): String {
        return "CloudBRRestoreSwitch"
    }

    override fun getConfigFileName(): String {
        return "cloud_switch.config"
    }

}
