/*
 * Hosts the settings screen as a main-graph destination. It builds the screen's view model from
 * the application's settings repository and wires the back action to pop the main back stack.
 */
package com.brivatec.tripexp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.brivatec.tripexp.TripExpApplication
import com.brivatec.tripexp.feature.settings.SettingsScreen
import com.brivatec.tripexp.feature.settings.SettingsViewModel

class MainScreenSettingsRoute(
    private val app: TripExpApplication,
    private val mainNavController: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // The factory's initializer runs only when this back stack entry has no settings view
        // model stored yet, so recompositions and configuration changes get the existing instance.
        val settingsVm: SettingsViewModel = viewModel(
            factory = viewModelFactory {
                initializer {
                    SettingsViewModel(app.appSettingsRepository)
                }
            },
        )
        SettingsScreen(viewModel = settingsVm, onNavigateBack = { mainNavController.popBackStack() })
    }
}
