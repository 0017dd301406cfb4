package garlevex;

import pay.log.PayEventLogs;
import track.CloudTrackManagerV3;

/**
 * Tracks the outcome of a payment a web page asked for: the result with its order and pay type, and the
 * payment SDK's answer with its versions.
 */
public final class PayReporter {

    private PayReporter() {
    }

    /** "code:message", the text tracked for a failed payment. */
    public static String buildErrorMessage(int code, String message) {
        return code + ":" + message;
    }

    public static void report(String result, String order, String payType) {
        boolean success = "success".equals(result);
        CloudTrackManagerV3.getInstance().track(PayEventLogs.payFinishParams(
                order == null ? "" : order, payType == null ? "" : payType, "",
                success ? "success" : "fail", "", success ? "" : result));
    }

    public static void reportPayResult(String sdkVersion, String appVersion, String order, boolean success, String errCode) {
        CloudTrackManagerV3.getInstance().track(PayEventLogs.payFinishRequestParams(
                sdkVersion, appVersion, order == null ? "" : order, "",
                success ? "success" : "fail", success ? "" : errCode, ""));
    }
}
