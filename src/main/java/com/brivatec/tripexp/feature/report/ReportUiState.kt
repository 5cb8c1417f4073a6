/*
 * Holds an immutable snapshot of a report screen: the trip and its members, loading and generating
 * flags, the report's Uri and any error text.
 */
package com.brivatec.tripexp.feature.report

import android.net.Uri
import com.brivatec.tripexp.domain.model.Trip
import com.brivatec.tripexp.domain.model.TripMember

/**
 * The defaults describe the starting state: loading, with no trip, members, report or error yet.
 */
data class ReportUiState(
    val trip: Trip? = null,
    val members: List<TripMember> = emptyList(),
    val isLoading: Boolean = true,
    val isGenerating: Boolean = false,
    val reportGenerated: Boolean = false,
    val reportUri: Uri? = null,
    val errorMessage: String? = null
)
