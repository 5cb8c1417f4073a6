package com.brivatec.tripexp.ui.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.GridView
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.Luggage
import androidx.compose.ui.graphics.vector.ImageVector

sealed class BottomNavItem(
    val route: String,
    val title: String,
    val icon: ImageVector
) {
    data object Dashboard : BottomNavItem("dashboard", "الرئيسية", Icons.Rounded.Home)
    data object Trips : BottomNavItem("trips", "رحلاتي", Icons.Rounded.Luggage)
    data object More : BottomNavItem("more", "المزيد", Icons.Rounded.GridView)

    companion object {
        /**
         * Fixed order: anything iterating this gets Dashboard, Trips, More in that sequence. Built
         * on first use, so touching one item first cannot fill the list with nulls.
         */
        val items by lazy { listOf(Dashboard, Trips, More) }
    }
}
