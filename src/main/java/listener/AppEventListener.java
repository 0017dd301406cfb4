/*
 * Callback interface reporting a result code, alone or with a success flag and detail.
 */
package listener;

public interface AppEventListener {
    void onCode(int resCode);

    void onResult(String resCode, boolean success);

    void onDetail(String resCode, String token, String msg, boolean success);
}
