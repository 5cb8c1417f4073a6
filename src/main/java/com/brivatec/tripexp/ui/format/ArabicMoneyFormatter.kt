/*
 * Turns amounts held as Long minor units (hundredths) into US-style strings with two decimals and
 * comma grouping, optionally followed by a currency code, prefixed with a sign, or paired with a
 * converted SAR value. Every path divides by 100 with BigDecimal before the shared NumberFormat
 * prints exactly two fraction digits. The ...Money variants and formatCompact only delegate to
 * their plain counterparts.
 */
package com.brivatec.tripexp.ui.format

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Locale

object ArabicMoneyFormatter {

    private val numberFormat: NumberFormat = NumberFormat.getInstance(Locale.US).apply {
        minimumFractionDigits = 2
        maximumFractionDigits = 2
        isGroupingUsed = true
    }

    fun formatWithCurrency(amountMinorUnits: Long, currencyCode: String): String {
        val amount = toMajorUnits(amountMinorUnits)
        val formatted = numberFormat.format(amount)
        return "$formatted $currencyCode"
    }

    fun formatWithCurrencyMoney(money: Long, currencyCode: String): String =
        formatWithCurrency(money, currencyCode)

    fun formatAmount(amountMinorUnits: Long): String {
        val amount = toMajorUnits(amountMinorUnits)
        return numberFormat.format(amount)
    }

    fun formatAmountMoney(money: Long): String = formatAmount(money)

    fun formatWithSarEquivalent(
        amountMinorUnits: Long,
        currencyCode: String,
        exchangeRate: String,
    ): String {
        val formatted = formatWithCurrency(amountMinorUnits, currencyCode)
        // A rate string BigDecimal can't parse throws NumberFormatException out of this method;
        // formatSarEquivalent catches the same case instead.
        val rate = BigDecimal(exchangeRate)
        // Scale 10 keeps precision until after the rate is applied, so rounding happens once:
        // 12345 minor units at rate "3.75" gives 123.45 × 3.75 = 462.9375, shown as 462.94.
        val amount = BigDecimal(amountMinorUnits).divide(BigDecimal(100), 10, RoundingMode.HALF_UP)
        val sarAmount = amount.multiply(rate).setScale(2, RoundingMode.HALF_UP)
        val sarFormatted = numberFormat.format(sarAmount)
        return "$formatted (يعادل $sarFormatted ريال سعودي)"
    }

    fun formatCompact(money: Long, currencyCode: String): String =
        formatWithCurrencyMoney(money, currencyCode)

    fun formatBalance(amountMinorUnits: Long, currencyCode: String): String {
        val amount = toMajorUnits(amountMinorUnits)
        val absAmount = amount.abs()
        val formatted = numberFormat.format(absAmount)
        // Zero counts as positive, so 0 prints "+0.00", while -250 prints "-2.50" because abs
        // already removed the sign from the number.
        val sign = if (amount >= BigDecimal.ZERO) "+" else "-"
        return "$sign$formatted $currencyCode"
    }

    // Falls back to an error text when the exchange rate can't be parsed
    fun formatSarEquivalent(amountMinorUnits: Long, exchangeRate: String): String {
        try {
            val rate = BigDecimal(exchangeRate)
            val amount = BigDecimal(amountMinorUnits).divide(BigDecimal(100), 10, RoundingMode.HALF_UP)
            val sarAmount = amount.multiply(rate).setScale(2, RoundingMode.HALF_UP)
            val formatted = numberFormat.format(sarAmount)
            return "≈ $formatted SAR"
        } catch (e: Exception) {
            return "تعذر حساب المقابل بالريال"
        }
    }

    /**
     * Dividing by 100 at scale 2 is exact for any Long, so no rounding occurs; -5 becomes -0.05.
     */
    private fun toMajorUnits(minorUnits: Long): BigDecimal {
        return BigDecimal(minorUnits).divide(BigDecimal(100), 2, RoundingMode.HALF_UP)
    }
}
