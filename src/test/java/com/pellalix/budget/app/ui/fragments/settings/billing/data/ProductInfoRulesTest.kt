package com.pellalix.budget.app.ui.fragments.settings.billing.data

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.pellalix.budget.app.data.domain.LocalizedString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

/**
 * How a product the server lists is joined with what billing answers for its SKUs: which price is
 * shown and bought, which is struck through, and how much it saves against the compared product.
 */
class ProductInfoRulesTest {

    private fun details(sku: String, priceText: String, micros: Long): ProductDetails {
        // The billing stand-in's listing has no public constructor: the app never makes one.
        val constructor = SkuDetails::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, Long::class.javaPrimitiveType
        )
        constructor.isAccessible = true
        val skuDetails = constructor.newInstance(sku, BillingClient.SkuType.SUBS, sku, "", priceText, micros)
        return skuDetails.toProductDetails()
    }

    private fun spec(id: String, mainSku: String, promoSku: String?, days: Int, compareTo: String? = null) =
        ProductSpec(id, mainSku, promoSku, true, days, LocalizedString(), LocalizedString(), compareTo)

    @Test
    fun promoPriceReplacesTheMainOneAndAProductWithoutMainDetailsIsDropped() {
        val month = spec("month", "sub_month", "sub_month_promo", 30)
        val main = details("sub_month", "$2.00", 2_000_000)
        val promo = details("sub_month_promo", "$1.00", 1_000_000)

        val withPromo = buildProductInfo(month, null, listOf(main, promo), true)!!
        assertSame(promo, withPromo.targetProductDetails)
        assertEquals("$1.00", withPromo.actualPrice)
        assertEquals("$2.00", withPromo.futurePrice)

        val withoutPromo = buildProductInfo(month, null, listOf(main), false)!!
        assertSame(main, withoutPromo.targetProductDetails)
        assertEquals("$2.00", withoutPromo.actualPrice)
        assertNull(withoutPromo.futurePrice)
        assertEquals(false, withoutPromo.canBuy)

        // Billing knows only the promo SKU (or nothing, as the unpaid stand-in answers): no row.
        assertNull(buildProductInfo(month, null, listOf(promo), true))
        assertNull(buildProductInfo(month, null, emptyList(), true))
    }

    @Test
    fun savingIsThePricePerDayOverTheComparedProductsPromoPricePerDay() {
        val month = spec("month", "sub_month", "sub_month_promo", 30)
        val year = spec("year", "sub_year", null, 360, compareTo = "month")
        val all = listOf(
            details("sub_month", "$3.00", 3_000_000),
            details("sub_month_promo", "$2.00", 2_000_000),
            details("sub_year", "$12.00", 12_000_000)
        )

        // A year at 12/360 a day against the month's promo price 2/30 a day.
        val yearInfo = buildProductInfo(year, month, all, true)!!
        assertEquals(0.5f, yearInfo.amountToCompared!!, 0.0001f)
        assertNull(yearInfo.futurePrice)

        // Without the compared product's details there is nothing to compare to.
        assertNull(buildProductInfo(year, month, all.filter { it.productId == "sub_year" }, true)!!.amountToCompared)
        assertNull(buildProductInfo(month, null, all, true)!!.amountToCompared)
    }
}
