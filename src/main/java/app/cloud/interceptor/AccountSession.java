/*
 * Contract exposing an account's headers, token, name and login state, and reporting its token.
 */
package app.cloud.interceptor;

import java.util.Map;

public interface AccountSession {
    Map<String, String> getHeaders();

    String getToken();

    String getAccountName();

    boolean setLoginState(boolean isOnline);

    boolean isLogin();

    boolean reportToken();
}
