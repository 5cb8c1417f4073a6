/*
 * Hosts the trip creation form as a main-graph destination. When the screen reports a trip id, it
 * navigates to that trip's detail route and drops the form from the back stack; the back action
 * simply pops. The view model comes from the shared helper below, which hands it the trip and
 * settings repositories.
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
import com.brivatec.tripexp.feature.tripcreation.TripCreationScreen
import com.brivatec.tripexp.feature.tripcreation.TripCreationViewModel

class MainScreenTripCreationRoute(
    private val mainNavController: NavHostController,
    private val app: TripExpApplication,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        val vm = tripCreationViewModel(app)
        TripCreationScreen(
            viewModel = vm,
            onNavigateToDetail = { tripId ->
                mainNavController.navigate(NavRoutes.tripDetail(tripId)) {
                    // inclusive = true removes the tripCreation entry as well as anything above
                    // it, so pressing back from the detail screen skips the finished form; this
                    // depends on the form being registered under exactly that route string.
                    popUpTo("tripCreation") { inclusive = true }
                }
            },
            onNavigateBack = { mainNavController.popBackStack() },
        )
    }
}

/**
 * The trip creation form's view model. viewModel() keeps it in the back stack entry's
 * ViewModelStore, so a configuration change reuses it with the form as typed.
 */
@Composable
internal fun tripCreationViewModel(app: TripExpApplication): TripCreationViewModel = viewModel(
    factory = viewModelFactory {
        initializer {
            TripCreationViewModel(
                app.tripRepository,
                app.appSettingsRepository,
            )
        }
    },
)
