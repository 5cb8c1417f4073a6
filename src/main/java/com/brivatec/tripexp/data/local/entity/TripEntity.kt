/*
 * Room row for the "trips" table, with one instance per trip; its generated trip_id is the parent
 * key that member rows point to.
 */
package com.brivatec.tripexp.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A tripId of 0 lets Room assign the key on insert. The exchange rate is stored as text. createdAt
 * lives in the start_date column and defaults to the time the object is built.
 */
@Entity(tableName = "trips")
data class TripEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "trip_id")
    val tripId: Long = 0L,
    val name: String,
    @ColumnInfo(name = "country_name")
    val countryName: String = "",
    @ColumnInfo(name = "currency_code")
    val currencyCode: String = "SAR",
    @ColumnInfo(name = "currency_name")
    val currencyName: String = "",
    @ColumnInfo(name = "exchange_rate")
    val exchangeRate: String = "1.0000",
    @ColumnInfo(name = "trip_type")
    val tripType: String = "INDIVIDUAL",
    val description: String = "",
    @ColumnInfo(name = "start_date")
    val createdAt: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "is_settled")
    val isSettled: Boolean = false
)
