/*
 * Builds an upload body from backup option switches by copying each one's name, state and update
 * time into a SwitchState. It also stamps postTime from ServerTime.getServerTime() at
 * construction, so the time records when the object was built. Gson serializes switchList under
 * the key "switchs".
 */
package com.heytap.cloud.backuprestore.net.request

import androidx.annotation.Keep
import app.cloudsync.ServerTime
import com.google.gson.annotations.SerializedName
import com.heytap.cloud.backuprestore.bswitch.bean.BackupOptionSwitch

@Keep
class BackupOptionSwitchUploadRequest(backupOptionSwitchList: MutableList<BackupOptionSwitch>) {

    @SerializedName("switchs")
    var switchList: MutableList<SwitchState> = mutableListOf()
    var postTime: Long = 0

    init {
        val switchStateList = mutableListOf<SwitchState>()
        // The loop walks a fresh copy made by toMutableList(), so the result follows the input's
        // order at this moment.
        for (bos in backupOptionSwitchList.toMutableList()) {
            val switchState = SwitchState()
            switchState.switchName = bos.name
            switchState.switchState = bos.state
            switchState.switchUpdateTime = bos.updateTime
            switchStateList.add(switchState)
        }
        this.postTime = ServerTime.getServerTime()
        this.switchList = switchStateList
    }

    /**
     * A flat holder for one switch, whose fields default to null, 0 and 0 until the init block
     * fills them.
     */
    @Keep
    class SwitchState {
        var switchName: String? = null
        var switchState: Int = 0
        var switchUpdateTime: Long = 0
    }
}
