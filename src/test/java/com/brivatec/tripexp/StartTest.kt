package com.brivatec.tripexp

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import com.brivatec.tripexp.ui.navigation.BottomNavItem
import org.junit.Test

class StartTest : AppTestBase() {

    @Test
    fun startActivityOpensOnDashboardWithTheBottomBarsThreeItems() {
        launch()
        BottomNavItem.items.forEach { item ->
            val tab = compose.onNode(isSelectable() and hasText(item.title)).assertIsDisplayed()
            if (item == BottomNavItem.Dashboard) tab.assertIsSelected() else tab.assertIsNotSelected()
        }
    }
}
