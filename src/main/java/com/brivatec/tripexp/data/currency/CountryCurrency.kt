/*
 * Holds one country's Arabic name together with its currency code and Arabic currency name.
 */
package com.brivatec.tripexp.data.currency

data class CountryCurrency(
    val countryNameAr: String,
    val currencyCode: String,
    val currencyNameAr: String
)
