/*
 * Static numeric helpers: sign reduces a Long to -1, 0 or 1, and roundToInt rounds a Double to the
 * nearest Int, with halves going up.
 */
package app.numeric

internal open class MathBase {

    companion object {

        @JvmStatic
        fun sign(value: Long): Int {
            return if (value < 0) -1 else if (value > 0) 1 else 0
        }

        // Values outside the Int range are clamped instead of overflowing.
        @JvmStatic
        fun roundToInt(value: Double): Int {
            // NaN fails here with IllegalArgumentException. Infinities pass and are clamped, so
            // +Infinity gives Int.MAX_VALUE.
            require(value.isNaN().not()) { "Cannot round NaN value." }
            return when {
                value > 2.147483647E9 -> Int.MAX_VALUE
                value < -2.147483648E9 -> Int.MIN_VALUE
                else -> Math.round(value).toInt()
            }
        }
    }
}
