package utils

import java.text.NumberFormat
import java.util.Currency

/** Writes shop prices: an amount in minor units (cents) of a currency, e.g. 3500 CHF as "CHF 35.00". */
object PriceFormatter {

    /** [price] of [currency]; null when there is no price. */
    @JvmStatic
    fun format(price: Int?, currency: String?): String? {
        if (price == null) return null
        val format = NumberFormat.getCurrencyInstance()
        val unit = currency?.let { runCatching { Currency.getInstance(it) }.getOrNull() }
        if (unit != null) format.currency = unit
        val digits = unit?.defaultFractionDigits?.takeIf { it >= 0 } ?: 2
        return format.format(price / Math.pow(10.0, digits.toDouble()))
    }
}
