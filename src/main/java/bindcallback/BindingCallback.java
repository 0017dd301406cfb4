package bindcallback;

/** Updates a bound view when the value of its key changes. */
public interface BindingCallback<V, K, T> {
    void onChange(V view, K key, T value);
}
