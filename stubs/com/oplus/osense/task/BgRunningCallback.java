// Stands in for the phone vendor's background-running (freeze protection) service callback: the service reports a granted request and, later, its end.
package com.oplus.osense.task;

public abstract class BgRunningCallback {
    /** The request was answered: its id and the result code (10000 granted). */
    public void requestRunningTaskInfo(int requestId, int result) {
    }

    /** A granted request ended before its owner stopped it. */
    public void cancelRunningTaskInfo(int requestId, int cancelReason) {
    }
}
