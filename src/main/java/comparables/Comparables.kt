/*
 * Orders two values of one comparable type through their compareTo.
 */
@file:JvmName("Comparables")
@file:JvmMultifileClass

package comparables

fun <T : Comparable<T>> compare(a: T, b: T): Int {
    return a.compareTo(b)
}
