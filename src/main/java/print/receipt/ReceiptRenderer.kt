/*
 * Turns an order's print data into one or more white 384 px bitmaps. buildItems maps the order to
 * a fixed sequence of receipt items, paginate groups them by summed totalHeight, and renderReceipt
 * draws each group top to bottom onto its own bitmap. The draw loop advances by top padding,
 * content and bottom padding, which matches the totalHeight sums used for paging and sizing.
 */
package print.receipt

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import app.push.ItemChangeType
import ru.mimezo.vendor.domain.entity.OrderPrintInfo

class ReceiptRenderer {
    // Splits the items into pages whose summed height stays below 5989 px.
    private fun paginate(items: List<ReceiptItem>): List<List<ReceiptItem>> {
        // The running height includes the current item: heights 3000, 2000 and 1500 give 3000,
        // 5000, then 6500, which closes page [3000, 2000] and restarts at 1500. An item that alone
        // reaches 5989 closes the buffer even when that buffer is still empty.
        var height = 0f
        val result = mutableListOf<List<ReceiptItem>>()
        var buffer = mutableListOf<ReceiptItem>()
        for (item in items) {
            height += item.totalHeight
            if (height < 5989f) {
                buffer.add(item)
            } else {
                result.add(buffer)
                buffer = mutableListOf(item)
                height = item.totalHeight
            }
        }
        // The last buffer is always kept, so empty input gives one empty page.
        result.add(buffer)
        return result
    }

    private fun buildItems(info: OrderPrintInfo): List<ReceiptItem> {
        val result = mutableListOf<ReceiptItem>()
        // Inside with(info), bare names such as orderList and orderCurrencyCode are read from
        // info.
        with(info) {
            result.apply {
                add(HeadingText(info.serviceName))
                add(CenteredTextItem(info.createOrderData))
                add(TitleText(info.orderNumber))
                add(SubtitleText(info.restaurantName))
                add(LabeledTextItem(info.prepareToTimeLabel, info.prepareToTime))
                add(LabeledTextItem(info.countOfCutleryLabel, info.countOfCutlery))
                add(LabeledTextItem(info.orderCommentLabel, info.orderComment))
                // Each order item is followed straight away by its options. A page break can still
                // fall between them. A null category becomes "" and a null status becomes
                // UNDEFINED.
                orderList.forEach { item ->
                    add(OrderItemRow(
                        item.categoryName ?: "",
                        "${item.quantity} x ${item.name}    ${item.weight.orEmpty()}",
                        "${item.formattedSum} ${info.orderCurrencyCode.orEmpty()}",
                        item.statusLabel,
                        item.statusCode ?: ItemChangeType.UNDEFINED,
                    ))
                    item.options.forEach { option ->
                        add(OptionItemRow(
                            option.categoryName,
                            "${option.quantity} x ${option.name}",
                            "${option.formattedSum} ${info.orderCurrencyCode.orEmpty()}",
                            option.statusLabel,
                            option.statusCode ?: ItemChangeType.UNDEFINED,
                        ))
                    }
                }
                // The promo heading and rows appear only when the label is non-null and the promo
                // list is non-null and non-empty.
                info.orderPromosLabel?.let { promosLabel ->
                    info.orderPromos?.takeIf { it.isNotEmpty() }?.let { promos ->
                        add(TextItem(promosLabel))
                        promos.forEach { promo ->
                            add(
                                PromoItemRow(
                                    promo.promoName,
                                    "${promo.formatPromoDiscount()} ${orderCurrencyCode.orEmpty()}"
                                )
                            )
                        }
                    }
                }
                add(TotalRow(
                    orderTotalCostLabel,
                    "${info.formatOrderTotalCost()} ${orderCurrencyCode.orEmpty()}"
                ))
            }
        }
        return result
    }

    fun renderReceipt(orderPrintInfo: OrderPrintInfo): List<Bitmap> {
        val pages = paginate(buildItems(orderPrintInfo))
        return pages.map { page ->
            val sumHeight = page.map { it.totalHeight }.sum()
            // The width matches ReceiptItem.width; the height is the page sum truncated plus 10
            // px, e.g. 812.6 gives 822.
            val bitmap = Bitmap.createBitmap(384, sumHeight.toInt() + 10, Bitmap.Config.ARGB_8888)
            Canvas(bitmap).apply {
                // Fills the whole bitmap white so that undrawn areas print as white.
                with(Paint()) {
                    color = Color.WHITE
                    style = Paint.Style.FILL
                    drawPaint(this)
                }
                var h = 0f
                page.forEach { item ->
                    h += item.topPadding
                    item.draw(this, y = h)
                    h += item.contentHeight + item.bottomPadding
                }
            }
            bitmap
        }
    }

    private companion object
}
