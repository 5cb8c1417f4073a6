/*
 * Fills a navigation bar row with one item per BottomNavItem entry, marking an item selected when
 * its route equals the current route given at construction. Taps go through navigateTo, which
 * switches tabs on the main controller while keeping a single copy of each tab and its saved
 * state.
 */
package com.brivatec.tripexp.ui.navigation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.runtime.Composable
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController

class NavigationBarContent(
    private val currentRoute: String,
    private val mainNavController: NavHostController
) {
    @Composable
    operator fun RowScope.invoke() {
        BottomNavItem.items.forEach { item ->
            val selected = currentRoute == item.route
            NavigationBarItem(
                selected = selected,
                onClick = { navigateTo(currentRoute, item, mainNavController) },
                icon = { NavItemIcon(item) },
                label = { NavItemLabel(item, selected) },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = MaterialTheme.colorScheme.primary,
                    selectedTextColor = MaterialTheme.colorScheme.primary,
                    indicatorColor = MaterialTheme.colorScheme.primaryContainer.copy(
                        alpha = 0.6f
                    ),
                    unselectedIconColor = MaterialTheme.colorScheme.onSurfaceVariant,
                    unselectedTextColor = MaterialTheme.colorScheme.onSurfaceVariant
                )
            )
        }
    }

    private fun navigateTo(currentRoute: String, item: BottomNavItem, controller: NavHostController)  {
        // Tapping the tab already shown does nothing, so it is not pushed again.
        if (currentRoute != item.route) {
            controller.navigate(item.route) {
                // Clears everything above the start destination and saves it, so restoreState can
                // bring back a tab's stack when that tab is chosen again.
                popUpTo(controller.graph.findStartDestination().id) {
                    saveState = true
                }
                launchSingleTop = true
                restoreState = true
            }
        }
    }
}
