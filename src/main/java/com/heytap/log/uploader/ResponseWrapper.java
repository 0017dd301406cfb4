/*
 * Parses the body once, in the constructor. The getters only read the stored fields, and
 * isSuccessful looks at the HTTP code alone.
 */
package com.heytap.log.uploader;

import org.json.JSONObject;

/** The log server's answer: HTTP code, raw body, and the report id and message read from the body's JSON. */
public class ResponseWrapper {
    private final int code;
    private final String body;
    private String reportId;
    private String message;

    public ResponseWrapper(int code, String body) {
        this.code = code;
        this.body = body;
        // A null body leaves reportId and message null.
        if (body != null) {
            try {
                JSONObject json = new JSONObject(body);
                this.reportId = json.optString("reportId", null);
                this.message = json.optString("message", null);
            } catch (Exception ignored) {
                // A body that is not a JSON object becomes the message as it is, so an empty body
                // gives "".
                this.message = body;
            }
        }
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }

    public String getReportId() {
        return reportId;
    }

    public String getMessage() {
        return message;
    }

    /**
     * 204 counts as success; 301 and 404 do not.
     */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    @Override
    public String toString() {
        return "ResponseWrapper{code=" + code + ", reportId=" + reportId + ", message=" + message + "}";
    }
}
