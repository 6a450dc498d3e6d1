/*
 * A promo line: the name is wrapped at 268 px in 24 px text, and the discount is right-aligned
 * with its line flush to the bottom of the name block. Only the name sets the height, and the item
 * keeps zero padding.
 */
package print.receipt

import android.graphics.Canvas
import android.graphics.Paint
import android.text.StaticLayout
import android.text.TextPaint

class PromoItemRow(
    promoName: String,
    promoDiscount: String
) : ReceiptItem() {
    private val discountItem = TextItem(promoDiscount).apply { paint.textAlign = Paint.Align.RIGHT }
    private val nameLayout = StaticLayout.Builder
        .obtain(promoName, 0, promoName.length, createPromoPaint(), (width * 0.7).toInt())
        .build()

    override val contentHeight = nameLayout.height.toFloat()
    override val totalHeight = contentHeight + topPadding + bottomPadding

    private fun createPromoPaint() = TextPaint().apply {
        textSize = 24f
    }

    override fun draw(canvas: Canvas, x: Float, y: Float) {
        nameLayout.draw(canvas, y = y)
        discountItem.draw(canvas, y = y + nameLayout.height - discountItem.contentHeight)
    }
}
