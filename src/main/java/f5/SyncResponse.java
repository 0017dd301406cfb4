package f5;

/**
 * A sync answer parsed from the server's JSON, giving back its content part.
 */
public interface SyncResponse<T> {
    T getResponseContent();
}
