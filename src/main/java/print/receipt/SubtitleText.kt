/*
 * Centred 24 px text with 12 px above and below, used for the restaurant name.
 */
package print.receipt

import android.graphics.Paint

class SubtitleText(
    text: String
) : TextItem(text) {
    override val topPadding: Float = 12f
    override val bottomPadding: Float = 12f
    init {
        paint.apply {
            textSize = 24f
            textAlign = Paint.Align.CENTER
        }
    }
}
