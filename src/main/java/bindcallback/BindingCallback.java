package bindcallback;

import android.view.View;

/** Updates a bound view (of type V) when the value of its key changes. */
public interface BindingCallback<V extends View, K, T> {
    void onChange(View view, K key, T value);
}
