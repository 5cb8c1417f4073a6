/*
 * Walks the More tab's entries (about, settings, backup) and checks that settings changes survive
 * recreating the activity. openFromMore goes through the bottom tab and back uses the top bar's
 * back button. Settings are read back both from the screen and from the settings repository's
 * flow.
 */
package com.brivatec.tripexp

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.brivatec.tripexp.domain.model.TripSortOrder
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class SettingsMoreAboutTest : AppTestBase() {

    private val sarSwitch = "عرض المقابل بالريال السعودي"

    private fun openFromMore(entry: String) {
        compose.onNodeWithText("المزيد", useUnmergedTree = true).performClick()
        waitForText(entry)
        compose.onNodeWithText(entry).performClick()
        compose.waitForIdle()
    }

    private fun back() {
        compose.onNodeWithContentDescription("رجوع").performClick()
        compose.waitForIdle()
    }

    @Test
    fun moreTabOpensAboutSettingsAndBackup() {
        launch()
        openFromMore("عن التطبيق")
        waitForText("ما الذي يقدمه التطبيق؟")
        compose.onNodeWithContentDescription("شعار التطبيق").assertIsDisplayed()
        compose.onNodeWithText("سامي الناصر").assertExists()
        back()

        compose.onNodeWithText("الإعدادات").performClick()
        waitForText("ترتيب الرحلات")
        // On a fresh install, SAR equivalents are on and the order is newest first.
        compose.onNodeWithText(sarSwitch).assertIsOn()
        compose.onNodeWithText(TripSortOrder.NEWEST_FIRST.displayName).assertIsSelected()
        back()

        compose.onNodeWithText("النسخ الاحتياطي والاستيراد").performClick()
        waitForText("احفظ نسخة من بيانات رحلاتك أو استعدها عند الحاجة.")
    }

    @Test
    fun sarSwitchOffAndSortByNameAreKeptAfterRecreate() {
        val scenario = launch()
        openFromMore("الإعدادات")
        waitForText(sarSwitch)
        compose.onNodeWithText(sarSwitch).performClick()
        compose.onNodeWithText(TripSortOrder.BY_NAME.displayName).performClick()
        // Waits until the store holds the new order, so recreate does not race the write.
        waitIdleUntil { run { app.appSettingsRepository.settingsFlow.first() }.tripSortOrder == TripSortOrder.BY_NAME }

        scenario.recreate()
        // After recreate, the switch state is loaded again, so it is polled rather than asserted
        // once.
        waitIdleUntil { runCatching { compose.onNodeWithText(sarSwitch).assertIsOff() }.isSuccess }
        compose.onNodeWithText(TripSortOrder.BY_NAME.displayName).assertIsSelected()
        val stored = run { app.appSettingsRepository.settingsFlow.first() }
        // The switch change is checked in storage as well, not just on screen.
        assertFalse(stored.showSarEquivalent)
        assertEquals(TripSortOrder.BY_NAME, stored.tripSortOrder)
    }
}
