/*
 * Checks contribution form input and turns amount text into Long minor units, which are
 * hundredths. validate reaches toMinorUnits through isValidAmount, so an amount passes only if it
 * parses and is above zero.
 */
package com.brivatec.tripexp.feature.contribution

object ContributionValidator {

    fun validate(
        amountText: String,
        memberId: Long?
    ): ContributionValidationResult {
        val errors = mutableListOf<String>()
        var amountError: String? = null
        var memberError: String? = null

        // التحقق من المبلغ
        if (amountText.isBlank()) {
            amountError = "المبلغ مطلوب"
            errors.add("amount")
        } else if (!isValidAmount(amountText)) {
            amountError = "المبلغ يجب أن يكون رقمًا موجبًا"
            errors.add("amount")
        }

        // التحقق من العضو
        if (memberId == null || memberId <= 0) {
            memberError = "يجب اختيار العضو"
            errors.add("member")
        }

        return ContributionValidationResult(
            isValid = errors.isEmpty(),
            amountError = amountError,
            memberError = memberError
        )
    }

    fun toMinorUnits(amountText: String): Long? {
        return try {
            val cleaned = amountText.trim()
            val isNegative = cleaned.startsWith("-")
            val absolute = if (isNegative) cleaned.substring(1) else cleaned

            // Text with more than one dot, such as "1.2.3", gives null.
            val parts = absolute.split(".").takeIf { it.size <= 2 } ?: return null
            val major = parts[0].toLongOrNull() ?: return null
            val minor = if (parts.size > 1) {
                // The fraction is padded or cut to two digits: "12.5" gives 50, and "12.567" gives
                // 56 because the extra digit is dropped, not rounded.
                val frac = parts[1].padEnd(2, '0').take(2)
                frac.takeIf { it.all(Char::isDigit) }?.toLong() ?: return null
            } else {
                0L
            }

            // For "-3.05", major is 3 and minor is 5, so result is 305 and the method returns
            // -305, which isValidAmount rejects.
            val result = major * 100 + minor
            if (isNegative) -result else result
        } catch (e: Exception) {
            null
        }
    }

    private fun isValidAmount(value: String): Boolean {
        val minor = toMinorUnits(value) ?: return false
        return minor > 0
    }
}
