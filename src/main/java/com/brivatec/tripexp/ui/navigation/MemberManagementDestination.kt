/*
 * Shows member management for a back-stack entry. It passes the trip id from the arguments and the
 * application's trip repository straight to the screen, which gets no view model here. Back pops
 * the main controller.
 */
package com.brivatec.tripexp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.brivatec.tripexp.TripExpApplication
import com.brivatec.tripexp.feature.membermanagement.MemberManagementScreen

class MemberManagementDestination(private val app: TripExpApplication,
                                  private val mainNavController: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // If the entry has no arguments, nothing is drawn.
        backStackEntry.arguments?.let { args ->
            val tripId = args.getLong("tripId")
            MemberManagementScreen(
                tripId = tripId,
                tripRepository = app.tripRepository,
                onNavigateBack = { mainNavController.popBackStack() }
            )
        }


    }
}
