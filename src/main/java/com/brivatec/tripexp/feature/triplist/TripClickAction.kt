/*
 * A click handler that passes this trip's id to the detail navigation callback when it is invoked.
 */
package com.brivatec.tripexp.feature.triplist

import com.brivatec.tripexp.domain.model.Trip

class TripClickAction(
    private val onNavigateToDetail: (Long) -> Unit,
    private val trip: Trip,
): () -> Unit {
    override fun invoke() {
        onNavigateToDetail(trip.id)
    }
}
