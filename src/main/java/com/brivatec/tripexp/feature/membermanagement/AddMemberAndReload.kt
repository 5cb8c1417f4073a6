/*
 * Adds a trip member, closes the add dialog, then reloads members via loadMembers with the
 * caller's scope and state.
 */
package com.brivatec.tripexp.feature.membermanagement

import androidx.compose.runtime.MutableState
import com.brivatec.tripexp.data.repository.TripRepository
import com.brivatec.tripexp.domain.model.TripMember
import kotlinx.coroutines.CoroutineScope

suspend fun addMemberAndReload(
    repository: TripRepository, tripId: Long, name: String,
    showAddDialog: MutableState<Boolean>,
    scope: CoroutineScope, isLoading: MutableState<Boolean>,
    members: MutableState<List<TripMember>>,
    isSettled: MutableState<Boolean>
) {
    // The dialog closes only after the insert returns, so a throwing insert leaves it open.
    repository.insertMember(tripId, TripMember(0L, name))
    showAddDialog.value = false
    loadMembers(scope, repository, tripId, isLoading, members, isSettled)
}
