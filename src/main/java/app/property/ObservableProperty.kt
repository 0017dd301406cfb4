/*
 * A property delegate that holds one value, lets subclasses veto or react to each assignment
 * through the beforeChange and afterChange hooks, and returns the stored value directly on reads.
 */
package app.property

import kotlin.reflect.KProperty

public abstract class ObservableProperty<V>(initialValue: V) : PropertyDelegate<Any?, V> {
    private var value: V = initialValue

    public override fun getValue(thisRef: Any?, property: KProperty<*>): V {
        return value
    }

    public override fun setValue(thisRef: Any?, property: KProperty<*>, value: V) {
        val oldValue = this.value
        // A false result keeps the old value and skips afterChange.
        if (!beforeChange(property, oldValue, value)) {
            return
        }
        this.value = value
        afterChange(property, oldValue, value)
    }

    protected open fun beforeChange(property: KProperty<*>, oldValue: V, newValue: V): Boolean {
        return true
    }

    protected open fun afterChange(property: KProperty<*>, oldValue: V, newValue: V) {
    }
}
