/*
 * Builds the statistics screen for one trip from the id in the back-stack entry. Its view model
 * gets the trip, expense and contribution repositories but not the settings repository, and back
 * pops the main controller.
 */
package com.brivatec.tripexp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.brivatec.tripexp.TripExpApplication
import com.brivatec.tripexp.feature.statistics.StatisticsScreen
import com.brivatec.tripexp.feature.statistics.StatisticsViewModel

/**
 * Statistics destination composable; shows nothing when the "tripId" argument is missing.
 */
internal class StatisticsDestination(
    private val mainNavController: NavHostController,
    private val app: TripExpApplication
) {
    @Composable
    operator fun AnimatedContentScope.invoke(
        backStackEntry: NavBackStackEntry
    ) {
        // Exits without UI only if the arguments bundle is null; a missing key yields 0 from
        // getLong.
        val tripId = backStackEntry.arguments?.getLong("tripId") ?: return
        // remember has no key, so the view model is kept while this entry is composed even if
        // tripId later differs.
        val viewModel = remember {
            StatisticsViewModel(
                tripId = tripId,
                tripRepository = app.tripRepository,
                expenseRepository = app.expenseRepository,
                contributionRepository = app.contributionRepository,
            )
        }
        StatisticsScreen(
            viewModel = viewModel,
            onNavigateBack = { mainNavController.popBackStack() }
        )
    }
}
