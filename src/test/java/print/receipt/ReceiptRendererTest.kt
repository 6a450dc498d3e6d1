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
}
