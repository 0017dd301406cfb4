package secure.password;

/**
 * 密码校验回调接口
 */
public interface VerifyListener {

    /**
     * 密码校验结果回调
     * @param verifyType    校验类型
     * @param method        校验方式
     * @param statusCode    状态码
     */
    void onVerifyResult(String verifyType, String method, int statusCode);

    /**
     * Called when verification is reset. PasswordManager forwards it to every registered listener.
     */
    void onVerifyReset();
}
