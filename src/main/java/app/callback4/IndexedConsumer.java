/*
 * Callback that receives each item together with its integer position.
 */
package app.callback4;

public interface IndexedConsumer<T> {
    void accept(int index, T item);
}
