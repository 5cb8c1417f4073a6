package com.brivatec.tripexp.feature.dashboard

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.brivatec.tripexp.TripExpApplication
import com.brivatec.tripexp.domain.model.Trip
import com.brivatec.tripexp.ui.components.AppTopBar
import com.brivatec.tripexp.ui.components.SectionHeader
import com.brivatec.tripexp.ui.components.TripExpScaffold
import com.brivatec.tripexp.ui.theme.AppSpacing
import com.brivatec.tripexp.ui.theme.ComponentShapes
import kotlinx.coroutines.launch

/**
 * Dashboard screen — the first-run card while there are no trips, otherwise the trips, each
 * opening its detail, with a way to the Trips tab.
 */
@Composable
fun DashboardScreen(
    app: TripExpApplication,
    onNavigateToTrip: (Long) -> Unit,
    onNavigateToCreateTrip: () -> Unit,
    onNavigateToTrips: () -> Unit
) {
    // Null until the first list arrives, so the first-run card never flashes before the trips load.
    var trips by remember { mutableStateOf<List<Trip>?>(null) }
    val scope = rememberCoroutineScope()

    // The trips are collected in the composition's scope, which is cancelled when the dashboard
    // leaves composition, so disposing has nothing left to release.
    DisposableEffect(Unit) {
        scope.launch { app.tripRepository.getAllTrips().collect { trips = it } }
        DashboardDisposeEffect()
    }

    TripExpScaffold(
        topBar = { AppTopBar(title = "الرئيسية") }
    ) { paddingValues ->
        val loadedTrips = trips
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = AppSpacing.lg, vertical = AppSpacing.md),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)
        ) {
            when {
                loadedTrips == null -> Unit
                loadedTrips.isEmpty() -> Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = ComponentShapes.cardShape,
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                    elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
                    content = DashboardCardContent(onNavigateToCreateTrip)
                )
                else -> {
                    SectionHeader(title = "رحلاتي", actionLabel = "عرض الكل", onAction = onNavigateToTrips)
                    loadedTrips.forEach { trip ->
                        DashboardTripCard(trip = trip, onClick = { onNavigateToTrip(trip.id) })
                    }
                }
            }
        }
    }
}

@Composable
private fun DashboardTripCard(
    trip: Trip,
    onClick: () -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() },
        shape = ComponentShapes.compactCardShape,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(AppSpacing.cardPadding),
            verticalArrangement = Arrangement.spacedBy(AppSpacing.xs)
        ) {
            Text(
                text = trip.name,
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.SemiBold
            )
            // The country line is left out when the trip has none.
            if (trip.countryName.isNotEmpty()) {
                Text(
                    text = trip.countryName,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
    }
}
