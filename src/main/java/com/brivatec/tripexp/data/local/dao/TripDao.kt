/*
 * Room access to the trips table. Trip lists come in several orders: start date newest first (as a
 * Flow or a list), start date oldest first, and name ignoring case. The full edit through
 * updateTrip and the settled flag through updateTripSettled are separate statements, so neither
 * overwrites the other's columns.
 */
package com.brivatec.tripexp.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.brivatec.tripexp.data.local.entity.TripEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface TripDao {

    /**
     * Returns the generated trip_id, which child tables store in trip_id_fk.
     */
    @Insert
    suspend fun insertTrip(trip: TripEntity): Long

    /**
     * The Flow emits the whole list again after any write to trips.
     */
    @Query("SELECT * FROM trips ORDER BY start_date DESC")
    fun getAllTrips(): Flow<List<TripEntity>>

    @Query("SELECT * FROM trips ORDER BY start_date DESC")
    suspend fun getAllTripsList(): List<TripEntity>

    @Query("SELECT * FROM trips ORDER BY start_date ASC")
    suspend fun getAllTripsListOldestFirst(): List<TripEntity>

    /**
     * LOWER(name) makes "bali" and "Bali" sort together, unlike the binary order used for member
     * names.
     */
    @Query("SELECT * FROM trips ORDER BY LOWER(name) ASC")
    suspend fun getAllTripsListByName(): List<TripEntity>

    /**
     * Returns null for an unknown id; the Flow version emits null in that case.
     */
    @Query("SELECT * FROM trips WHERE trip_id = :tripId")
    suspend fun getTripById(tripId: Long): TripEntity?

    @Query("SELECT * FROM trips WHERE trip_id = :tripId")
    fun getTripByIdFlow(tripId: Long): Flow<TripEntity?>

    /**
     * The exchange rate is stored as text, and start_date and is_settled are left unchanged.
     */
    @Query("UPDATE trips SET name = :name, country_name = :countryName, description = :description, currency_code = :currencyCode, currency_name = :currencyName, exchange_rate = :exchangeRate, trip_type = :tripType WHERE trip_id = :tripId")
    suspend fun updateTrip(
        tripId: Long,
        name: String,
        countryName: String,
        description: String,
        currencyCode: String,
        currencyName: String,
        exchangeRate: String,
        tripType: String
    )

    /**
     * Room stores the Boolean as INTEGER 1 or 0, matching the column added in migration 5→6.
     */
    @Query("UPDATE trips SET is_settled = :isSettled WHERE trip_id = :tripId")
    suspend fun updateTripSettled(tripId: Long, isSettled: Boolean)

    /**
     * Expenses and contributions of this trip are removed by their CASCADE on trip_id_fk, and
     * beneficiary rows then cascade from those expenses.
     */
    @Query("DELETE FROM trips WHERE trip_id = :tripId")
    suspend fun deleteTrip(tripId: Long)
}
