/*
 * Callback that receives tagged info and error log messages.
 */
package account.hostconfig;

public interface LogSink {

    void logInfo(String tag, String message);

    void logError(String tag, String message);

}
