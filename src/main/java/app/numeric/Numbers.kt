/*
 * Extension shortcuts that forward Long and Double values to the MathBase helpers.
 */
package app.numeric

fun Long.safeSign(): Int = MathBase.sign(this)

fun Double.safeRoundToInt(): Int = MathBase.roundToInt(this)
