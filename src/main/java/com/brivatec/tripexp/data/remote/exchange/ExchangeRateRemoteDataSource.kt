/*
 * Fetches the SAR rate for a currency and turns the outcome into an ExchangeRateResult.
 * fetchExchangeRate calls the lazily built api, picks the SAR entry and returns its rate as a
 * plain decimal string. A missing SAR entry and any thrown Exception both come back as Error
 * values. The error type is chosen from the exception class or from its message text.
 */
package com.brivatec.tripexp.data.remote.exchange

import android.util.Log
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.math.BigDecimal
import java.net.UnknownHostException

object ExchangeRateRemoteDataSource {

    private const val BASE_URL = "https://api.frankfurter.dev/"

    /** System property that replaces BASE_URL, e.g. with a local rate server. */
    const val BASE_URL_PROPERTY = "tripexp.exchangeRate.baseUrl"

    /**
     * Built on first use, then shared by every call; BASE_URL_PROPERTY is read only then.
     */
    private val api: ExchangeRateApi by lazy {
        Retrofit.Builder()
            .baseUrl(System.getProperty(BASE_URL_PROPERTY, BASE_URL))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ExchangeRateApi::class.java)
    }

    suspend fun fetchExchangeRate(
        currencyCode: String
    ): ExchangeRateResult {
        return try {
            val response = api.getRate(base = currencyCode)

            // Only the first SAR entry counts; an empty list, no SAR entry or a null rate all end
            // in UNSUPPORTED_CURRENCY.
            val sarRate = response.firstOrNull { it.quote == "SAR" }?.rate
            if (sarRate == null) {
                Log.e("ExchangeRate", "No SAR rate found for currency: $currencyCode")
                // Returning here exits fetchExchangeRate directly, skipping the Success path.
                return ExchangeRateResult.Error(
                    ExchangeRateResult.ErrorType.UNSUPPORTED_CURRENCY,
                    "No SAR rate found for currency: $currencyCode"
                )
            }

            // toPlainString avoids exponent form: 1.0E-5 becomes "0.000010".
            val rateString = BigDecimal(sarRate.toString()).toPlainString()

            ExchangeRateResult.Success(rateString)

        } catch (e: UnknownHostException) {
            Log.e("ExchangeRate", "Fetch failed - no internet", e)
            ExchangeRateResult.Error(
                ExchangeRateResult.ErrorType.NETWORK,
                "Network error: ${e.message}"
            )
        } catch (e: Exception) {
            Log.e("ExchangeRate", "Fetch failed for currency: $currencyCode", e)
            val errorType = when {
                // The not-found and unprocessable checks run first, so a message containing both
                // "404" and "timeout" is UNSUPPORTED_CURRENCY.
                e.message?.contains("404") == true ||
                        e.message?.contains("Not Found") == true ||
                        e.message?.contains("Unprocessable Entity") == true ||
                        e.message?.contains("422") == true ->
                    ExchangeRateResult.ErrorType.UNSUPPORTED_CURRENCY
                e.message?.contains("Unable to resolve host") == true ||
                        e.message?.contains("timeout") == true ||
                        e.message?.contains("Failed to connect") == true ->
                    ExchangeRateResult.ErrorType.NETWORK
                else -> ExchangeRateResult.ErrorType.GENERIC
            }
            ExchangeRateResult.Error(errorType, "Fetch failed: ${e.message}")
        }
    }
}
