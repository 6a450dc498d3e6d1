/*
 * Caption-sized text: 16 px type with 4 px of space above.
 */
package print.receipt

class CaptionText(
    text: String
) : TextItem(text) {
    override val topPadding: Float = 4f
    init {
        paint.textSize = 16f
    }
}
