/*
 * Holds one rate entry as Gson reads it; every field is nullable, so a missing JSON key becomes
 * null.
 */
package com.brivatec.tripexp.data.remote.exchange

import com.google.gson.annotations.SerializedName

data class ExchangeRateDto(
    @SerializedName("date") val date: String? = null,
    @SerializedName("base") val base: String? = null,
    @SerializedName("quote") val quote: String? = null,
    @SerializedName("rate") val rate: Double? = null
)
