package app.coroutines

/**
 * Simple wrapper of [ItemList] to provide [ItemList] as [CancellableItems]
 */
class ItemsHolder(private val items: ItemList) : CancellableItems {
    /**
     * A plain list has no cancellation, so this is always false.
     */
    override val isCancelled: Boolean
        get() = false

    override fun getItems(): ItemList = items
}
