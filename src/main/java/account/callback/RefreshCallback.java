package account.callback;

/**
 * Result of a token refresh (or of the login it fell back to).
 */
public interface RefreshCallback {
    void onResult(boolean success);
}
