/*
 * Base of every receipt element: a fixed 384 px width, its own Paint, and heights that the
 * renderer sums to size pages.
 */
package print.receipt

import android.graphics.Canvas
import android.graphics.Paint

abstract class ReceiptItem {
    val width = 384f
    val paint = Paint()

    abstract val contentHeight: Float
    open val topPadding: Float = 0f
    open val bottomPadding: Float = 0f
    abstract val totalHeight: Float

    abstract fun draw(canvas: Canvas, x: Float = 0f, y: Float = 0f)
}
