/*
 * Adds setValue to the read-only getter contract, so implementers can back mutable var properties.
 */
package app.property

import kotlin.reflect.KProperty

public interface PropertyDelegate<T, V> : PropertyGetter<T, V> {
    public override fun getValue(thisRef: T, property: KProperty<*>): V

    public fun setValue(thisRef: T, property: KProperty<*>, value: V)
}
