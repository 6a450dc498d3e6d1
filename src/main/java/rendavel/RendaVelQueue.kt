/*
 * Holds pending order sounds in a list whose head plays next. Adds skip sounds already present by
 * equality, and callbacks fire only when an item was really added or removed.
 */
package rendavel

import model.PushSound

class RendaVelQueue {

    private val items = mutableListOf<PushSound>()

    fun insert(index: Int, rendaVel: PushSound, onAdded: () -> Unit) {
        if (rendaVel !in items) {
            items.add(index, rendaVel)
            onAdded()
        }
    }

    fun enqueue(rendaVel: PushSound, onAdded: () -> Unit) {
        if (rendaVel !in items) {
            items.add(rendaVel)
            onAdded()
        }
    }

    fun clear() {
        items.clear()
    }

    fun peek(): PushSound? = items.firstOrNull()

    fun <T> map(transform: (PushSound) -> T): List<T> = items.map(transform)

    fun remove(rendaVel: PushSound, onRemoved: () -> Unit) {
        if (items.remove(rendaVel)) {
            onRemoved()
        }
    }

    fun removeById(id: String): List<PushSound> {
        // Every item with that id goes, whatever its type, and the removed items are returned so
        // the caller can log each.
        val removedItems = items.filter { it.id == id }
        items.removeAll(removedItems)
        return removedItems
    }

    fun removeReadyItems(): List<PushSound> {
        val readyItems = items.filter { it.isReady }
        items.removeAll(readyItems)
        return readyItems
    }
}
