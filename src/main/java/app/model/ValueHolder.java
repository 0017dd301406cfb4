/*
 * A mutable box for one int that callers can share and update in place.
 */
package app.model;

public final class ValueHolder {
    public int value;
}
