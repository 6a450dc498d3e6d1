/*
 * Bold 40 px centred text with 20 px above and 40 px below, used as the receipt's first line.
 */
package print.receipt

import android.graphics.Paint
import android.graphics.Typeface

class HeadingText(
    text: String
) : TextItem(text) {
    override val topPadding: Float = 20f
    override val bottomPadding: Float = 40f
    init {
        paint.apply {
            textSize = 40f
            textAlign = Paint.Align.CENTER
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }
    }
}
