/*
 * An indented option row. Category and wrapped bold name sit on the left, and a bold right-aligned
 * price sits above an optional caption at the bottom. A rule runs under the content, and removed
 * options get a struck-through name and price.
 */
package print.receipt

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.text.StaticLayout
import android.text.TextPaint
import app.push.ItemChangeType

class OptionItemRow(
    category: String,
    name: String,
    price: String,
    label: String,
    private val statusCode: ItemChangeType
) : ReceiptItem() {
    /**
     * 384 * 0.1 = 38.4 px; the category, the name and the rule all start here.
     */
    private val indent = width * 0.1f
    private val categoryItem = TextItem(category).apply { paint.textSize = 16f }
    /**
     * The wrap width is 384 * 0.7 - 38.4 = 230.4, truncated to 230 px.
     */
    private val nameLayout = StaticLayout.Builder
        .obtain(name, 0, name.length, createNamePaint(), (width * 0.7 - indent).toInt())
        .build()
    private val priceItem = TextItem(price).apply {
        paint.apply {
            textSize = 22f
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            textAlign = Paint.Align.RIGHT
            isStrikeThruText = statusCode == ItemChangeType.REMOVED
        }
    }
    /**
     * A blank or whitespace-only label adds no caption and no height.
     */
    private val labelItem = if (label.isNotBlank()) { CaptionText(label) } else null

    override val topPadding = 12f
    override val bottomPadding = 12f

    override val contentHeight = categoryItem.totalHeight + nameLayout.height + (labelItem?.totalHeight ?: 0f)
    override val totalHeight = contentHeight + topPadding + bottomPadding

    private fun createNamePaint() = TextPaint().apply {
        textSize = 18f
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        isStrikeThruText = statusCode == ItemChangeType.REMOVED
    }

    override fun draw(canvas: Canvas, x: Float, y: Float) {
        categoryItem.draw(canvas, indent, y)
        nameLayout.draw(canvas, indent, y + categoryItem.totalHeight)
        // The price's bottom meets the caption's top, or the content bottom when there is no
        // caption: content 100, price 30 and caption 20 put the price at y + 50.
        priceItem.draw(canvas, y = y + contentHeight - priceItem.contentHeight - (labelItem?.contentHeight ?: 0f))
        labelItem?.draw(canvas, y = y + contentHeight - labelItem.contentHeight)
        canvas.drawLine(indent, y + contentHeight, width * 0.7f, y + contentHeight, paint)
    }
}
