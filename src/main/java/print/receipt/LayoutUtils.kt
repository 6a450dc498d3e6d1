/*
 * Drawing helpers: a StaticLayout drawn at an offset, and number text with no fraction when the
 * number is whole.
 */
package print.receipt

import android.graphics.Canvas
import android.text.StaticLayout

fun StaticLayout.draw(canvas: Canvas, x: Float = 0f, y: Float = 0f) {
    val saved = canvas.save()
    canvas.translate(x, y)
    try {
        draw(canvas)
    } finally {
        canvas.restoreToCount(saved)
    }
}

/**
 * 3.0 gives "3"; 2.5 gives "2.5".
 */
fun Double.formatNumber(): String {
    return if (this % 1.0 != 0.0)
        "%s".format(this)
    else
        "%.0f".format(this)
}
