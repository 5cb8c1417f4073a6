/*
 * Builds the settlement screen for one trip. It takes the trip id from the back-stack entry, wires
 * a view model to the trip, expense, contribution and settings repositories, and pops the main
 * controller on back.
 */
package com.brivatec.tripexp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.brivatec.tripexp.TripExpApplication
import com.brivatec.tripexp.feature.settlement.SettlementScreen
import com.brivatec.tripexp.feature.settlement.SettlementViewModel

/**
 * Settlement destination composable; shows nothing when the "tripId" argument is missing.
 */
internal class SettlementDestination(
    private val mainNavController: NavHostController,
    private val app: TripExpApplication
) {
    @Composable
    operator fun AnimatedContentScope.invoke(
        backStackEntry: NavBackStackEntry
    ) {
        // The elvis fires only for a null arguments bundle, since getLong returns 0 when the key
        // is absent.
        val tripId = backStackEntry.arguments?.getLong("tripId") ?: return
        // Without a key, remember keeps the first view model for as long as this entry is
        // composed; a different tripId would not replace it.
        val viewModel = remember {
            SettlementViewModel(
                tripId = tripId,
                tripRepository = app.tripRepository,
                expenseRepository = app.expenseRepository,
                contributionRepository = app.contributionRepository,
                appSettingsRepository = app.appSettingsRepository,
            )
        }
        SettlementScreen(
            viewModel = viewModel,
            onNavigateBack = { mainNavController.popBackStack() }
        )
    }
}
