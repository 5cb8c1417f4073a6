/*
 * Checks the expense form fields and converts decimal amount text into a Long count of hundredths.
 * validate runs every check independently, so one call reports every failing field with its own
 * message, and it treats an amount as valid exactly when toMinorUnits parses it to a positive
 * value.
 */
package com.brivatec.tripexp.feature.expense

/**
 * Pure validation logic for expense form.
 * Amount stored internally as Long (minor units: 1 = 100 units).
 */
object ExpenseValidator {

    fun validate(
        amountText: String,
        payerId: Long?,
        selectedBeneficiaryIds: List<Long>,
        category: String,
        description: String
    ): ExpenseValidationResult {
        // Only decides isValid; it is not returned.
        val fields = mutableListOf<String>()

        // Blank is tested first so it gets the required message, not the not-a-number one.
        val amountError = when {
            amountText.isBlank() -> {
                fields.add("amount")
                "المبلغ مطلوب"
            }
            !isValidAmount(amountText) -> {
                fields.add("amount")
                "المبلغ يجب أن يكون رقمًا موجبًا"
            }
            else -> null
        }

        // A non-positive id counts as no payer chosen, the same as null.
        val payerError = if (payerId == null || payerId <= 0) {
            fields.add("payer")
            "يجب اختيار الدافع"
        } else null

        val beneficiaryError = if (selectedBeneficiaryIds.isEmpty()) {
            fields.add("beneficiary")
            "يجب اختيار مستفيد واحد على الأقل"
        } else null

        val categoryError = if (category.isBlank()) {
            fields.add("category")
            "يجب اختيار تصنيف"
        } else null

        // Description is required only for this one category literal; any other category accepts a
        // blank description.
        val descriptionError = if (category == "أخرى" && description.isBlank()) {
            fields.add("description")
            "يرجى كتابة وصف المصروف عند اختيار تصنيف 'أخرى'"
        } else null

        return ExpenseValidationResult(
            isValid = fields.isEmpty(),
            amountError = amountError,
            payerError = payerError,
            beneficiaryError = beneficiaryError,
            categoryError = categoryError,
            descriptionError = descriptionError
        )
    }

    /**
     * Converts a string like "10.50" into minor units (1050).
     * A leading "-" gives a negative result.
     * Returns null if the string cannot be parsed.
     */
    fun toMinorUnits(amountText: String): Long? {
        return try {
            val trimmed = amountText.trim()
            val isNegative = trimmed.startsWith("-")
            val withoutSign = if (isNegative) trimmed.substring(1) else trimmed

            // Text like "1.2.3" splits into three parts and returns null.
            val parts = withoutSign.split(".").takeIf { it.size <= 2 } ?: return null
            val whole = parts[0].toLongOrNull() ?: return null
            val fraction = if (parts.size > 1) {
                // Pad or truncate to exactly 2 decimal places
                val frac = parts[1].padEnd(2, '0').take(2)
                // Extra digits are dropped, not rounded: "10.567" gives 1056, and "10." gives
                // 1000.
                frac.takeIf { it.all(Char::isDigit) }?.toLong() ?: return null
            } else 0L

            // "10.5" gives whole 10 and fraction 50, so 10 * 100 + 50 = 1050.
            val minor = whole * 100 + fraction
            if (isNegative) -minor else minor
        } catch (e: Exception) {
            null
        }
    }

    private fun isValidAmount(value: String): Boolean {
        // Zero or negative also fails, so "0.004", truncated to 0, is rejected.
        return toMinorUnits(value)?.let { it > 0 } ?: false
    }
}
