package com.brivatec.tripexp.feature.membermanagement

import androidx.compose.runtime.MutableState
import com.brivatec.tripexp.data.repository.TripRepository
import com.brivatec.tripexp.domain.model.TripMember
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Reloads the trip's members and its settled flag. Each call launches a separate coroutine in
 * scope; isLoading hides the list until both the members and the trip have been read.
 */
fun loadMembers(
    scope: CoroutineScope, repository: TripRepository, tripId: Long,
    isLoading: MutableState<Boolean>,
    members: MutableState<List<TripMember>>,
    isSettled: MutableState<Boolean>
) {
    scope.launch {
        isLoading.value = true
        members.value = repository.getMembersByTripId(tripId)
        // تحديث حالة الرحلة لتعكس isSettled الفعلي
        val trip = repository.getTripById(tripId)
        // A trip that cannot be found counts as not settled, so add and delete stay enabled.
        isSettled.value = trip?.isSettled ?: false
        isLoading.value = false
    }
}
