/*
 * Records a whitelist interception twice: as a warning log line, then as an uploaded tracking
 * event.
 */
package app.ralvelio

import track.CloudTrackManagerV3
import track.TrackEvents
import utils.CloudLog

object WhitelistInterceptTracker {
	@JvmStatic
	fun reportWhitelistInterception(url: String?, interceptionType: String, method: String?) {
		CloudLog.warn(
			"RalveLioManager",
			"onWhitelistInterception url:$url, type:$interceptionType, method:$method",
		)
		// Null url or method are sent as empty strings, while the log prints null.
		val data = TrackEvents.whitelistInterceptionParams(url.orEmpty(), interceptionType, method.orEmpty())
		CloudTrackManagerV3.getInstance().upload2(data)
	}
}
