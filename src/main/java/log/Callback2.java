package log;

/**
 * Callback run by {@link CloudNearLog} before it checks push content or uploads log files.
 */
interface Callback2 {
    /**
     * Runs on the caller's thread. If it throws, the push check or upload that follows is skipped.
     */
    void execute();
}
