/*
 * Shows the dashboard and wires its three navigation callbacks to the main controller: opening a
 * trip through its detail route, opening trip creation, and switching to the Trips bottom-bar tab.
 */
package com.brivatec.tripexp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import com.brivatec.tripexp.TripExpApplication
import com.brivatec.tripexp.feature.dashboard.DashboardScreen

class DashboardDestination(
    private val app: TripExpApplication,
    private val mainNavController : NavHostController,
) {

    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        DashboardScreen(
            app = app,
            onNavigateToTrip = { tripId -> mainNavController.navigate(NavRoutes.tripDetail(tripId)) },
            onNavigateToCreateTrip = { mainNavController.navigate("tripCreation") },
            onNavigateToTrips = {
                mainNavController.navigate(BottomNavItem.Trips.route) {
                    // Pops back to the graph's start destination and saves the popped screens'
                    // state, matching the options a bottom-bar tap uses. Repeated switches to
                    // Trips therefore don't grow the back stack.
                    popUpTo(mainNavController.graph.findStartDestination().id) { saveState = true }
                    launchSingleTop = true
                    restoreState = true
                }
            }
        )

    }
}
