/*
 * One order line. A 16 px category sits over a bold 18 px name wrapped within the left 70% of the
 * width, with a bold 22 px right-aligned price and an optional caption stacked at the bottom and a
 * rule beneath. The name and price are struck through when the status is REMOVED.
 */
package print.receipt

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.text.StaticLayout
import android.text.TextPaint
import app.push.ItemChangeType

class OrderItemRow(
    category: String,
    name: String,
    price: String,
    label: String,
    private val statusCode: ItemChangeType
) : ReceiptItem() {
    private val categoryItem = TextItem(category).apply { paint.textSize = 16f }
    /**
     * 384 * 0.7 = 268.8, so lines wrap at 268 px.
     */
    private val nameLayout = StaticLayout.Builder
        .obtain(name, 0, name.length, createNamePaint(), (width * 0.7).toInt())
        .build()
    private val priceItem = TextItem(price).apply {
        paint.apply {
            textSize = 22f
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            textAlign = Paint.Align.RIGHT
            isStrikeThruText = statusCode == ItemChangeType.REMOVED
        }
    }
    private val labelItem = if (label.isNotBlank()) { CaptionText(label) } else null

    override val topPadding = 12f
    override val bottomPadding = 12f

    /**
     * The category and the caption count with their padding; the wrapped name counts with however
     * many lines it needs.
     */
    override val contentHeight = categoryItem.totalHeight + nameLayout.height + (labelItem?.totalHeight ?: 0f)
    override val totalHeight = contentHeight + topPadding + bottomPadding

    private fun createNamePaint() = TextPaint().apply {
        textSize = 18f
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        isStrikeThruText = statusCode == ItemChangeType.REMOVED
    }

    override fun draw(canvas: Canvas, x: Float, y: Float) {
        categoryItem.draw(canvas, y = y)
        nameLayout.draw(canvas, y = y + categoryItem.totalHeight)
        // The price's bottom meets the caption's top, or the content bottom without a caption:
        // content 100, price 30 and caption 20 give y + 50.
        priceItem.draw(canvas, y = y + contentHeight - priceItem.contentHeight - (labelItem?.contentHeight ?: 0f))
        labelItem?.draw(canvas, y = y + contentHeight - labelItem.contentHeight)
        canvas.drawLine(0f, y + contentHeight, width * 0.7f, y + contentHeight, paint)
    }
}
