/*
 * Exposes a single shared Holder instance, created once when the class loads.
 */
package app.shared;

public abstract class Shared {
    public static final Holder holder = new Holder();
}
