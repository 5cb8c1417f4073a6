// Stands in for the public exchange-rate service (Frankfurter, https://api.frankfurter.dev/) that
// ExchangeRateRemoteDataSource calls: a local replacement on loopback for the tests and the start
// command, answering from the rate table in exchange_rates.json.
package com.brivatec.tripexp.stubs

import com.brivatec.tripexp.data.remote.exchange.ExchangeRateRemoteDataSource
import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.math.BigDecimal
import java.math.MathContext
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

/**
 * Answers GET v2/rates?base=CODE&quotes=SAR[,CODE...] with the JSON list ExchangeRateDto reads:
 * [{"date","base","quote","rate"}], where rate is the value of one base unit in the quote currency
 * (6 significant digits), computed from the table's units of each currency per reference unit.
 * An unknown base, or no known quote, gives 404. Once started, start() after stop() binds the same
 * port again, so baseUrl stays valid for the app's once-built client.
 */
class ExchangeRateStubServer(private val port: Int = 0) {

    private class RateTable(val date: String, val unitsPerReference: Map<String, Double>)

    private val gson = Gson()
    private val table: RateTable = javaClass.getResourceAsStream("/$RATES_FILE")!!
        .reader(Charsets.UTF_8).use { gson.fromJson(it, RateTable::class.java) }
    private var server: HttpServer? = null
    private var boundPort: Int? = null

    val baseUrl: String get() = "http://127.0.0.1:${checkNotNull(boundPort) { "not started" }}/"

    fun start(): ExchangeRateStubServer {
        if (server != null) return this
        val address = InetSocketAddress(InetAddress.getLoopbackAddress(), boundPort ?: port)
        server = HttpServer.create(address, 0).apply {
            createContext("/v2/rates") { exchange ->
                try { handle(exchange) } finally { exchange.close() }
            }
            start()
        }
        boundPort = server!!.address.port
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        if (exchange.requestMethod != "GET" || exchange.requestURI.path.trimEnd('/') != "/v2/rates") {
            return respond(exchange, 404, NOT_FOUND)
        }
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.contains('=') }
            .associate { decode(it.substringBefore('=')) to decode(it.substringAfter('=')) }
        val base = query["base"].orEmpty().uppercase()
        val baseUnits = table.unitsPerReference[base] ?: return respond(exchange, 404, NOT_FOUND)
        val quotes = query["quotes"]?.split(',')?.map { it.trim().uppercase() }
            ?: table.unitsPerReference.keys.filter { it != base }
        val rates = quotes.mapNotNull { quote ->
            val quoteUnits = table.unitsPerReference[quote] ?: return@mapNotNull null
            val rate = BigDecimal.valueOf(quoteUnits).divide(BigDecimal.valueOf(baseUnits), MathContext(6))
            mapOf("date" to table.date, "base" to base, "quote" to quote, "rate" to rate.toDouble())
        }
        if (rates.isEmpty()) respond(exchange, 404, NOT_FOUND)
        else respond(exchange, 200, rates)
    }

    private fun decode(text: String): String = URLDecoder.decode(text, "UTF-8")

    private fun respond(exchange: HttpExchange, status: Int, body: Any) {
        val bytes = gson.toJson(body).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        const val BASE_URL_PROPERTY = ExchangeRateRemoteDataSource.BASE_URL_PROPERTY
        const val RATES_FILE = "exchange_rates.json"
        private val NOT_FOUND = mapOf("message" to "not found")
    }
}
