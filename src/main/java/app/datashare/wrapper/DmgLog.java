/*
 * Formats and writes debug lines through Log.d, only while the static debugEnabled switch is set.
 */
package app.datashare.wrapper;

import android.util.Log;

/*default*/ class DmgLog {

  public static boolean debugEnabled = false;

  public static void logDebug(String tag, String format, Object...args){
    if(debugEnabled){
      Log.d(tag, String.format(format, args));
    }
  }

}
