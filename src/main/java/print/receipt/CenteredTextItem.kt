/*
 * Default 24 px text item anchored at the item's horizontal centre.
 */
package print.receipt

import android.graphics.Paint

class CenteredTextItem(
    text: String
) : TextItem(text) {
    init {
        paint.textAlign = Paint.Align.CENTER
    }
}
