package com.brivatec.tripexp.domain.model

import java.math.BigDecimal
import java.math.RoundingMode

// ─────────────────────────────────────────────────
// Money — Type-safe monetary value in minor units (paisa)
// ─────────────────────────────────────────────────

/**
 * Value class representing an amount of money stored in minor currency units (paisa/cents).
 *
 * All arithmetic uses Long (minor units) to avoid floating-point rounding errors.
 * Display formatting converts to major units with 2 decimal places.
 *
 * Example: Money(measured in paisa) 12050 = 120.50
 */
@JvmInline
value class Money(val minorUnits: Long) {

    // ── Factory Methods ─────────────────────────────

    companion object {
        val ZERO = Money(0L)

        /** Create from minor units (paisa/cents) */
        fun fromMinorUnits(units: Long): Money = Money(units)

        /** Create from major units (e.g., 120 → 12000 paisa) */
        fun fromMajorUnits(units: Long): Money = Money(units * 100)

        /** Create from BigDecimal major units (e.g., "120.50" → 12050 paisa) */
        fun fromBigDecimal(value: BigDecimal): Money {
            // HALF_UP applies at the third decimal: 1.005 → 101, 1.004 → 100.
            val minor = value.multiply(BigDecimal(100))
                .setScale(0, RoundingMode.HALF_UP)
                .toLong()
            return Money(minor)
        }

        /** Parse from display string like "120.50" */
        fun fromDisplayString(text: String): Money {
            val cleaned = text.trim()
            // Only a leading minus is recognised: "-1.50" gives -150.
            val negative = cleaned.startsWith("-")
            val absText = if (negative) cleaned.substring(1) else cleaned

            val parts = absText.split(".")
            // Unparseable text becomes 0 here instead of throwing, so "" parses as zero.
            val major = parts[0].toLongOrNull() ?: 0L
            val minor = if (parts.size > 1) {
                // The fraction is padded, then cut to two digits, which truncates rather than
                // rounds: "12.5" → 1250, "12.349" → 1234.
                parts[1].padEnd(2, '0').take(2).toLongOrNull() ?: 0L
            } else 0L

            val amount = major * 100 + minor
            return Money(if (negative) -amount else amount)
        }
    }

    // ── Arithmetic ──────────────────────────────────

    operator fun plus(other: Money) = Money(minorUnits + other.minorUnits)
    operator fun minus(other: Money) = Money(minorUnits - other.minorUnits)
    operator fun times(times: Int) = Money(minorUnits * times)

    /**
     * Lets Money values be compared with < and > directly.
     */
    operator fun compareTo(other: Money): Int = minorUnits.compareTo(other.minorUnits)

    fun isZero(): Boolean = minorUnits == 0L
    fun isPositive(): Boolean = minorUnits > 0L
    fun isNegative(): Boolean = minorUnits < 0L

    fun abs(): Money = Money(kotlin.math.abs(minorUnits))
    fun negate(): Money = Money(-minorUnits)

    // ── Formatting ──────────────────────────────────

    /** Format as display string without currency (e.g., "120.50") */
    fun toDisplayString(): String {
        // Works on the absolute value so the sign is printed once: -5 minor units → "-0.05".
        val major = kotlin.math.abs(minorUnits) / 100
        val minor = kotlin.math.abs(minorUnits) % 100
        val sign = if (minorUnits < 0) "-" else ""
        return "$sign$major.${minor.toString().padStart(2, '0')}"
    }

    override fun toString(): String = "Money(${toDisplayString()})"
}
