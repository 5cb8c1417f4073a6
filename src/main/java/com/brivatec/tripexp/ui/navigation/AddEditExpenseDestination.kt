/*
 * Shows the add/edit expense screen for a back-stack entry, building an expense view model from
 * the entry's trip id and the application's trip and expense repositories. The screen's back
 * action pops the main controller.
 */
package com.brivatec.tripexp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.brivatec.tripexp.TripExpApplication
import com.brivatec.tripexp.feature.expense.AddEditExpenseScreen
import com.brivatec.tripexp.feature.expense.ExpenseViewModel

class AddEditExpenseDestination(
    private val mainNavController: NavHostController,
    private val app: TripExpApplication
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {

        // If the entry has no arguments, nothing is drawn. A missing tripId key reads as 0 from
        // getLong.
        backStackEntry.arguments?.let { args ->
            val tripId = args.getLong("tripId")
            // Because remember has no key, the first view model is kept for as long as this call
            // stays composed.
            val vm = remember {
                ExpenseViewModel(
                    tripId = tripId,
                    tripRepository = app.tripRepository,
                    expenseRepository = app.expenseRepository
                )
            }
            AddEditExpenseScreen(
                viewModel = vm,
                onNavigateBack = { mainNavController.popBackStack() }
            )
        }
    }
}
