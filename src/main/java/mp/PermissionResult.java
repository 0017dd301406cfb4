package mp;

/**
 * The answer to a page's permission request: granted or not, with data and a message for the page.
 */
public class PermissionResult<T> {
    public final boolean granted;
    public final T data;
    public final String message;

    public PermissionResult(boolean granted, T data, String message) {
        this.granted = granted;
        this.data = data;
        this.message = message;
    }
}
