package downloadcallback;

/** One answer of the market download client. */
public interface ResultCallback<T> {
    void onResponse(T result);
}
