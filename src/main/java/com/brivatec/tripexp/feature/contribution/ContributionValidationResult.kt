/*
 * Reports whether the contribution form passed, with an optional message for each field.
 */
package com.brivatec.tripexp.feature.contribution

data class ContributionValidationResult(
    val isValid: Boolean,
    val amountError: String? = null,
    val memberError: String? = null
)
