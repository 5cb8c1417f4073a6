/*
 * Models a lookup outcome: Success carries the rate as text, and Error carries a category, GENERIC
 * by default, plus a message.
 */
package com.brivatec.tripexp.data.remote.exchange

sealed class ExchangeRateResult {
    data class Success(val rate: String) : ExchangeRateResult()
    class Error(
        val errorType: ErrorType = ErrorType.GENERIC,
        val message: String
    ) : ExchangeRateResult()

    enum class ErrorType {
        NETWORK,
        UNSUPPORTED_CURRENCY,
        GENERIC
    }
}
