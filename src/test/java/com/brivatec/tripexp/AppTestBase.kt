package com.brivatec.tripexp

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.brivatec.tripexp.domain.model.Trip
import com.brivatec.tripexp.domain.model.TripMember
import com.brivatec.tripexp.domain.model.TripSortOrder
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode

/**
 * Shared ground for the tests that drive the app from its start activity: the application with
 * its repositories, data seeding, launching MainActivity and waiting on the Compose tree.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class AppTestBase {

    @get:Rule
    val compose = createEmptyComposeRule()

    val app: TripExpApplication get() = ApplicationProvider.getApplicationContext()

    private var scenario: ActivityScenario<MainActivity>? = null

    fun <T> run(block: suspend () -> T): T = runBlocking { block() }

    fun launch(): ActivityScenario<MainActivity> {
        val launched = ActivityScenario.launch(MainActivity::class.java)
        scenario = launched
        compose.waitForIdle()
        return launched
    }

    /** Inserts a trip and its members; returns the trip id and the member ids in the given order. */
    fun seedTrip(
        name: String,
        members: List<String>,
        currencyCode: String = "SAR",
        exchangeRate: String = "1.0000",
        tripType: String = "GROUP",
    ): Pair<Long, List<Long>> = run {
        val tripId = app.tripRepository.insertTrip(
            Trip(id = 0, name = name, currencyCode = currencyCode, exchangeRate = exchangeRate, tripType = tripType)
        )
        tripId to members.map { app.tripRepository.insertMember(tripId, TripMember(id = 0, name = it)) }
    }

    /** waitUntil alone doesn't run the main looper under Robolectric, where the app's coroutines resume. */
    fun waitIdleUntil(timeoutMs: Long = 5000, condition: () -> Boolean) =
        compose.waitUntil(timeoutMs) { compose.waitForIdle(); condition() }

    fun waitForText(text: String, timeoutMs: Long = 5000, substring: Boolean = false) =
        waitIdleUntil(timeoutMs) {
            compose.onAllNodes(hasText(text, substring = substring), useUnmergedTree = true)
                .fetchSemanticsNodes().isNotEmpty()
        }

    /** From the dashboard, opens the trip whose card shows this name and waits for its detail. */
    fun openTrip(tripName: String) {
        waitForText(tripName)
        compose.onAllNodes(hasText(tripName), useUnmergedTree = true).onFirst().performClick()
        waitForText("اسم الرحلة")
    }

    @After
    fun resetSettings() {
        scenario?.close()
        run {
            app.appSettingsRepository.setShowSarEquivalent(true)
            app.appSettingsRepository.setTripSortOrder(TripSortOrder.NEWEST_FIRST)
            app.appSettingsRepository.saveLastTripDefaults("", "SAR", "ريال سعودي", "1.0000")
        }
    }
}
