/*
 * Builds the app's single navigation graph inside a scaffold whose bottom bar reads the same
 * NavController. Tabs and detail screens alike live in one NavHost. Each entry passes its back
 * stack entry to a destination object built from the app, the controller or both, so screens reach
 * data through the application and move by navigating on that controller. Routes tied to a trip
 * share one Long argument, tripId.
 */
package com.brivatec.tripexp.ui.navigation

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.brivatec.tripexp.TripExpApplication
import com.brivatec.tripexp.ui.components.TripExpScaffold

/**
 * The app's frame: the bottom bar and the main NavHost, which registers every route through its
 * destination class.
 */
@Composable
fun MainScreen(app: TripExpApplication) {
    val mainNavController = rememberNavController()
    val backStackEntry by mainNavController.currentBackStackEntryAsState()
    // Before the back stack has an entry, the route is null. The Dashboard route stands in for it,
    // matching startDestination below, so the bar always gets a route.
    val currentRoute = backStackEntry?.destination?.route ?: BottomNavItem.Dashboard.route
    // NavType.LongType makes the tripId taken from the route arrive as a Long in each entry's
    // arguments. The same list is reused by every trip-scoped route.
    val tripIdArgument = listOf(navArgument("tripId") { type = NavType.LongType })

    TripExpScaffold(
        bottomBar = {
            NavigationBar {
                // currentRoute comes from a State that changes on each navigation, so the bar
                // content is rebuilt with the new route whenever the user moves.
                with(NavigationBarContent(currentRoute, mainNavController)) { invoke() }
            }
        }
    ) { innerPadding ->
        NavHost(
            navController = mainNavController,
            startDestination = BottomNavItem.Dashboard.route,
            modifier = Modifier.padding(innerPadding)
        ) {
            // The Dashboard route is both the start destination and the null fallback above, so
            // the two must change together.
            composable(BottomNavItem.Dashboard.route) {
                with(DashboardDestination(app, mainNavController)) { invoke(it) }
            }
            // The Trips tab's destination gets only app, while the other tabs also receive
            // mainNavController.
            composable(BottomNavItem.Trips.route) {
                with(MainNavHostDestination(app)) { invoke(it) }
            }
            composable(BottomNavItem.More.route) {
                with(MoreDestination(app, mainNavController)) { invoke(it) }
            }
            composable(NavRoutes.ABOUT) {
                with(AboutDestination(mainNavController)) { invoke(it) }
            }
            composable(NavRoutes.SETTINGS) {
                with(MainScreenSettingsRoute(app, mainNavController)) { invoke(it) }
            }
            composable(NavRoutes.BACKUP) {
                with(MainScreenBackupRoute(mainNavController)) { invoke(it) }
            }
            composable(NavRoutes.TRIP_CREATION) {
                with(MainScreenTripCreationRoute(mainNavController, app)) { invoke(it) }
            }
            // From here on, every route declares tripIdArgument, so each of these screens is
            // opened for one trip.
            composable(NavRoutes.TRIP_DETAIL, arguments = tripIdArgument) {
                with(TripDetailDestination(app, mainNavController)) { invoke(it) }
            }
            composable(NavRoutes.EXPENSES, arguments = tripIdArgument) {
                with(AddEditExpenseDestination(mainNavController, app)) { invoke(it) }
            }
            composable(NavRoutes.CONTRIBUTIONS, arguments = tripIdArgument) {
                with(ContributionDestination(mainNavController, app)) { invoke(it) }
            }
            composable(NavRoutes.STATISTICS, arguments = tripIdArgument) {
                with(StatisticsDestination(mainNavController, app)) { invoke(it) }
            }
            composable(NavRoutes.REPORT, arguments = tripIdArgument) {
                with(ReportDestination(mainNavController, app)) { invoke(it) }
            }
            composable(NavRoutes.MEMBER_MANAGEMENT, arguments = tripIdArgument) {
                with(MemberManagementDestination(app, mainNavController)) { invoke(it) }
            }
            composable(NavRoutes.SETTLEMENT, arguments = tripIdArgument) {
                with(SettlementDestination(mainNavController, app)) { invoke(it) }
            }
        }
    }
}

/**
 * The bottom bar item's icon.
 */
@Composable
fun NavItemIcon(item: BottomNavItem) {
    // The title doubles as the icon's content description, so the icon is announced with the same
    // text as its label.
    Icon(imageVector = item.icon, contentDescription = item.title)
}

/**
 * The bottom bar item's title, bold while selected.
 */
@Composable
fun NavItemLabel(item: BottomNavItem, selected: Boolean) {
    Text(
        text = item.title,
        fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
    )
}
