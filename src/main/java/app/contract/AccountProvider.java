/*
 * Contract for reading a token, setting login state and storing named boolean flags.
 */
package app.contract;

public interface AccountProvider {

  String getToken();

  void setLoginState(boolean isLogout);

  void putFlag(String name, boolean value);
}
