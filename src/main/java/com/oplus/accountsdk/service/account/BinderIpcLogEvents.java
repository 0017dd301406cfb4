/*
 * Builds the parameter maps for cross-process call log events. entryEvent records the requested
 * API type, exitEvent the result id, error code and message, binderDeadEvent only its kind, and
 * errorEvent the API type with an error message. Each map carries the same log_tag value plus an
 * event_id naming its kind, and is wrapped as unmodifiable before it is returned, so callers can
 * read it but a put on it throws. The methods share no state and may be called in any order.
 */
package com.oplus.accountsdk.service.account;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 跨进程日志
 */
public class BinderIpcLogEvents {
    private static final String EVENT_PARAM_ERROR_MSG = "error_msg";
    private static final String EVENT_PARAM_RESULT_ID = "result_id";
    private static final String EVENT_PARAM_REQUEST_API_TYPE = "request_api_type";

    /**
     * IPC 流程入口日志
     */
    @NonNull
    public static Map<String, String> entryEvent(@NonNull String requestApiType) {
        Map<String, String> params = new HashMap<>(3);
        params.put("log_tag", "ac_sdk_binder_ipc");
        params.put("event_id", "entry");
        params.put(EVENT_PARAM_REQUEST_API_TYPE, requestApiType);
        return Collections.unmodifiableMap(params);
    }

    /**
     * Ends a call's log. All three strings are stored as given, so an empty error code still
     * appears under its key.
     */
    @NonNull
    public static Map<String, String> exitEvent(@NonNull String resultId,
                                                @NonNull String errorCode,
                                                @NonNull String errorMsg) {
        Map<String, String> params = new HashMap<>(5);
        params.put("log_tag", "ac_sdk_binder_ipc");
        params.put("event_id", "exit");
        params.put(EVENT_PARAM_RESULT_ID, resultId);
        params.put("error_code", errorCode);
        params.put(EVENT_PARAM_ERROR_MSG, errorMsg);
        return Collections.unmodifiableMap(params);
    }

    @NonNull
    public static Map<String, String> binderDeadEvent() {
        Map<String, String> params = new HashMap<>(2);
        params.put("log_tag", "ac_sdk_binder_ipc");
        params.put("event_id", "binder_dead");
        return Collections.unmodifiableMap(params);
    }

    @NonNull
    public static Map<String, String> errorEvent(@NonNull String requestApiType,
                                                 @NonNull String errorMsg) {
        Map<String, String> params = new HashMap<>(4);
        params.put("log_tag", "ac_sdk_binder_ipc");
        params.put("event_id", "error");
        params.put(EVENT_PARAM_REQUEST_API_TYPE, requestApiType);
        params.put(EVENT_PARAM_ERROR_MSG, errorMsg);
        return Collections.unmodifiableMap(params);
    }
}
