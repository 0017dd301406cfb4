/*
 * Builders for report event parameter maps, with one method per event. Each call fills a new
 * HashMap with a fixed log_tag and event_id plus the caller's values. It returns the map wrapped
 * as unmodifiable, so the result cannot be changed through the returned reference. @JvmStatic lets
 * Java callers use these as static methods.
 */
package report

import java.util.Collections
import java.util.HashMap

object PelviRioEvents {

    @JvmStatic
    fun buildPelviRio(
        sessionId: String,
        scene: String,
        switchList: String,
        stage: String,
        errorCode: String,
        errorMsg: String
    ): Map<String, String> {
        // Keys mix camelCase (sessionId, errorCode, errorMsg) and snake_case (switch_list,
        // log_tag). These spellings are the emitted keys, so changing one changes what is
        // reported.
        val params: MutableMap<String, String> = HashMap()
        params["log_tag"] = "development"
        params["event_id"] = "cloud_report_switch"
        params["sessionId"] = sessionId
        params["scene"] = scene
        params["switch_list"] = switchList
        params["stage"] = stage
        params["errorCode"] = errorCode
        params["errorMsg"] = errorMsg
        // The wrapper is a view over params, and params never leaves this method, so nothing else
        // can alter the result.
        return Collections.unmodifiableMap(params)
    }

    /**
     * Same key layout as buildPelviRio, except "id" and "state" replace "scene" and
     * "switch_list". The event_id is "cloud_set_switch".
     */
    @JvmStatic
    fun buildSetPelviRio(
        sessionId: String,
        id: String,
        state: String,
        stage: String,
        errorCode: String,
        errorMsg: String
    ): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()
        params["log_tag"] = "development"
        params["event_id"] = "cloud_set_switch"
        params["sessionId"] = sessionId
        params["id"] = id
        params["state"] = state
        params["stage"] = stage
        params["errorCode"] = errorCode
        params["errorMsg"] = errorMsg
        return Collections.unmodifiableMap(params)
    }

    @JvmStatic
    fun buildPwVerificationOnClick(): Map<String, String> {
        // The two pw verification click events differ only in event_id. Neither takes arguments,
        // so every call yields the same three entries.
        val params: MutableMap<String, String> = HashMap()
        params["log_tag"] = "pop_up"
        params["event_id"] = "pw_verification_on_clk"
        params["type"] = "click"
        return Collections.unmodifiableMap(params)
    }

    @JvmStatic
    fun buildPwVerificationSkipClick(): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()
        params["log_tag"] = "pop_up"
        params["event_id"] = "pw_verification_skip_clk"
        params["type"] = "click"
        return Collections.unmodifiableMap(params)
    }

    @JvmStatic
    fun buildPwVerificationStatus(enterId: String, status: String): Map<String, String> {
        // This method and buildSetPwOnStatus share log_tag pop_up and the enter_id and status
        // keys. Only event_id tells them apart.
        val params: MutableMap<String, String> = HashMap()
        params["log_tag"] = "pop_up"
        params["event_id"] = "pw_verification_status"
        params["enter_id"] = enterId
        params["status"] = status
        return Collections.unmodifiableMap(params)
    }

    @JvmStatic
    fun buildSetPwOnStatus(enterId: String, status: String): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()
        params["log_tag"] = "pop_up"
        params["event_id"] = "setpw_on_status"
        params["enter_id"] = enterId
        params["status"] = status
        return Collections.unmodifiableMap(params)
    }

    @JvmStatic
    fun buildSyncSwitch(typeId: String, status: String): Map<String, String> {
        // Unlike the other status builders, this one uses the key type_id, and its log_tag is
        // development rather than pop_up.
        val params: MutableMap<String, String> = HashMap()
        params["log_tag"] = "development"
        params["event_id"] = "sync_switch"
        params["type_id"] = typeId
        params["status"] = status
        return Collections.unmodifiableMap(params)
    }
}
