/*
 * Carries the outcome of one expense-form check: an overall flag plus messages for each field.
 */
package com.brivatec.tripexp.feature.expense

/**
 * Only isValid must be given, and each message defaults to null.
 */
data class ExpenseValidationResult(
    val isValid: Boolean,
    val amountError: String? = null,
    val payerError: String? = null,
    val beneficiaryError: String? = null,
    val categoryError: String? = null,
    val descriptionError: String? = null
)
