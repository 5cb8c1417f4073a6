/*
 * Hosts the nested navigation graph as one destination, handing it the application object and an
 * inner controller that rememberNavController keeps across recompositions, apart from any outer
 * one.
 */
package com.brivatec.tripexp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.rememberNavController
import com.brivatec.tripexp.TripExpApplication

internal class MainNavHostDestination(
    private val app: TripExpApplication
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        TripExpNavGraph(
            navController = rememberNavController(),
            app = app
        )
    }
}
