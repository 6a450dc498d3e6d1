/*
 * The closing total line. The label is on the left and the sum is right-aligned on the same
 * baseline, both at 24 px, with 30 px above and nothing below.
 */
package print.receipt

import android.graphics.Canvas
import android.graphics.Paint

class TotalRow(
    label: String,
    sum: String
) : ReceiptItem() {
    private val labelItem = TextItem(label)
    private val sumItem = TextItem(sum).apply { paint.textAlign = Paint.Align.RIGHT }

    override val topPadding: Float = 30f
    override val contentHeight: Float = labelItem.totalHeight
    override val totalHeight: Float = contentHeight + topPadding + bottomPadding

    override fun draw(canvas: Canvas, x: Float, y: Float) {
        labelItem.draw(canvas, y = y)
        sumItem.draw(canvas, y = y)
    }
}
