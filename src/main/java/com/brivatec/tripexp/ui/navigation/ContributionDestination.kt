/*
 * Shows the contribution screen for a back-stack entry. The trip id from the entry's arguments and
 * the application's trip and contribution repositories feed a contribution view model, and the
 * screen's back action pops the main controller.
 */
package com.brivatec.tripexp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.brivatec.tripexp.TripExpApplication
import com.brivatec.tripexp.feature.contribution.ContributionScreen
import com.brivatec.tripexp.feature.contribution.ContributionViewModel

class ContributionDestination(
    private val mainNavController: NavHostController,
    private val app: TripExpApplication
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        backStackEntry.arguments?.let { args ->
            val tripId = args.getLong("tripId")
            // This is built once while the entry stays composed, since remember has no key. Later
            // recompositions reuse it rather than rebuilding it with a new tripId.
            val vm = remember {
                ContributionViewModel(
                    tripId = tripId,
                    tripRepository = app.tripRepository,
                    contributionRepository = app.contributionRepository
                )
            }

            ContributionScreen(
                viewModel = vm ,
                onNavigateBack = { mainNavController.popBackStack() }
            )

        }
    }
}
