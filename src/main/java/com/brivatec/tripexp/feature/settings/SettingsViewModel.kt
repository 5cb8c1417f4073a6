/*
 * Keeps the settings screen state in a StateFlow and in step with AppSettingsRepository. On
 * creation it collects the repository's settings flow into the state. Each change handler sets the
 * state at once, then writes the value through the repository.
 */
package com.brivatec.tripexp.feature.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.brivatec.tripexp.data.settings.AppSettingsRepository
import com.brivatec.tripexp.domain.model.TripSortOrder

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SettingsViewModel(
    private val appSettingsRepository: AppSettingsRepository,
) : ViewModel() {
    /**
     * Holds SettingsUiState defaults until the repository's first emission arrives.
     */
    private val _uiState = MutableStateFlow(SettingsUiState())
    val uiState: StateFlow<SettingsUiState> = _uiState.asStateFlow()

    init {
        // Follow the stored settings into the UI state, so a snapshot read before a change the
        // user makes here is replaced by the saved value once it is written.
        viewModelScope.launch {
            appSettingsRepository.settingsFlow.collect { settings ->
                _uiState.update {
                    // Both fields are taken from the stored settings, so each emission overrides
                    // any value set locally.
                    it.copy(
                        showSarEquivalent = settings.showSarEquivalent,
                        tripSortOrder = settings.tripSortOrder,
                    )
                }
            }
        }
    }

    fun onShowSarEquivalentChanged(enabled: Boolean) {
        _uiState.update { it.copy(showSarEquivalent = enabled) }
        // The state was already updated, so the control responds before the suspended write
        // completes.
        viewModelScope.launch {
            appSettingsRepository.setShowSarEquivalent(enabled)
        }
    }

    fun onTripSortOrderChanged(order: TripSortOrder) {
        _uiState.update { it.copy(tripSortOrder = order) }
        viewModelScope.launch {
            appSettingsRepository.setTripSortOrder(order)
        }
    }
}
