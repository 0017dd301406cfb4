package peldavan;

/**
 * Told once when a login that the caller started ends: true when the user is now signed in.
 */
public interface LoginCallback {
    void startLoginCallBack(boolean isLoginSuccess);
}
