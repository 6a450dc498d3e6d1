/*
 * A single unwrapped line whose height is the paint's ascent-to-descent span.
 */
package print.receipt

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface

open class TextItem(
    private val text: String
) : ReceiptItem() {
    init {
        paint.apply {
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
            isAntiAlias = true
            textSize = 24f
            textAlign = Paint.Align.LEFT
        }
    }

    /**
     * This is lazy so that it is read only after subclass init has set the text size and padding
     * overrides; an eager value would see 24 px and zero padding.
     */
    override val contentHeight by lazy {
        paint.fontMetrics.run { descent - ascent }
    }

    override val totalHeight by lazy {
        contentHeight + topPadding + bottomPadding
    }

    override fun draw(canvas: Canvas, x: Float, y: Float) {
        // Right-aligned text ends at x + 384; centred text is centred on x + 192.
        val dx = when (paint.textAlign) {
            Paint.Align.LEFT, null -> 0f
            Paint.Align.RIGHT -> width
            Paint.Align.CENTER -> width / 2
        }
        canvas.drawText(text, dx + x, y + (contentHeight / 2), paint)
    }
}
