/*
 * Property delegate that stores a value and lets subclasses veto or react to each write through
 * two hooks.
 */
package app.delegates

import kotlin.reflect.KProperty

abstract class ObservableProperty<V>(initialValue: V) : ReadWriteDelegate<Any?, V> {
    private var value = initialValue

    override fun getValue(thisRef: Any?, property: KProperty<*>) = value

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: V) {
        val oldValue = this.value
        // A false return leaves the stored value unchanged and skips afterChange.
        if (!beforeChange(property, oldValue, value)) {
            return
        }
        this.value = value
        // Runs after the store, so setting 1 to 2 passes oldValue 1 and newValue 2.
        afterChange(property, oldValue, value)
    }

    protected open fun beforeChange(property: KProperty<*>, oldValue: V, newValue: V): Boolean {
        return true
    }

    protected open fun afterChange(property: KProperty<*>, oldValue: V, newValue: V) {
    }
}
