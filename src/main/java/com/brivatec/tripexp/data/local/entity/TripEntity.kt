package com.brivatec.tripexp.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * tripId 0 marks an unsaved row, and Room assigns the id on insert. The exchange rate is stored as
 * text.
 */
@Entity(tableName = "trips")
data class TripEntity(
    @PrimaryKey(autoGenerate = true)
    val tripId: Long = 0L,
    val name: String,
    val countryName: String = "",
    val currencyCode: String = "SAR",
    val currencyName: String = "",
    val exchangeRate: String = "1.0000",
    val tripType: String = "INDIVIDUAL",
    val description: String = "",
    val createdAt: Long = System.currentTimeMillis(),
    val isSettled: Boolean = false
)
