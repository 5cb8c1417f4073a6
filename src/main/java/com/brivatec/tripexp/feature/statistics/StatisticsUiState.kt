package com.brivatec.tripexp.feature.statistics

import com.brivatec.tripexp.domain.calculator.StatisticsEngine
import com.brivatec.tripexp.domain.model.Trip

/**
 * Defaults describe the first frame: loading is on, and trip and statistics stay null until set.
 * Statistics stay null for a trip without expenses, which the screen shows as its no-data state.
 */
data class StatisticsUiState(
    val trip: Trip? = null,
    val statistics: StatisticsEngine.TripStatistics? = null,
    val isLoading: Boolean = true,
    val errorMessage: String? = null
)
