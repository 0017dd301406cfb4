/*
 * Adds session start, end and timeout callbacks to VerifyListener.
 */
package secure.password;

public interface SessionListener extends VerifyListener {
    /**
     * 开始会话
     */
    void onSessionStart();

    /**
     * 结束会话
     */
    void onSessionEnd();

    /**
     * 校验会话超时
     */
    void onTimeout();
}
