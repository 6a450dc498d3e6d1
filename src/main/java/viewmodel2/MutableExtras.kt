/*
 * Writable CreationExtras that starts with a copy of another's entries and accepts new ones by
 * key.
 */
package viewmodel2

@Suppress("UNCHECKED_CAST")
internal class MutableExtras(initialExtras: CreationExtras = Empty) : CreationExtras() {
    init {
        map.putAll(initialExtras.map)
    }

    override fun <T : Any> get(key: Key<T>): T? = map[key] as T?

    operator fun <T : Any> set(key: Key<T>, t: T) = map.set(key, t)
}
