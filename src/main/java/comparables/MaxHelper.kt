@file:JvmName("Comparables")
@file:JvmMultifileClass

package comparables

/**
 * Returns the greater of [a] and [b]; [a] when they compare equal.
 */
fun <T : Comparable<T>> max(a: T, b: T): T {
    val cmp = a.compareTo(b)
    return when {
        // Ties fall through to a, so objects that compare equal yield the first argument.
        cmp < 0 -> b
        else -> a
    }
}
