/*
 * Contract for reporting a counted event with a success flag, opening a web page and launching
 * home.
 */
package app.contract;

import android.content.Context;

public interface EventTracker {

  void reportEvent(Context context, String category, String eventId, long num, boolean successful);

  void openWebPage(Context acty, String url);

  void launchHome(Context acty);
}
