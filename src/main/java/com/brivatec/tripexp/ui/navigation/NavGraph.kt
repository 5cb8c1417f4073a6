/*
 * Builds the app's Compose navigation graph by mapping each string route to a screen and wiring
 * that screen's callbacks to navController calls. Trip-scoped routes carry a Long tripId path
 * argument. Each destination reads that argument from its back-stack entry and passes it, with
 * repositories taken from the shared application object, into the screen or into a view model
 * built on the spot. Forward moves push a route with navigate, and back moves pop the stack.
 * Creating a trip replaces the creation screen with the new trip's detail screen.
 */
package com.brivatec.tripexp.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.brivatec.tripexp.TripExpApplication
import com.brivatec.tripexp.feature.about.AboutScreen
import com.brivatec.tripexp.feature.contribution.ContributionScreen
import com.brivatec.tripexp.feature.contribution.ContributionViewModel
import com.brivatec.tripexp.feature.expense.AddEditExpenseScreen
import com.brivatec.tripexp.feature.expense.ExpenseViewModel
import com.brivatec.tripexp.feature.membermanagement.MemberManagementScreen
import com.brivatec.tripexp.feature.report.ReportScreen
import com.brivatec.tripexp.feature.report.ReportViewModel
import com.brivatec.tripexp.feature.settings.SettingsScreen
import com.brivatec.tripexp.feature.settings.SettingsViewModel
import com.brivatec.tripexp.feature.settlement.SettlementScreen
import com.brivatec.tripexp.feature.settlement.SettlementViewModel
import com.brivatec.tripexp.feature.statistics.StatisticsScreen
import com.brivatec.tripexp.feature.statistics.StatisticsViewModel
import com.brivatec.tripexp.feature.tripcreation.TripCreationScreen
import com.brivatec.tripexp.feature.tripdetail.TripDetailScreen
import com.brivatec.tripexp.feature.triplist.TripListScreen

/**
 * The caller supplies the controller, so the same instance that hosts the graph also runs every
 * navigate and popBackStack in the callbacks below. The app parameter provides the repositories
 * that the destinations share.
 */
@Composable
fun TripExpNavGraph(
    navController: NavHostController,
    app: TripExpApplication,
) {
    // The start route becomes the bottom of the back stack. The trip detail screen's dashboard
    // callback pops back to it by name, so it must stay registered and keep this exact string.
    NavHost(
        navController = navController,
        startDestination = "tripList",
    ) {

        composable("tripList") {
            // The detail route is built by NavRoutes.tripDetail, and its result must match the
            // "tripDetail/{tripId}" pattern declared below. Navigating to a route that no
            // destination matches throws.
            TripListScreen(
                tripRepository = app.tripRepository,
                onNavigateToCreation = { navController.navigate("tripCreation") },
                onNavigateToDetail = { tripId -> navController.navigate(NavRoutes.tripDetail(tripId)) },
                onNavigateToAbout = { navController.navigate("about") },
            )
        }

        composable("tripCreation") {
            val vm = tripCreationViewModel(app)
            TripCreationScreen(
                viewModel = vm,
                onNavigateToDetail = { tripId ->
                    navController.navigate(NavRoutes.tripDetail(tripId)) {
                        // Removing tripCreation from the stack, inclusive of itself, means that
                        // pressing back on the new trip's detail screen lands on the trip list
                        // rather than on the already submitted creation form.
                        popUpTo("tripCreation") { inclusive = true }
                    }
                },
                onNavigateBack = { navController.popBackStack() },
            )
        }

        // The LongType argument parses the path segment as a number: navigating to "tripDetail/42"
        // gives the destination tripId 42.
        composable(
            route = "tripDetail/{tripId}",
            arguments = listOf(navArgument("tripId") { type = NavType.LongType }),
        ) { backStack ->
            val tripId = backStack.arguments?.getLong("tripId") ?: return@composable
            // If the entry has no arguments bundle, the line above returns early and nothing is
            // drawn. Otherwise every callback below captures this tripId, so each sub-screen opens
            // for the same trip.
            TripDetailScreen(
                tripId = tripId,
                tripRepository = app.tripRepository,
                onNavigateBack = { navController.popBackStack() },
                onNavigateToExpenses = { navController.navigate(NavRoutes.expenses(tripId)) },
                onNavigateToContributions = { navController.navigate(NavRoutes.contributions(tripId)) },
                onNavigateToStatistics = { navController.navigate(NavRoutes.statistics(tripId)) },
                onNavigateToReport = { navController.navigate(NavRoutes.report(tripId)) },
                onNavigateToMemberManagement = { navController.navigate(NavRoutes.memberManagement(tripId)) },
                onNavigateToSettlement = { navController.navigate(NavRoutes.settlement(tripId)) },
                onNavigateToDashboard = {
                    // The dashboard is no route of this graph (navigating to it would throw), so
                    // a deleted trip returns to the trip list, this graph's start, which reloads.
                    navController.popBackStack("tripList", inclusive = false)
                },
            )
        }

        // This screen takes the repository directly and builds no view model here.
        composable(
            route = "memberManagement/{tripId}",
            arguments = listOf(navArgument("tripId") { type = NavType.LongType }),
        ) { backStack ->
            val tripId = backStack.arguments?.getLong("tripId") ?: return@composable
            MemberManagementScreen(
                tripId = tripId,
                tripRepository = app.tripRepository,
                onNavigateBack = { navController.popBackStack() },
            )
        }

        composable(
            route = "expenses/{tripId}",
            arguments = listOf(navArgument("tripId") { type = NavType.LongType }),
        ) { backStack ->
            val tripId = backStack.arguments?.getLong("tripId") ?: return@composable
            // The view model is created once when this destination enters composition and is
            // reused across recompositions. If the destination leaves composition and comes back,
            // remember runs the block again and a fresh instance replaces the old one, along with
            // its state.
            val vm = remember {
                ExpenseViewModel(tripId, app.tripRepository, app.expenseRepository)
            }
            AddEditExpenseScreen(
                viewModel = vm,
                onNavigateBack = { navController.popBackStack() },
            )
        }

        composable(
            route = "contributions/{tripId}",
            arguments = listOf(navArgument("tripId") { type = NavType.LongType }),
        ) { backStack ->
            val tripId = backStack.arguments?.getLong("tripId") ?: return@composable
            // The view model is built the same way as the expense one, but with the contribution
            // repository in place of the expense repository.
            val vm = remember {
                ContributionViewModel(tripId, app.tripRepository, app.contributionRepository)
            }
            ContributionScreen(
                viewModel = vm,
                onNavigateBack = { navController.popBackStack() },
            )
        }

        composable(
            route = "statistics/{tripId}",
            arguments = listOf(navArgument("tripId") { type = NavType.LongType }),
        ) { backStack ->
            val tripId = backStack.arguments?.getLong("tripId") ?: return@composable
            // Statistics reads from three repositories (trip, expense and contribution), so all
            // three are passed together with the tripId.
            val vm = remember {
                StatisticsViewModel(
                    tripId, app.tripRepository, app.expenseRepository, app.contributionRepository
                )
            }
            StatisticsScreen(
                viewModel = vm,
                onNavigateBack = { navController.popBackStack() },
            )
        }

        composable(
            route = "report/{tripId}",
            arguments = listOf(navArgument("tripId") { type = NavType.LongType }),
        ) { backStack ->
            val tripId = backStack.arguments?.getLong("tripId") ?: return@composable
            // The report needs the trip, expense and contribution repositories plus the app
            // settings repository, which the statistics view model does not receive.
            val vm = remember {
                ReportViewModel(
                    tripId,
                    app.tripRepository,
                    app.expenseRepository,
                    app.contributionRepository,
                    app.appSettingsRepository,
                )
            }
            ReportScreen(
                viewModel = vm,
                onNavigateBack = { navController.popBackStack() },
            )
        }

        composable(
            route = "settlement/{tripId}",
            arguments = listOf(navArgument("tripId") { type = NavType.LongType }),
        ) { backStack ->
            val tripId = backStack.arguments?.getLong("tripId") ?: return@composable
            // Settlement takes the same five arguments, in the same order, as the report view
            // model.
            val vm = remember {
                SettlementViewModel(
                    tripId,
                    app.tripRepository,
                    app.expenseRepository,
                    app.contributionRepository,
                    app.appSettingsRepository,
                )
            }
            SettlementScreen(
                viewModel = vm,
                onNavigateBack = { navController.popBackStack() },
            )
        }

        // This route has no path argument. Its view model depends only on the app settings
        // repository and is kept by remember, as on the trip-scoped routes.
        composable("settings") {
            val vm = remember {
                SettingsViewModel(app.appSettingsRepository)
            }
            SettingsScreen(
                viewModel = vm,
                onNavigateBack = { navController.popBackStack() },
            )
        }

        // The about screen needs no data, only a callback that pops it off the stack.
        composable("about") {
            AboutScreen(onNavigateBack = { navController.popBackStack() })
        }
    }
}
