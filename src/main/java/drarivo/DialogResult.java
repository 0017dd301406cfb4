/*
 * Pairs a success flag with an optional value; the one-argument constructor leaves the value null.
 */
package drarivo;

public class DialogResult<T> {
    private boolean success;
    private T value;

    public DialogResult(boolean success, T value) {
        this.success = success;
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public DialogResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return this.success;
    }
}
