/*
 * Drives the new-trip form end to end: filling, saving, validation errors, input kept across
 * activity recreation, and rate fetching. RateStub starts one exchange-rate stub per JVM and sets
 * the system property the app reads for its base URL. The stub rebinds the same port after stop(),
 * so a test can stop it to make the service unreachable and start it again in finally. The private
 * helpers find editable fields by their label text and wait for idle after each action; openForm
 * must follow every launch.
 */
package com.brivatec.tripexp

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.brivatec.tripexp.stubs.ExchangeRateStubServer
import com.brivatec.tripexp.ui.navigation.BottomNavItem
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Test

/** Starts the rate stub once per JVM, on one port, and points the app at it before any fetch. */
object RateStub {
    /**
     * lazy makes the first access to server both start the stub and set the property, before any
     * test triggers a fetch.
     */
    val server: ExchangeRateStubServer by lazy {
        ExchangeRateStubServer().start()
            .also { System.setProperty(ExchangeRateStubServer.BASE_URL_PROPERTY, it.baseUrl) }
    }
}

class TripCreationTest : AppTestBase() {

    private fun openForm() {
        waitForText("إنشاء رحلة جديدة")
        // More than one node can carry this text, so the first one is clicked.
        compose.onAllNodesWithText("إنشاء رحلة جديدة").onFirst().performClick()
        waitForText("اسم الدولة")
    }

    /** Replaces the text of the field labelled [label]. */
    private fun type(label: String, value: String) {
        // performTextReplacement replaces the whole content, so an empty value clears a prefilled
        // field.
        compose.onNode(hasSetTextAction() and hasText(label)).performScrollTo()
            .performTextReplacement(value)
        compose.waitForIdle()
    }

    private fun click(text: String) {
        compose.onNodeWithText(text).performScrollTo().performClick()
        compose.waitForIdle()
    }

    private fun assertField(label: String, value: String) {
        // Exactly one editable node must carry both the label and the value.
        compose.onAllNodes(hasSetTextAction() and hasText(label) and hasText(value))
            .assertCountEquals(1)
    }

    private val rateLabel = "سعر الصرف مقابل الريال السعودي"

    @Test
    fun savingStoresTripAndTravellerRemembersDefaultsAndOpensTheTrip() {
        launch()
        openForm()
        // Typing the country is expected to fill the currency code and name, as the next two
        // checks require.
        type("اسم الدولة", "تركيا")
        assertField("رمز العملة", "TRY")
        assertField("اسم العملة", "ليرة تركية")
        type("اسم المسافر", "سالم")
        click("جماعية")
        type(rateLabel, "0.0957")
        click("إنشاء الرحلة")

        waitForText("الأعضاء")
        compose.onAllNodesWithText("اسم المسافر").assertCountEquals(0)
        val trip = run { app.tripRepository.getAllTripsList() }.single()
        // No separate trip name is typed, so the stored name must equal the country name; choosing
        // the group type stores GROUP.
        assertEquals(listOf("تركيا", "تركيا", "TRY", "ليرة تركية", "0.0957", "GROUP"),
            listOf(trip.name, trip.countryName, trip.currencyCode, trip.currencyName, trip.exchangeRate, trip.tripType))
        assertEquals(listOf("سالم"), run { app.tripRepository.getMembersByTripId(trip.id) }.map { it.name })
        // The settings must hold the last country, currency and rate, which the second form is
        // then checked to start from.
        val settings = run { app.appSettingsRepository.settingsFlow.first() }
        assertEquals(listOf("تركيا", "TRY", "ليرة تركية", "0.0957"),
            listOf(settings.lastCountryName, settings.lastCurrencyCode, settings.lastCurrencyName, settings.lastExchangeRate))

        // The next form starts from the remembered values.
        compose.onNodeWithText(BottomNavItem.Trips.title, useUnmergedTree = true).performClick()
        openForm()
        assertField("اسم الدولة", "تركيا")
        assertField("رمز العملة", "TRY")
        assertField(rateLabel, "0.0957")
    }

    @Test
    fun typedFieldsSurviveARecreatedActivity() {
        val scenario = launch()
        openForm()
        type("اسم الدولة", "تركيا")
        type("اسم المسافر", "سالم")

        // recreate() destroys and rebuilds the activity, so the typed values must come back from
        // saved state.
        scenario.recreate()
        waitForText("اسم المسافر")
        assertField("اسم الدولة", "تركيا")
        assertField("اسم المسافر", "سالم")
    }

    @Test
    fun emptyOrNonPositiveFieldsShowTheirErrorsAndSaveNothing() {
        launch()
        openForm()
        // Code, name and rate are cleared because they can start prefilled; country and traveller
        // start empty in a fresh app.
        type("رمز العملة", "")
        type("اسم العملة", "")
        type(rateLabel, "")
        click("إنشاء الرحلة")
        listOf(
            "اسم الدولة مطلوب", "اسم المسافر مطلوب", "رمز العملة مطلوب", "اسم العملة مطلوب",
            "سعر الصرف مطلوب"
        ).forEach { waitForText(it) }

        // A non-blank rate that is not positive gets its own message, and no trip may be stored.
        type(rateLabel, "0.00")
        click("إنشاء الرحلة")
        waitForText("سعر الصرف يجب أن يكون رقمًا موجبًا")
        assertEquals(0, run { app.tripRepository.getAllTripsList() }.size)
    }

    @Test
    fun fetchingAKnownCodeFillsTheRateTheServiceComputes() {
        // start() returns at once if the server is running, so this only makes sure it is up.
        RateStub.server.start()
        launch()
        openForm()
        type("اسم الدولة", "تركيا")
        click("جلب السعر")
        waitForText("تم جلب سعر الصرف بنجاح")
        // 3.75 SAR per USD / 39.2 TRY per USD, to 6 significant digits.
        assertField(rateLabel, "0.0956633")
    }

    @Test
    fun anUnknownCodeGivesTheUnsupportedMessageAndKeepsTheRate() {
        RateStub.server.start()
        launch()
        openForm()
        type("اسم الدولة", "اليمن")
        type(rateLabel, "0.015")
        click("جلب السعر")
        waitForText("رمز العملة غير مدعوم حاليًا. يمكنك إدخال سعر الصرف يدويًا.")
        assertField(rateLabel, "0.015")
    }

    @Test
    fun withTheServiceDownAFetchKeepsTheTypedRateWhileSarNeedsNoCall() {
        // With the server stopped the fetch cannot connect; SAR must then set 1.0000 without any
        // call.
        RateStub.server.stop()
        try {
            launch()
            openForm()
            type("رمز العملة", "EUR")
            type(rateLabel, "4.3")
            click("جلب السعر")
            waitForText("تعذر الاتصال بالإنترنت. يمكنك إدخال سعر الصرف يدويًا.")
            assertField(rateLabel, "4.3")

            type("رمز العملة", "SAR")
            click("جلب السعر")
            waitForText("تم ضبط سعر الصرف للريال السعودي")
            assertField(rateLabel, "1.0000")
        } finally {
            // Rebinds the same port, so later tests in this JVM reach the service at the URL
            // already set.
            RateStub.server.start()
        }
    }
}
