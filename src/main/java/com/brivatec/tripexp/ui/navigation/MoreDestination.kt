/*
 * Shows the more screen and turns each of its three click callbacks into navigation on the main
 * controller by route string.
 */
package com.brivatec.tripexp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.brivatec.tripexp.TripExpApplication

internal class MoreDestination(
    private val app: TripExpApplication,
    private val mainNavController: NavHostController
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // The route strings must match routes registered on the main controller's graph, or
        // navigate throws when the item is clicked.
        MoreScreen(
            app = app,
            onAboutClick = { mainNavController.navigate("about") },
            onSettingsClick = { mainNavController.navigate("settings") },
            onBackupClick = { mainNavController.navigate("backup") }
        )
    }
}
