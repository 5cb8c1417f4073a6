/*
 * Renders the trip detail screen for a navigation back stack entry. It reads the trip id from the
 * entry's arguments and passes the app's trip repository to the screen, along with callbacks that
 * drive the main nav controller to routes built from that id. Each callback is remembered, so
 * recompositions reuse it until its keys change.
 */
package com.brivatec.tripexp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import com.brivatec.tripexp.TripExpApplication
import com.brivatec.tripexp.feature.tripdetail.TripDetailScreen

class TripDetailDestination(
    private val app: TripExpApplication,
    private val mainNavController: NavHostController,
) {
    /**
     * This is an extension on AnimatedContentScope, so it can only be invoked where such a scope
     * is the receiver, such as a navigation composable's content block.
     */
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // Only a null arguments bundle skips rendering. Bundle.getLong returns 0 when the key is
        // absent, so a bundle without tripId gives id 0.
        val tripId = backStackEntry.arguments?.getLong("tripId") ?: return
        val tripRepository = app.tripRepository
        // The remember keys list only what each lambda captures. Back and Dashboard omit tripId
        // because they never use it.
        TripDetailScreen(
            tripId = tripId,
            tripRepository = tripRepository,
            onNavigateBack = remember(mainNavController) { { mainNavController.popBackStack() } },
            onNavigateToExpenses = remember(mainNavController, tripId) {
                { mainNavController.navigate(NavRoutes.expenses(tripId)) }
            },
            onNavigateToContributions = remember(mainNavController, tripId) {
                { mainNavController.navigate(NavRoutes.contributions(tripId)) }
            },
            onNavigateToStatistics = remember(mainNavController, tripId) {
                { mainNavController.navigate(NavRoutes.statistics(tripId)) }
            },
            onNavigateToReport = remember(mainNavController, tripId) {
                { mainNavController.navigate(NavRoutes.report(tripId)) }
            },
            onNavigateToMemberManagement = remember(mainNavController, tripId) {
                { mainNavController.navigate(NavRoutes.memberManagement(tripId)) }
            },
            onNavigateToSettlement = remember(mainNavController, tripId) {
                { mainNavController.navigate(NavRoutes.settlement(tripId)) }
            },
            onNavigateToDashboard = remember(mainNavController) {
                {
                    mainNavController.navigate(BottomNavItem.Dashboard.route) {
                        // Clears everything above the graph's start destination, so going to
                        // Dashboard never stacks trip screens. Nothing is saved: restoring the
                        // popped stack would bring back the deleted trip's screen.
                        popUpTo(mainNavController.graph.findStartDestination().id)
                        // If Dashboard is already on top after the pop, no second copy is pushed.
                        launchSingleTop = true
                    }
                }
            },
        )
    }
}
