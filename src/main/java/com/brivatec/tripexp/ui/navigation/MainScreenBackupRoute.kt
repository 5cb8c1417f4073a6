/*
 * Renders the backup screen as a destination in the main navigation graph; its back action pops
 * the main back stack to whatever entry lies beneath.
 */
package com.brivatec.tripexp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.brivatec.tripexp.feature.backup.BackupScreen

class MainScreenBackupRoute(private val mainNavController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        BackupScreen(onNavigateBack = { mainNavController.popBackStack() })
    }
}
