/*
 * Holds one backed-up trip. exchangeRate is stored as text and must parse as a BigDecimal to pass
 * import validation.
 */
package com.brivatec.tripexp.data.backup

data class BackupTrip(
    val originalId: Long,
    val name: String,
    val countryName: String,
    val currencyCode: String,
    val currencyName: String,
    val exchangeRate: String,
    val tripType: String,
    val description: String,
    val createdAt: Long,
    val isSettled: Boolean,
)
