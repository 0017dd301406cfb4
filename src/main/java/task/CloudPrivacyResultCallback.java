package task;

/**
 * Receives the outcome of a privacy agreement request: true when the user agreed (or nothing
 * needed agreeing), false when the user declined.
 */
public interface CloudPrivacyResultCallback {
    void onResult(boolean success);
}
