package viewmodel2

/**
 * Interface for the extras supplied to
 * [ViewModelProvider.Factory.create]. Extras provide information that may be used by
 * the factory to create its ViewModels.
 */
abstract class CreationExtras internal constructor() {
    /**
     * Internal so MutableExtras can copy another instance's entries.
     */
    internal val map = mutableMapOf<Key<*>, Any?>()
    abstract operator fun <T : Any> get(key: Key<T>): T?

    /**
     * Key for the elements of [CreationExtras].
     */
    interface Key<T>

    object Empty : CreationExtras() {
        // Always null: Empty ignores its map.
        override fun <T : Any> get(key: Key<T>): T? = null
    }
}
