/*
 * Deletes a trip member unless they have expenses or contributions, in which case it shows a
 * blocked message naming them instead. Both paths clear the pending confirmation; only a real
 * deletion reloads the member list.
 */
package com.brivatec.tripexp.feature.membermanagement

import androidx.compose.runtime.MutableState
import com.brivatec.tripexp.data.repository.TripRepository
import com.brivatec.tripexp.domain.model.TripMember
import kotlinx.coroutines.CoroutineScope

suspend fun deleteMemberAndReload(
    repository: TripRepository, deletingMemberId: Long,
    member: TripMember?,
    deleteBlockedMemberName: MutableState<String>,
    showDeleteBlockedMessage: MutableState<Boolean>,
    showDeleteConfirm: MutableState<Long?>,
    scope: CoroutineScope, tripId: Long,
    isLoading: MutableState<Boolean>,
    members: MutableState<List<TripMember>>,
    isSettled: MutableState<Boolean>
) {
    // Block deletion if the member has expenses or contributions
    val hasExpenses = repository.hasMemberExpenses(deletingMemberId)
    val hasContributions = repository.hasMemberContributions(deletingMemberId)
    if (hasExpenses || hasContributions) {
        // A null member leaves the name empty; the lookups above use only deletingMemberId.
        deleteBlockedMemberName.value = member?.name ?: ""
        showDeleteBlockedMessage.value = true
        // Null clears the pending confirmation; returning skips both deletion and reload.
        showDeleteConfirm.value = null
        return
    }

    repository.deleteMember(deletingMemberId)
    showDeleteConfirm.value = null
    loadMembers(scope, repository, tripId, isLoading, members, isSettled)
}
