/*
 * A one-line label with its value wrapped beneath it to the full 384 px width, using a copy of the
 * label's 24 px paint.
 */
package print.receipt

import android.graphics.Canvas
import android.text.StaticLayout
import android.text.TextPaint

class LabeledTextItem(
    label: String,
    text: String
) : ReceiptItem() {
    private val labelItem = TextItem(label)
    private val textLayout = StaticLayout.Builder
        .obtain(text, 0, text.length, TextPaint(labelItem.paint), width.toInt())
        .build()

    override val topPadding: Float = 12f
    override val bottomPadding: Float = 12f

    override val contentHeight = labelItem.contentHeight + textLayout.height
    override val totalHeight = contentHeight + topPadding + bottomPadding

    override fun draw(canvas: Canvas, x: Float, y: Float) {
        labelItem.draw(canvas, x, y)
        // The label has no padding, so this offset is just its line height.
        textLayout.draw(canvas, x, y + labelItem.totalHeight)
    }
}
