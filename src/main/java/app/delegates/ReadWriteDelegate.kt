/*
 * Read and write contract that takes the owning object and property metadata.
 */
package app.delegates

import kotlin.reflect.KProperty

interface ReadWriteDelegate<T, V> {
    fun setValue(thisRef: T, property: KProperty<*>, value: V)
    fun getValue(thisRef: T, property: KProperty<*>): V
}
