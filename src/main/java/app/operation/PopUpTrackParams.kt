/*
 * Builds the parameter maps for pop-up tracking events around authorization and space-lack
 * prompts. Every builder fills a fresh HashMap with log_tag "pop_up", a fixed event_id and a type
 * of request, view or click. It sets event_result to "empty" for request and view or "page" for
 * click, then adds the caller's values and wraps the map read-only.
 */
package app.operation

import java.util.Collections
import java.util.HashMap

/**
 * Keys must match exactly, and trackId is camelCase while the other keys are snake_case. A
 * returned map keeps no insertion order, and any put on it throws UnsupportedOperationException.
 */
object PopUpTrackParams {
	@JvmStatic
	fun buildAuthorizeResultLog(resultId: String, scene: String): Map<String, String> =
		Collections.unmodifiableMap(HashMap<String, String>().apply {
			put("log_tag", "pop_up")
			put("event_id", "authorize_result")
			put("type", "request")
			put("result_id", resultId)
			put("event_result", "empty")
			put("scene", scene)
		})

	@JvmStatic
	fun buildLackGuideViewLog(trackId: String, scene: String): Map<String, String> =
		Collections.unmodifiableMap(HashMap<String, String>().apply {
			put("log_tag", "pop_up")
			put("event_id", "oclspace_lack_guide")
			put("type", "view")
			put("trackId", trackId)
			put("event_result", "empty")
			put("scene", scene)
		})

	@JvmStatic
	fun buildLackGuideClickLog(trackId: String, scene: String, btnText: String): Map<String, String> =
		Collections.unmodifiableMap(HashMap<String, String>().apply {
			put("log_tag", "pop_up")
			put("event_id", "oclspace_lack_guide_btn")
			put("type", "click")
			put("trackId", trackId)
			put("event_result", "page")
			put("scene", scene)
			put("btn_text", btnText)
		})

	@JvmStatic
	fun buildPopUpLackViewLog(isFirst: String, trackId: String, scene: String): Map<String, String> =
		Collections.unmodifiableMap(HashMap<String, String>().apply {
			put("log_tag", "pop_up")
			put("event_id", "pop_up_oclspace_lack")
			put("type", "view")
			put("is_first", isFirst)
			put("trackId", trackId)
			put("event_result", "empty")
			put("scene", scene)
		})

	@JvmStatic
	fun buildPopUpLackClickLog(
		clickBtn: String,
		isFirst: String,
		trackId: String,
		scene: String,
	): Map<String, String> = Collections.unmodifiableMap(HashMap<String, String>().apply {
		put("log_tag", "pop_up")
		put("event_id", "pop_up_oclspace_lack_btn")
		put("type", "click")
		put("click_btn", clickBtn)
		put("is_first", isFirst)
		put("trackId", trackId)
		put("event_result", "page")
		put("scene", scene)
	})
}
