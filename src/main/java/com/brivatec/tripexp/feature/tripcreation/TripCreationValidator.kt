/*
 * Checks the trip creation inputs in one pass and returns one nullable message per field. Each
 * field is checked on its own, so every failing field gets its message at once rather than the
 * check stopping at the first error. Overall validity comes from a list of failing-field keys, not
 * from the messages.
 */
package com.brivatec.tripexp.feature.tripcreation

import java.math.BigDecimal

object TripCreationValidator {
    
    data class ValidationResult(
        val isValid: Boolean,
        val countryNameError: String? = null,
        val travelerNameError: String? = null,
        val currencyCodeError: String? = null,
        val currencyNameError: String? = null,
        val exchangeRateError: String? = null
    )
    
    fun validate(
        countryName: String,
        travelerName: String,
        currencyCode: String,
        currencyName: String,
        exchangeRateString: String
    ): ValidationResult {
        /**
         * Only the emptiness of this list is read, so isValid is true exactly when no check added
         * a key.
         */
        val errors = mutableListOf<String>()
        
        // Country Name validation
        val countryNameError = if (countryName.isBlank()) {
            errors.add("countryName")
            "اسم الدولة مطلوب"
        } else null
        
        // Traveler Name validation
        val travelerNameError = if (travelerName.isBlank()) {
            errors.add("travelerName")
            "اسم المسافر مطلوب"
        } else null
        
        // Currency Code validation
        val currencyCodeError = if (currencyCode.isBlank()) {
            errors.add("currencyCode")
            "رمز العملة مطلوب"
        } else null
        
        // Currency Name validation
        val currencyNameError = if (currencyName.isBlank()) {
            errors.add("currencyName")
            "اسم العملة مطلوب"
        } else null
        
        // Exchange Rate validation
        val exchangeRateError = when {
            // Blank is tested first, so an empty or whitespace-only rate gets the required message
            // instead of the number message.
            exchangeRateString.isBlank() -> {
                errors.add("exchangeRate")
                "سعر الصرف مطلوب"
            }
            !isValidExchangeRate(exchangeRateString) -> {
                errors.add("exchangeRate")
                "سعر الصرف يجب أن يكون رقمًا موجبًا"
            }
            else -> null
        }
        
        return ValidationResult(
            isValid = errors.isEmpty(),
            countryNameError = countryNameError,
            travelerNameError = travelerNameError,
            currencyCodeError = currencyCodeError,
            currencyNameError = currencyNameError,
            exchangeRateError = exchangeRateError
        )
    }
    
    /**
     * Accepts only text that BigDecimal parses to a value above zero. For example, "1.0000"
     * passes, while "0", "-2" and "abc" fail, and " 3" also fails because the spaces make the
     * parse throw.
     */
    private fun isValidExchangeRate(value: String): Boolean {
        return try {
            val decimal = BigDecimal(value)
            decimal > BigDecimal.ZERO
        } catch (e: NumberFormatException) {
            false
        }
    }
}
