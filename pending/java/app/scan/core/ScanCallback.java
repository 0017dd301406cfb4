/*
 * Callback notified when a scan strategy starts and when it stops.
 */
package app.scan.core;

public interface ScanCallback {
    void onStart(ScanStrategy strategy);

    void onStop(ScanStrategy strategy);
}
