/*
 * Immutable snapshot of the settlement screen: the trip, its members, the computed settlement
 * result, progress flags and messages.
 */
package com.brivatec.tripexp.feature.settlement

import com.brivatec.tripexp.domain.model.Trip
import com.brivatec.tripexp.domain.model.TripMember
import com.brivatec.tripexp.domain.usecase.SettlementResult

/**
 * The defaults describe the state before any data arrives: isLoading is true, nothing is loaded
 * yet, and showSarEquivalent starts true.
 */
data class SettlementUiState(
    val trip: Trip? = null,
    val members: List<TripMember> = emptyList(),
    val isLoading: Boolean = true,
    val isSettled: Boolean = false,
    val settlementResult: SettlementResult? = null,
    val isSaving: Boolean = false,
    val errorMessage: String? = null,
    val successMessage: String? = null,
    val showSarEquivalent: Boolean = true
)
