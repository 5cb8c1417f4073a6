/*
 * Holds the trip creation form state: the raw text of each field, one nullable error message per
 * field (null means no error), and flags and messages for saving and exchange-rate lookup.
 */
package com.brivatec.tripexp.feature.tripcreation

/**
 * The exchange rate is kept as text so that unparsed input survives.
 */
data class TripCreationUiState(
    val countryName: String = "",
    val travelerName: String = "",
    val currencyCode: String = "SAR",
    val currencyName: String = "ريال سعودي",
    val exchangeRateString: String = "1.0000",
    val tripType: String = "INDIVIDUAL",
    val countryNameError: String? = null,
    val travelerNameError: String? = null,
    val currencyCodeError: String? = null,
    val currencyNameError: String? = null,
    val exchangeRateError: String? = null,
    val isSaving: Boolean = false,
    val isSaved: Boolean = false,
    val savedInfo: String? = null,
    val savedTripId: Long? = null,
    val errorMessage: String? = null,
    val isFetchingRate: Boolean = false,
    val rateError: String? = null,
    val isRateSet: Boolean = false,
    val rateMessage: String? = null
)
