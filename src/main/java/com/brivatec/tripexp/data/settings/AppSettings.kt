/*
 * Holds the saved settings snapshot, with defaults of no country, Saudi riyal at rate "1.0000",
 * SAR equivalent shown, and newest trips first.
 */
package com.brivatec.tripexp.data.settings

import com.brivatec.tripexp.domain.model.TripSortOrder

data class AppSettings(
    val lastCountryName: String = "",
    val lastCurrencyCode: String = "SAR",
    val lastCurrencyName: String = "ريال سعودي",
    val lastExchangeRate: String = "1.0000",
    val showSarEquivalent: Boolean = true,
    val hasSeenIntro: Boolean = false,
    val tripSortOrder: TripSortOrder = TripSortOrder.NEWEST_FIRST
)
