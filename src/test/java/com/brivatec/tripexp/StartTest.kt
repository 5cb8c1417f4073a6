package com.brivatec.tripexp

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.onNodeWithText
import com.brivatec.tripexp.ui.navigation.BottomNavItem
import org.junit.Test

class StartTest : AppTestBase() {

    @Test
    fun startActivityOpensOnDashboardWithTheBottomBarsThreeItems() {
        launch()
        BottomNavItem.items.forEach { item ->
            compose.onNodeWithText(item.title, useUnmergedTree = true).assertIsDisplayed()
        }
        compose.onNodeWithText(BottomNavItem.Dashboard.title).assertIsSelected()
    }
}
