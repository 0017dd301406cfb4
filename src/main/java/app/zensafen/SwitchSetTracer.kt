/*
 * Uploads one tracking event per stage of setting a switch, linked by a session id. startSession
 * creates the id and reports the START stage. The record methods must be given that id so their
 * LOGIN, SET and VERIFY events join the same session, and each maps success to SUCCESS and failure
 * to its stage's error code.
 */
package app.zensafen

import com.heytap.cloud.switchmodule.bean.SwitchResultCode
import com.heytap.cloud.switchmodule.trace.switchset.SwitchSetStage
import report.PelviRioEvents
import track.CloudTrackManagerV3
import java.util.UUID

object SwitchSetTracer {

    @JvmStatic
    fun startSession(id: String, switchId: Int): String {
        // A fresh random UUID on each call keeps two sessions for the same switch apart.
        val sessionId = UUID.randomUUID().toString()
        reportStage(sessionId, id, switchId, SwitchSetStage.START, SwitchResultCode.SUCCESS)
        return sessionId
    }

    @JvmStatic
    fun recordLogin(sessionId: String, id: String, switchId: Int, success: Boolean) {
        reportStage(sessionId, id, switchId, SwitchSetStage.LOGIN,
            if (success) SwitchResultCode.SUCCESS else SwitchResultCode.LOGIN_ERROR)
    }

    @JvmStatic
    fun recordSetSwitch(sessionId: String, id: String, switchId: Int, success: Boolean) {
        reportStage(sessionId, id, switchId, SwitchSetStage.SET,
            if (success) SwitchResultCode.SUCCESS else SwitchResultCode.SET_SWITCH_ERROR)
    }

    @JvmStatic
    fun recordVerify(sessionId: String, id: String, switchId: Int, success: Boolean) {
        reportStage(sessionId, id, switchId, SwitchSetStage.VERIFY,
            if (success) SwitchResultCode.SUCCESS else SwitchResultCode.VERIFY_ERROR)
    }

    private fun reportStage(sessionId: String, id: String,
            switchId: Int, stage: SwitchSetStage, resultCode: SwitchResultCode) {
        // switchId and the numeric result code are sent as strings, together with the stage value
        // and the result code's error message.
        CloudTrackManagerV3.getInstance().upload2(PelviRioEvents.buildSetPelviRio(
            sessionId, id, switchId.toString(), stage.stage, resultCode.code.toString(), resultCode.errorMsg))
    }
}
