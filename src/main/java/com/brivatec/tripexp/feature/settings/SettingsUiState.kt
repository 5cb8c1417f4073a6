/*
 * Immutable snapshot of the settings screen. By default it shows the SAR equivalent and sorts
 * trips newest first.
 */
package com.brivatec.tripexp.feature.settings

import com.brivatec.tripexp.domain.model.TripSortOrder

data class SettingsUiState(
    val showSarEquivalent: Boolean = true,
    val tripSortOrder: TripSortOrder = TripSortOrder.NEWEST_FIRST,
)
