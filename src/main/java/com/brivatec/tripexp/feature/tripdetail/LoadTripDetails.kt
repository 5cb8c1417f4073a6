/*
 * Loads a trip into caller-owned Compose state, then its members; isLoading is cleared on both the
 * not-found and success paths.
 */
package com.brivatec.tripexp.feature.tripdetail

import androidx.compose.runtime.MutableState

import com.brivatec.tripexp.data.repository.TripRepository
import com.brivatec.tripexp.domain.model.Trip
import com.brivatec.tripexp.domain.model.TripMember

suspend fun loadTripDetails(
    tripRepository: TripRepository,
    tripId: Long,
    trip: MutableState<Trip?>,
    tripNotFound: MutableState<Boolean>,
    members: MutableState<List<TripMember>>,
    isLoading: MutableState<Boolean>
) {
    trip.value = tripRepository.getTripById(tripId)
    if (trip.value == null) {
        tripNotFound.value = true
        isLoading.value = false
        // Members are not fetched for a missing trip, so members keeps its prior value.
        return
    }
    members.value = tripRepository.getMembersByTripId(tripId)

    isLoading.value = false
}
