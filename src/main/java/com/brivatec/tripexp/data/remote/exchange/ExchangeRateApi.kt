/*
 * Declares the Retrofit GET for a base currency's rates, quoting SAR unless another quote list is
 * passed.
 */
package com.brivatec.tripexp.data.remote.exchange

import retrofit2.http.GET
import retrofit2.http.Query

interface ExchangeRateApi {
    @GET("v2/rates")
    suspend fun getRate(
        @Query("base") base: String,
        @Query("quotes") quotes: String = "SAR"
    ): List<ExchangeRateDto>
}
