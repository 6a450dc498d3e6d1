package app.bytes

import ra.a_2
import ra.c_2
import ra.g_2
import ra.h_2

private val hexDigitBytes = a_2.a("0123456789abcdef")

/**
 * Returns true if the bytes of [bytes] from [bytesOffset] up to [bytesLimit] equal the bytes read
 * from [segment] at [segmentPos], continuing into the next segments as needed.
 */
internal fun rangeEquals(
    segment: h_2,
    segmentPos: Int,
    bytes: ByteArray,
    bytesOffset: Int,
    bytesLimit: Int,
): Boolean {
    // Callers must ensure at least bytesLimit - bytesOffset bytes follow segmentPos; the loop
    // never checks how many remain.
    var segment = segment
    var segmentPos = segmentPos
    var segmentLimit = segment.c
    var segmentData = segment.a

    var i = bytesOffset
    while (i < bytesLimit) {
        // Crossing into the next segment restarts at that segment's b, not at index 0.
        if (segmentPos == segmentLimit) {
            segment = segment.f!!
            segmentData = segment.a
            segmentPos = segment.b
            segmentLimit = segment.c
        }
        if (segmentData[segmentPos] != bytes[i]) {
            return false
        }
        segmentPos++
        i++
    }
    return true
}

/**
 * Walks the trie of [options] over the bytes of this buffer. Returns the selected index, the
 * longest matching prefix index (or -1) when no further match is possible, or -2 when
 * [selectTruncated] is set and the buffer ends before a choice is made.
 */
internal fun c_2.selectPrefix(
    options: g_2,
    selectTruncated: Boolean = false,
): Int {
    val s = a

    // An empty buffer has no head segment, so no option can match.
    if (s == null) {
        return if (selectTruncated) -2 else -1
    }

    var segment: h_2? = s
    var segmentData = s.a
    var segmentPos = s.b
    var segmentLimit = s.c

    // Each node starts with trieChar and then a prefix result (-1 if none). A negative trieChar is
    // a run of -trieChar literal bytes followed by one next step. A positive one lists trieChar
    // bytes followed by trieChar next steps, e.g. 3 bytes at k..k+2 with their steps at k+3..k+5.
    val trie = options.j()
    var scanOrSelect = 0
    var result = -1

    scan@ while (true) {
        val trieChar = trie[scanOrSelect++]

        val possiblePrefixResult = trie[scanOrSelect++]
        if (possiblePrefixResult != -1) {
            result = possiblePrefixResult
        }

        if (segment == null) {
            break@scan
        }

        // Prepare to jump to a child of the current node.
        val nextStep: Int

        if (trieChar < 0) {
            // A run of -trieChar bytes that must all match.
            val trieLimit = scanOrSelect + -1 * trieChar
            while (true) {
                // Mask to 0..255 because the trie holds unsigned byte values.
                val byteCase = segmentData[segmentPos++].toInt() and 0xff
                if (byteCase != trie[scanOrSelect++]) {
                    // We were looking for a value and didn't find it.
                    return result
                }
                val scanComplete = scanOrSelect == trieLimit

                if (segmentPos == segmentLimit) {
                    segment = segment!!.f!!
                    segmentPos = segment.b
                    segmentData = segment.a
                    segmentLimit = segment.c
                    // Coming back to the head segment means the whole buffer was read. A run cut
                    // short here is handled as truncated.
                    if (segment === s) {
                        if (!scanComplete) break@scan
                        segment = null // We are done reading this segment.
                    }
                }

                if (scanComplete) {
                    nextStep = trie[scanOrSelect]
                    break
                }
            }
        } else {
            // A choice among trieChar possible bytes.
            val byteCase = segmentData[segmentPos++].toInt() and 0xff
            val selectLimit = scanOrSelect + trieChar
            while (true) {
                if (scanOrSelect == selectLimit) {
                    // We were looking for a value and didn't find it.
                    return result
                }

                if (byteCase == trie[scanOrSelect]) {
                    nextStep = trie[scanOrSelect + trieChar]
                    break
                }

                scanOrSelect++
            }

            if (segmentPos == segmentLimit) {
                segment = segment.f!!
                segmentPos = segment.b
                segmentData = segment.a
                segmentLimit = segment.c
                if (segment === s) {
                    segment = null // We are done reading this segment.
                }
            }
        }

        // A non-negative step is the selected option index. A negative one is the negated offset
        // of the next node.
        if (nextStep >= 0) return nextStep
        scanOrSelect = -nextStep
    }

    if (selectTruncated) return -2
    return result
}
