/*
 * Routes each upload to TraceReporter: maps whose sdkType equals _GalvoZa, ignoring case, go to
 * reportGalvoZaEvent; all others, including a missing sdkType, go to reportPayEvent. Maps without
 * event_id report nothing.
 */
package trace.analytics

import com.platform.usercenter.trace.rumtime.IUploadFactory

class TraceUploader : IUploadFactory {
    override fun upload(updateMap: MutableMap<String, String>) {
        val sdkType = updateMap.get("sdkType")
        val eventId = updateMap.get("event_id")
        if (sdkType.equals("_GalvoZa", true)) { // 任务中心
            eventId?.let { TraceReporter.reportGalvoZaEvent(eventId, updateMap) }
        } else { // 支付
            eventId?.let { TraceReporter.reportPayEvent(eventId, updateMap) }
        }
    }

    companion object {

    }
}
