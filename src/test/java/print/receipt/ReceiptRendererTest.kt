/*
 * Tests of ReceiptRenderer, which draws an order as receipt bitmaps 384 pixels wide. order parses
 * the shared order.json resource with the app's API JSON adapter. The tests change that order with
 * copy to show which parts add height: promos, options and the number of items. Long orders are
 * split into several pages, each below a height limit.
 */
package print.receipt

import app.di.ApiModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import ru.mimezo.vendor.domain.entity.OrderPrintInfo

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReceiptRendererTest {

    private fun order(): OrderPrintInfo {
        val json = javaClass.getResource("/orders/order.json")!!.readText()
        return ApiModule.provideApiClient().adapter(OrderPrintInfo::class.java).fromJson(json)!!
    }

    @Test
    fun orderJsonIsDrawnAsReceiptPagesOfThePrinterWidth() {
        val pages = ReceiptRenderer().renderReceipt(order())

        assertEquals(1, pages.size)
        assertEquals(384, pages[0].width)
        assertTrue(pages[0].height > 500)
    }

    @Test
    fun promosAndOptionsAddRowsOnlyWhenThereAreAny() {
        val full = ReceiptRenderer().renderReceipt(order()).single().height
        // The test expects removing only the promo label to give the same height as removing the
        // promo list, so the promo rows need both the list and the label.
        val noPromos = ReceiptRenderer().renderReceipt(order().copy(orderPromos = emptyList())).single().height
        val noPromoLabel = ReceiptRenderer().renderReceipt(order().copy(orderPromosLabel = null)).single().height
        val noOptions = ReceiptRenderer().renderReceipt(
            order().run { copy(orderList = orderList.map { it.copy(options = emptyList()) }) }
        ).single().height

        assertTrue(noPromos < full)
        assertEquals(noPromos, noPromoLabel)
        assertTrue(noOptions < full)
    }

    @Test
    fun longOrdersAreSplitIntoPagesBelowTheHeightLimit() {
        // 150 copies of the second item make the receipt long enough to need a split.
        val many = order().run { copy(orderList = List(150) { orderList[1] }) }
        val pages = ReceiptRenderer().renderReceipt(many)

        assertTrue(pages.size > 1)
        // Every page is checked against the height limit, with 10 pixels of slack.
        pages.forEach { assertTrue(it.height < 5989 + 10) }
        val single = ReceiptRenderer().renderReceipt(order().copy(orderList = emptyList())).single().height
        // Together the split pages are taller than a receipt with no items, so the items were not
        // dropped.
        assertTrue(pages.sumOf { it.height } > single)
    }

    @Test
    fun numbersPrintWithoutZeroDecimals() {
        assertEquals("3", 3.0.formatNumber())
        assertEquals("2.5", 2.5.formatNumber())
        // A promo without a discount prints as a dash.
        assertEquals("-", order().orderPromos!![0].copy(promoDiscount = null).formatPromoDiscount())
    }
}
