package com.brivatec.tripexp.feature.triplist

import com.brivatec.tripexp.domain.model.Trip

/**
 * isLoading starts true, so the screen shows progress until the first load finishes; errorMessage
 * is null unless the last load failed.
 */
data class TripListUiState(
    val trips: List<Trip> = emptyList(),
    val isLoading: Boolean = true,
    val errorMessage: String? = null
)
