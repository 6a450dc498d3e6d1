/*
 * Bold 36 px centred text with 24 px above and below, used for the order number.
 */
package print.receipt

import android.graphics.Paint
import android.graphics.Typeface

class TitleText(
    text: String
) : TextItem(text) {
    override val topPadding: Float = 24f
    override val bottomPadding: Float = 24f
    init {
        paint.apply {
            textSize = 36f
            textAlign = Paint.Align.CENTER
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }
    }
}
