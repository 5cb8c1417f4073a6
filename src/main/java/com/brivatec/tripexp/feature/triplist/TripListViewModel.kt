package com.brivatec.tripexp.feature.triplist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brivatec.tripexp.data.repository.TripRepository
import com.brivatec.tripexp.data.settings.AppSettingsRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel for the trip list screen.
 * Loads all trips in the sort order chosen in the settings.
 */
class TripListViewModel(
    private val tripRepository: TripRepository,
    private val appSettingsRepository: AppSettingsRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(TripListUiState())
    val uiState: StateFlow<TripListUiState> = _uiState.asStateFlow()

    /**
     * The sort order is read from the settings on every call, so a change made in Settings applies
     * the next time the list loads. A failure keeps the trips loaded before and sets errorMessage.
     */
    fun loadTrips() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            try {
                val order = appSettingsRepository.settingsFlow.first().tripSortOrder
                val trips = tripRepository.getAllTripsList(order)
                _uiState.update { it.copy(trips = trips, isLoading = false) }
            } catch (e: Exception) {
                _uiState.update {
                    it.copy(isLoading = false, errorMessage = "تعذر تحميل الرحلات. حاول مرة أخرى.")
                }
            }
        }
    }
}
