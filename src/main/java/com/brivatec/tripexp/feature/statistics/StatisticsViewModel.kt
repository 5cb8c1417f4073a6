package com.brivatec.tripexp.feature.statistics

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brivatec.tripexp.data.repository.ContributionRepository
import com.brivatec.tripexp.data.repository.ExpenseRepository
import com.brivatec.tripexp.data.repository.TripRepository
import com.brivatec.tripexp.domain.calculator.StatisticsEngine
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Loads one trip with its members, expenses and contributions and computes its statistics through
 * StatisticsEngine. loadData runs on creation and again on the screen's retry.
 */
class StatisticsViewModel(
    private val tripId: Long,
    private val tripRepository: TripRepository,
    private val expenseRepository: ExpenseRepository,
    private val contributionRepository: ContributionRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(StatisticsUiState())
    val uiState: StateFlow<StatisticsUiState> = _uiState.asStateFlow()

    init {
        loadData()
    }

    fun loadData() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            try {
                val trip = tripRepository.getTripById(tripId)
                val members = tripRepository.getMembersByTripId(tripId)
                val expenses = expenseRepository.getExpensesByTripId(tripId)
                val contributions = contributionRepository.getContributionsByTripId(tripId)
                // No trip or no expenses leaves statistics null: there is nothing to break down.
                val statistics = if (trip == null || expenses.isEmpty()) null else
                    StatisticsEngine.calculate(members, expenses, contributions, trip.createdAt)
                _uiState.update { it.copy(trip = trip, statistics = statistics, isLoading = false) }
            } catch (e: Exception) {
                _uiState.update { it.copy(isLoading = false, errorMessage = e.message ?: "حدث خطأ") }
            }
        }
    }
}
