/*
 * Shows the about screen as a navigation destination; its back action pops the main controller's
 * back stack, returning to the entry beneath it.
 */
package com.brivatec.tripexp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.brivatec.tripexp.feature.about.AboutScreen

internal class AboutDestination(
    private val mainNavController: NavHostController
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        AboutScreen(onNavigateBack = { mainNavController.popBackStack() })
    }
}
