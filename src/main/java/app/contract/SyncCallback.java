/*
 * Contract reporting network availability and a retry count, plus a reset hook.
 */
package app.contract;

public interface SyncCallback {
  boolean isNetworkAvailable();

  int getRetryCount();

  void reset();
}
