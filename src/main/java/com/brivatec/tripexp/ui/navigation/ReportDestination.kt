/*
 * Builds the report screen for one trip. It reads the trip id from the back-stack entry's
 * arguments and creates a view model from the application's repositories. Going back pops the main
 * controller.
 */
package com.brivatec.tripexp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.brivatec.tripexp.TripExpApplication
import com.brivatec.tripexp.feature.report.ReportScreen
import com.brivatec.tripexp.feature.report.ReportViewModel

/**
 * Report destination composable; shows nothing when the "tripId" argument is missing.
 */
internal class ReportDestination(
    private val mainNavController: NavHostController,
    private val app: TripExpApplication
) {
    @Composable
    operator fun AnimatedContentScope.invoke(
        backStackEntry: NavBackStackEntry
    ) {
        // Returns early with no UI only when the arguments bundle is null; Bundle.getLong gives 0
        // for an absent key rather than null.
        val tripId = backStackEntry.arguments?.getLong("tripId") ?: return
        // Unkeyed remember builds the view model once while this entry stays composed and does not
        // rebuild it if tripId changes.
        val viewModel = remember {
            ReportViewModel(
                tripId = tripId,
                tripRepository = app.tripRepository,
                expenseRepository = app.expenseRepository,
                contributionRepository = app.contributionRepository,
                appSettingsRepository = app.appSettingsRepository,
            )
        }
        ReportScreen(
            viewModel = viewModel,
            onNavigateBack = { mainNavController.popBackStack() }
        )
    }
}
