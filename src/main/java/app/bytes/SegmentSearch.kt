package app.bytes

import ra.j_2

/**
 * Binary search for [value] in this sorted array between [fromIndex] (inclusive) and [toIndex]
 * (exclusive). Returns its index, or the inverted insertion point when it is absent.
 */
internal fun IntArray.binarySearch(
    value: Int,
    fromIndex: Int,
    toIndex: Int,
): Int {
    var left = fromIndex
    var right = toIndex - 1
    while (left <= right) {
        // ushr keeps the midpoint correct even when left + right overflows Int.
        val mid = (left + right) ushr 1
        val midValue = this[mid]
        when {
            midValue < value -> left = mid + 1
            midValue > value -> right = mid - 1
            else -> return mid
        }
    }
    // inv() yields -(insertion point) - 1, which is always negative, so a miss can't be mistaken
    // for a hit.
    return left.inv()
}

internal fun j_2.segment(pos: Int): Int {
    val index = x()
        .binarySearch(pos + 1, 0, y().size)
    return if (index < 0) {
        index.inv()
    } else {
        index
    }
}
