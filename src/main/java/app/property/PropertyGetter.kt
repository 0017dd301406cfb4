/*
 * A read-only property delegation contract; because it is a fun interface, a lambda can implement
 * it.
 */
package app.property

import kotlin.reflect.KProperty

// 针对 get 的属性委托
public fun interface PropertyGetter<T, V> {
    public fun getValue(thisRef: T, property: KProperty<*>): V
}
