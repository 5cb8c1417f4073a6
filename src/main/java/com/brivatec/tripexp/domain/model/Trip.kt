/*
 * A trip's name, country, currency and settled flag; only id, name and currencyCode must be given.
 */
package com.brivatec.tripexp.domain.model

data class Trip(
    val id: Long,
    val name: String,
    val countryName: String = "",
    val currencyCode: String,
    val currencyName: String = "",
    val exchangeRate: String = "1.0000",
    val tripType: String = "INDIVIDUAL",
    val description: String = "",
    val createdAt: Long = System.currentTimeMillis(),
    val isSettled: Boolean = false,
)
