/*
 * Builds read-only parameter maps for app-upgrade tracking events under log_tag "pop_up". Download
 * and install status are request events. The sec and version screens each have a view builder and
 * a matching click builder, and the click adds btn_id and sets event_result to "page" instead of
 * "empty". Every map is a fresh HashMap wrapped unmodifiable, so its iteration order is not the
 * insertion order and put calls throw.
 */
package app.upgrade

import java.util.Collections
import java.util.HashMap

object UpgradeTrackParams {
	/**
	 * status is stored verbatim. This object defines no allowed values, so callers must agree on
	 * them with whatever reads the event.
	 */
	@JvmStatic
	fun buildDownloadStatusLog(
		typeId: String,
		upgradeVersion: String,
		status: String,
	): Map<String, String> = Collections.unmodifiableMap(HashMap<String, String>().apply {
		put("log_tag", "pop_up")
		put("event_id", "upgrade_download_status")
		put("type", "request")
		put("event_result", "empty")
		put("type_id", typeId)
		put("upgrade_version", upgradeVersion)
		put("status", status)
	})

	/**
	 * Same shape as the download builder, except for event_id and the outcome key, which is
	 * result_id instead of status.
	 */
	@JvmStatic
	fun buildInstallStatusLog(
		typeId: String,
		upgradeVersion: String,
		resultId: String,
	): Map<String, String> = Collections.unmodifiableMap(HashMap<String, String>().apply {
		put("log_tag", "pop_up")
		put("event_id", "upgrade_install_status")
		put("type", "request")
		put("event_result", "empty")
		put("type_id", typeId)
		put("upgrade_version", upgradeVersion)
		put("result_id", resultId)
	})

	@JvmStatic
	fun buildUpgradeSecViewLog(
		typeId: String,
		upgradeVersion: String,
		fromPageName: String,
	): Map<String, String> = Collections.unmodifiableMap(HashMap<String, String>().apply {
		put("log_tag", "pop_up")
		put("event_id", "upgrade_sec")
		put("type", "view")
		put("event_result", "empty")
		put("type_id", typeId)
		put("upgrade_version", upgradeVersion)
		put("from_page_name", fromPageName)
	})

	/**
	 * Repeats the view event's three fields, adds btn_id and uses event_id upgrade_sec_clk.
	 */
	@JvmStatic
	fun buildUpgradeSecClickLog(
		typeId: String,
		upgradeVersion: String,
		fromPageName: String,
		btnId: String,
	): Map<String, String> = Collections.unmodifiableMap(HashMap<String, String>().apply {
		put("log_tag", "pop_up")
		put("event_id", "upgrade_sec_clk")
		put("type", "click")
		put("event_result", "page")
		put("type_id", typeId)
		put("upgrade_version", upgradeVersion)
		put("from_page_name", fromPageName)
		put("btn_id", btnId)
	})

	@JvmStatic
	fun buildUpgradeVersionViewLog(
		typeId: String,
		upgradeVersion: String,
		fromPageName: String,
	): Map<String, String> = Collections.unmodifiableMap(HashMap<String, String>().apply {
		put("log_tag", "pop_up")
		put("event_id", "upgrade_version")
		put("type", "view")
		put("event_result", "empty")
		put("type_id", typeId)
		put("upgrade_version", upgradeVersion)
		put("from_page_name", fromPageName)
	})

	@JvmStatic
	fun buildUpgradeVersionClickLog(
		typeId: String,
		upgradeVersion: String,
		fromPageName: String,
		btnId: String,
	): Map<String, String> = Collections.unmodifiableMap(HashMap<String, String>().apply {
		put("log_tag", "pop_up")
		put("event_id", "upgrade_version_clk")
		put("type", "click")
		put("event_result", "page")
		put("type_id", typeId)
		put("upgrade_version", upgradeVersion)
		put("from_page_name", fromPageName)
		put("btn_id", btnId)
	})
}
