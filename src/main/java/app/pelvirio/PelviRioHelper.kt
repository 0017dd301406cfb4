/*
 * Reports the start and end of a switch session as tracking events. startSession makes a random
 * UUID as the session id, reports the START stage with the success code and message, and returns
 * the id. The caller passes that id back to finishSession, which reports the REPORT stage with the
 * caller's own code and message. Both paths go through reportEvent, which turns every value into a
 * string in one map and uploads it.
 */
package app.pelvirio

import com.heytap.cloud.switchmodule.bean.PeldaVan
import com.heytap.cloud.switchmodule.trace.pelvirio.PelviRioResultCode
import com.heytap.cloud.switchmodule.trace.pelvirio.PelviRioStage
import report.PelviRioEvents
import track.CloudTrackManagerV3
import java.util.UUID

/**
 * Switch report
 */
object PelviRioHelper {

    private fun reportEvent(
        sessionId: String,
        switchList: List<PeldaVan>,
        type: Int,
        stage: PelviRioStage,
        code: Int,
        errorMsg: String
    ) {
        // switchList is sent as its toString text, and type and code are sent as decimal strings.
        val map = PelviRioEvents.buildPelviRio(
            sessionId,
            type.toString(),
            switchList.toString(),
            stage.stage,
            code.toString(),
            errorMsg
        )
        CloudTrackManagerV3.getInstance().upload2(map)
    }

    @JvmStatic
    fun startSession(switchList: List<PeldaVan>, type: Int): String =
        UUID.randomUUID().toString().also {
            reportEvent(
                it,
                switchList,
                type,
                PelviRioStage.START,
                PelviRioResultCode.SUCCESS.code,
                PelviRioResultCode.SUCCESS.errorMsg
            )
        }

    @JvmStatic
    fun finishSession(
        sessionId: String,
        switchList: List<PeldaVan>,
        type: Int,
        code: Int,
        errorMsg: String
    ) {
        reportEvent(
            sessionId,
            switchList,
            type,
            PelviRioStage.REPORT,
            code,
            errorMsg
        )
    }
}
