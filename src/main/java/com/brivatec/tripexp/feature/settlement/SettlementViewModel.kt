package com.brivatec.tripexp.feature.settlement

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brivatec.tripexp.data.repository.ContributionRepository
import com.brivatec.tripexp.data.repository.ExpenseRepository
import com.brivatec.tripexp.data.repository.TripRepository
import com.brivatec.tripexp.data.settings.AppSettingsRepository
import com.brivatec.tripexp.domain.usecase.SettlementUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Loads a trip's settlement through SettlementUseCase and stores the trip's settled flag through
 * TripRepository. The SAR-equivalent setting is read once per load.
 */
class SettlementViewModel(
    private val tripId: Long,
    private val tripRepository: TripRepository,
    private val expenseRepository: ExpenseRepository,
    private val contributionRepository: ContributionRepository,
    private val appSettingsRepository: AppSettingsRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(SettlementUiState())
    val uiState: StateFlow<SettlementUiState> = _uiState.asStateFlow()

    init {
        loadData()
    }

    fun loadData() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            try {
                val trip = tripRepository.getTripById(tripId)
                    ?: throw Exception("الرحلة غير موجودة")
                val members = tripRepository.getMembersByTripId(tripId)
                val expenses = expenseRepository.getExpensesByTripId(tripId)
                val contributions = contributionRepository.getContributionsByTripId(tripId)
                val settings = appSettingsRepository.settingsFlow.first()
                // Without members, or with neither expenses nor contributions, there is nothing to
                // settle and the result stays null (the screen's empty state).
                val result = if (members.isEmpty() || (expenses.isEmpty() && contributions.isEmpty())) null
                    else SettlementUseCase.execute(members, expenses, contributions)
                _uiState.update {
                    it.copy(
                        trip = trip,
                        members = members,
                        isLoading = false,
                        isSettled = trip.isSettled,
                        settlementResult = result,
                        showSarEquivalent = settings.showSarEquivalent
                    )
                }
            } catch (e: Exception) {
                _uiState.update { it.copy(isLoading = false, errorMessage = e.message ?: "حدث خطأ") }
            }
        }
    }

    fun markAsSettled() = updateSettled(true)

    fun unmarkAsSettled() = updateSettled(false)

    private fun updateSettled(isSettled: Boolean) {
        viewModelScope.launch {
            _uiState.update { it.copy(isSaving = true) }
            try {
                tripRepository.updateTripSettled(tripId, isSettled)
                _uiState.update {
                    it.copy(isSaving = false, isSettled = isSettled, trip = it.trip?.copy(isSettled = isSettled))
                }
            } catch (e: Exception) {
                _uiState.update { it.copy(isSaving = false, errorMessage = e.message ?: "حدث خطأ") }
            }
        }
    }
}
