/*
 * Measures how many UTF-16 chars the first code points of a UTF-8 byte array occupy, and returns
 * -1 for malformed input or unwanted characters. The public entry forwards to a private walker
 * that reads one code point per step. It picks the sequence length from the lead byte's high bits
 * and checks continuation bytes, overlong forms, surrogates and range, then adds 1 or 2 chars.
 */
package app.bytes

/**
 * Index n holds the lowercase hex digit for value n, from 0 to 15.
 */
internal val hexDigitChars =
    charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')

/**
 * Returns the number of UTF-16 chars taken by the first [i] code points of [bs], or -1 if the
 * bytes are not valid UTF-8 or hold a control character other than \n and \r.
 */
internal fun utf16Length(bs: ByteArray, i: Int): Int = utf16LengthUpTo(bs, i)

/**
 * Returns 0 for an empty array; if the bytes run out before codePointCount code points, the UTF-16
 * length of the whole array is returned, so "ab" with count 5 gives 2.
 */
private fun utf16LengthUpTo(bytes: ByteArray, codePointCount: Int): Int {
    val size = bytes.size
    var index = 0
    var result = 0
    var codePointIndex = 0

    loop@ while (index < size) {
        val b = bytes[index]

        if (b >= 0) {
            // 1 byte is required.
            if (codePointIndex++ == codePointCount) return result // Enough code points.
            val codePoint = b.toInt()
            // Because && binds tighter than ||, this rejects C0 and C1 controls other than \n and
            // \r, and separately the value 0xfffd.
            if (codePoint != '\n'.code && codePoint != '\r'.code &&
                (codePoint in 0..31 || codePoint in 127..159) || codePoint == 0xfffd
            ) {
                return -1
            }
            result += if (codePoint < 0x10000) 1 else 2
            index++

            // The ASCII bytes that follow are taken in a loop like this.
            while (index < size && bytes[index] >= 0) {
                // Runs of ASCII bytes are consumed here without going back through the lead-byte
                // dispatch, each adding one char.
                val b1 = bytes[index++].toInt()
                if (codePointIndex++ == codePointCount) return result // Enough code points.
                if (b1 != '\n'.code && b1 != '\r'.code &&
                    (b1 in 0..31 || b1 in 127..159) || b1 == 0xfffd
                ) {
                    return -1
                }
                result += if (b1 < 0x10000) 1 else 2
            }
            continue@loop
        } else if (b.toInt() shr 5 == -2) {
            // 2 bytes are required.
            if (size <= index + 1) return if (codePointIndex == codePointCount) result else -1
            val b1 = bytes[index]
            val b2 = bytes[index + 1]
            // A continuation byte must be 10xxxxxx; on any malformed or truncated sequence the
            // result so far is kept only when the requested count was already met, otherwise -1.
            if (b2.toInt() and 0xc0 != 0x80) return if (codePointIndex == codePointCount) result else -1
            // The xors cancel sign extension and marker bits: for C3 A9, b1 shl 6 is 0xFFFFF0C0
            // and b2 is 0xFFFFFFA9, and xoring both with 0x0f80 leaves 0xE9.
            val codePoint = b2.toInt() xor 0x0f80 xor (b1.toInt() shl 6)
            // Values below 0x80 fit in one byte, so this two-byte form is overlong.
            if (codePoint < 0x80) return if (codePointIndex == codePointCount) result else -1
            if (codePointIndex++ == codePointCount) return result // Enough code points.
            if (codePoint != '\n'.code && codePoint != '\r'.code &&
                (codePoint in 0..31 || codePoint in 127..159) || codePoint == 0xfffd
            ) {
                return -1
            }
            result += if (codePoint < 0x10000) 1 else 2
            index += 2
        } else if (b.toInt() shr 4 == -2) {
            // 3 bytes are required.
            if (size <= index + 2) return if (codePointIndex == codePointCount) result else -1
            val b1 = bytes[index]
            val b2 = bytes[index + 1]
            if (b2.toInt() and 0xc0 != 0x80) return if (codePointIndex == codePointCount) result else -1
            val b3 = bytes[index + 2]
            if (b3.toInt() and 0xc0 != 0x80) return if (codePointIndex == codePointCount) result else -1
            val codePoint = b3.toInt() xor -0x1e080 xor (b2.toInt() shl 6) xor (b1.toInt() shl 12)
            // Below 0x800 is an overlong three-byte form, and 0xd800..0xdfff are surrogate values
            // UTF-8 must not encode.
            if (codePoint < 0x800) return if (codePointIndex == codePointCount) result else -1
            if (codePoint in 0xd800..0xdfff) return if (codePointIndex == codePointCount) result else -1
            if (codePointIndex++ == codePointCount) return result // Enough code points.
            if (codePoint != '\n'.code && codePoint != '\r'.code &&
                (codePoint in 0..31 || codePoint in 127..159) || codePoint == 0xfffd
            ) {
                return -1
            }
            result += if (codePoint < 0x10000) 1 else 2
            index += 3
        } else if (b.toInt() shr 3 == -2) {
            // 4 bytes are required.
            if (size <= index + 3) return if (codePointIndex == codePointCount) result else -1
            val b1 = bytes[index]
            val b2 = bytes[index + 1]
            if (b2.toInt() and 0xc0 != 0x80) return if (codePointIndex == codePointCount) result else -1
            val b3 = bytes[index + 2]
            if (b3.toInt() and 0xc0 != 0x80) return if (codePointIndex == codePointCount) result else -1
            val b4 = bytes[index + 3]
            if (b4.toInt() and 0xc0 != 0x80) return if (codePointIndex == codePointCount) result else -1
            val codePoint = b4.toInt() xor 0x381f80 xor (b3.toInt() shl 6) xor
                (b2.toInt() shl 12) xor (b1.toInt() shl 18)
            // Four-byte values must lie from 0x10000 to 0x10ffff and outside the surrogate range.
            if (codePoint > 0x10ffff) return if (codePointIndex == codePointCount) result else -1
            if (codePoint in 0xd800..0xdfff) return if (codePointIndex == codePointCount) result else -1
            if (codePoint < 0x10000) return if (codePointIndex == codePointCount) result else -1
            if (codePointIndex++ == codePointCount) return result // Enough code points.
            if (codePoint != '\n'.code && codePoint != '\r'.code &&
                (codePoint in 0..31 || codePoint in 127..159) || codePoint == 0xfffd
            ) {
                return -1
            }
            // Here the code point is always at least 0x10000, so it takes a surrogate pair of two
            // chars.
            result += if (codePoint < 0x10000) 1 else 2
            index += 4
        } else {
            // Not a valid leading byte.
            return if (codePointIndex == codePointCount) result else -1
        }
    }

    return result
}
