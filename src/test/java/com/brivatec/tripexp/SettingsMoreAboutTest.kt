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
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToLog
import org.robolectric.shadows.ShadowLog //TEMPDEBUG

class SettingsMoreAboutTest : AppTestBase() {

    private val sarSwitch = "عرض المقابل بالريال السعودي"

    init { com.brivatec.tripexp.ui.navigation.BottomNavItem.items }  // TEMPWORKAROUND

    init { ShadowLog.stream = System.out } //TEMPDEBUG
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
        compose.onNodeWithText(sarSwitch).assertIsOn()
        compose.onNodeWithText(TripSortOrder.NEWEST_FIRST.displayName).assertIsSelected()
        back()

        compose.onNodeWithText("النسخ الاحتياطي والاستيراد").performClick()
        waitForText("احفظ نسخة من بيانات رحلاتك أو استعدها عند الحاجة.")
    }

    @Test
    fun sarSwitchAndSortOrderAreKeptAfterRecreate() {
        val scenario = launch()
        openFromMore("الإعدادات")
        waitForText(sarSwitch)
        compose.onNodeWithText(sarSwitch).performClick()
        compose.onNodeWithText(TripSortOrder.BY_NAME.displayName).performClick()
        compose.onRoot().printToLog("FDEBUG"); println("FDEBUG " + run { app.appSettingsRepository.settingsFlow.first() })  // TEMPDEBUG
        compose.waitUntil(5000) {
            run { app.appSettingsRepository.settingsFlow.first() }.tripSortOrder == TripSortOrder.BY_NAME
        }

        scenario.recreate()
        compose.waitForIdle()
        val settings = run { app.appSettingsRepository.settingsFlow.first() }
        assertFalse(settings.showSarEquivalent)
        assertEquals(TripSortOrder.BY_NAME, settings.tripSortOrder)
        // The recreated screen reads the stored values back.
        waitForText(sarSwitch)
        compose.waitUntil(5000) {
            runCatching { compose.onNodeWithText(sarSwitch).assertIsOff() }.isSuccess
        }
        compose.onNodeWithText(TripSortOrder.BY_NAME.displayName).assertIsSelected()
    }
}
