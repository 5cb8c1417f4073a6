package com.brivatec.tripexp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.brivatec.tripexp.TripExpApplication
import com.brivatec.tripexp.feature.tripcreation.TripCreationScreen
import com.brivatec.tripexp.feature.tripcreation.TripCreationViewModel

class MainScreenTripCreationRoute(
    private val mainNavController: NavHostController,
    private val app: TripExpApplication,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        // remember keeps this instance only while the composition lives, not in a ViewModelStore,
        // so a configuration change builds a new one.
        val vm = remember {
            TripCreationViewModel(
                app.tripRepository,
                app.appSettingsRepository,
            )
        }
        TripCreationScreen(
            viewModel = vm,
            onNavigateToDetail = { tripId ->
                mainNavController.navigate(NavRoutes.tripDetail(tripId)) {
                    // Inclusive removes the creation form too, so Back from trip detail skips it.
                    popUpTo("tripCreation") { inclusive = true }
                }
            },
            onNavigateBack = { mainNavController.popBackStack() },
        )
    }
}
