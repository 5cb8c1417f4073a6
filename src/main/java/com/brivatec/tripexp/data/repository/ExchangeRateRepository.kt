package com.brivatec.tripexp.data.repository

import com.brivatec.tripexp.data.remote.exchange.ExchangeRateRemoteDataSource
import com.brivatec.tripexp.data.remote.exchange.ExchangeRateResult

/**
 * Gives the view models the rate of one unit of a currency in SAR, fetched by
 * ExchangeRateRemoteDataSource.
 */
class ExchangeRateRepository {

    suspend fun getExchangeRate(currencyCode: String): ExchangeRateResult =
        ExchangeRateRemoteDataSource.fetchExchangeRate(currencyCode)
}
