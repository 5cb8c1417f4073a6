/*
 * Checks the dashboard's first-run card and that the trips tab orders trips by the stored sort
 * setting. namesTopDown sorts names by the top edge of their nodes, so the order comes from layout
 * positions rather than from the semantics tree. openTripsTab waits for the trip Amman, which ties
 * that helper to the second test's data.
 */
package com.brivatec.tripexp

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.brivatec.tripexp.domain.model.Trip
import com.brivatec.tripexp.domain.model.TripSortOrder
import org.junit.Assert.assertEquals
import org.junit.Test

class DashboardTripListTest : AppTestBase() {

    /** The trip names as they stand from top to bottom on the screen. */
    private fun namesTopDown(vararg names: String): List<String> = names.sortedBy { name ->
        compose.onNode(hasText(name), useUnmergedTree = true).fetchSemanticsNode().boundsInRoot.top
    }

    private fun openTripsTab() {
        compose.onNodeWithText("عرض الكل").performClick()
        waitForText("إنشاء رحلة جديدة")
        // Waiting for a trip name, not only the tab's button, ensures the list has loaded before
        // positions are read.
        waitForText("Amman")
        compose.waitForIdle()
    }

    @Test
    fun emptyDatabaseShowsTheFirstRunCardWhoseButtonOpensTripCreation() {
        launch()
        waitForText("ابدأ مغامرتك")
        compose.onNodeWithText("إنشاء رحلة جديدة").performClick()
        waitForText("بيانات الرحلة")
    }

    @Test
    fun dashboardShowsBothTripsAndTheTripsTabListsThemInTheStoredSortOrder() {
        run {
            // createdAt 1000 against 2000 makes Berlin the newer trip. Newest first therefore puts
            // Berlin on top, while sorting by name puts Amman first.
            app.tripRepository.insertTrip(Trip(id = 0, name = "Amman", countryName = "الأردن", currencyCode = "JOD", createdAt = 1_000L))
            app.tripRepository.insertTrip(Trip(id = 0, name = "Berlin", countryName = "ألمانيا", currencyCode = "EUR", createdAt = 2_000L))
        }
        launch()
        waitForText("Amman")
        waitForText("Berlin")

        openTripsTab()
        // Without a stored choice, the order is newest first.
        assertEquals(listOf("Berlin", "Amman"), namesTopDown("Amman", "Berlin"))

        // The list reads the order from the settings each time the tab is entered.
        run { app.appSettingsRepository.setTripSortOrder(TripSortOrder.BY_NAME) }
        // Leaving the tab and entering it again is what makes the list pick up the changed
        // setting.
        compose.onNodeWithText("الرئيسية", useUnmergedTree = true).performClick()
        waitForText("عرض الكل")
        openTripsTab()
        assertEquals(listOf("Amman", "Berlin"), namesTopDown("Amman", "Berlin"))

        // Tapping a trip opens its detail screen, which shows the trip-name label.
        compose.onNode(hasText("Berlin"), useUnmergedTree = true).performClick()
        waitForText("اسم الرحلة")
    }
}
