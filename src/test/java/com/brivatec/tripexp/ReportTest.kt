/*
 * Checks the HTML trip report: the written file's content, the share chooser it starts, a trip
 * with no expenses while SAR equivalents are off, and recovery after a failed write. generate taps
 * the button and waits for a file under the cache reports folder named by trip id, so it depends
 * on that path. The Before hook clears FileProvider's static roots so that each test's file can be
 * shared.
 */
package com.brivatec.tripexp

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.core.content.FileProvider
import com.brivatec.tripexp.domain.model.Contribution
import com.brivatec.tripexp.domain.model.Expense
import com.brivatec.tripexp.domain.model.Money
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ReportTest : AppTestBase() {

    /**
     * FileProvider keeps each authority's roots in a static cache, while Robolectric gives every
     * test a new data folder: the cached roots of an earlier test would reject this test's file.
     */
    @Before
    fun forgetFileProviderRoots() {
        // sCache is a private static field. It has to be made accessible, and get(null) reads its
        // static value.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
            .let { (it.get(null) as MutableMap<*, *>).clear() }
    }

    private fun openReport(tripName: String) {
        openTrip(tripName)
        compose.onNodeWithText("التقرير", useUnmergedTree = true).performScrollTo().performClick()
        waitForText("إنشاء ومشاركة التقرير")
    }

    /** Opens the trip's report section, taps generate, and returns the written file's text. */
    private fun generateReport(tripName: String, tripId: Long): String {
        openReport(tripName)
        return generate(tripId)
    }

    private fun generate(tripId: Long): String {
        compose.onNodeWithText("إنشاء ومشاركة التقرير").performClick()
        // This path must match where the app writes the report and the content Uri checked in the
        // first test.
        val file = File(app.cacheDir, "reports/trip_report_$tripId.html")
        // The file is written some time after the click, so the read waits until the file exists.
        waitIdleUntil { file.exists() }
        return file.readText()
    }

    @Test
    fun generatingTheReportWritesTheHtmlAndSharesItThroughTheChooser() {
        // A rate of 1.0200 turns 150.00 AED into 153.00 SAR.
        val (tripId, ids) = seedTrip("رحلة دبي", listOf("أحمد", "سارة"), currencyCode = "AED", exchangeRate = "1.0200")
        run {
            app.expenseRepository.insertExpense(tripId, Expense(0, "عشاء", Money(15000), ids[0], ids))
            app.contributionRepository.insertContribution(tripId, Contribution(0, ids[1], Money(5000)))
        }
        launch()

        val html = generateReport("رحلة دبي", tripId)

        assertTrue(html.contains("<html lang=\"ar\" dir=\"rtl\">"))
        listOf("رحلة دبي", "أحمد", "سارة", "عشاء", "150.00 AED", "50.00 AED", "≈ 153.00 SAR").forEach {
            assertTrue("report lacks $it", html.contains(it))
        }
        // أحمد paid 150 and owes 75; سارة contributed 50 and owes 75: she sends him 25.
        assertTrue(html.contains("<td>سارة</td><td>أحمد</td><td>25.00 AED"))
        // The app starts a chooser that wraps the send intent, and the shadow application records
        // it.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/html", send.type)
        @Suppress("DEPRECATION")
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The Uri's reports path maps to the cache reports folder under the FileProvider
        // authority.
        assertEquals("content://com.brivatec.tripexp.fileprovider/reports/trip_report_$tripId.html", uri.toString())
    }

    @Test
    fun aTripWithoutExpensesStillGetsAReportWithoutSarWhenTheSettingIsOff() {
        // A rate is set, but with the SAR setting off, no SAR text may appear anywhere in the
        // HTML.
        val (tripId, _) = seedTrip("رحلة فارغة", listOf("خالد"), currencyCode = "USD", exchangeRate = "3.7500")
        run { app.appSettingsRepository.setShowSarEquivalent(false) }
        launch()

        val html = generateReport("رحلة فارغة", tripId)

        assertTrue(html.contains("لا توجد مصروفات"))
        // Totals still appear, as zero in the trip's own currency.
        assertTrue(html.contains("0.00 USD"))
        assertFalse(html.contains("SAR"))
    }

    @Test
    fun retryAfterAFailedGenerationReturnsToTheReportScreen() {
        val (tripId, _) = seedTrip("رحلة دبي", listOf("أحمد"))
        // A file where the reports folder belongs makes the report's write fail.
        val blocker = File(app.cacheDir, "reports").apply { writeText("") }
        launch()
        openReport("رحلة دبي")
        compose.onNodeWithText("إنشاء ومشاركة التقرير").performClick()
        // The failed write leads to a screen offering a retry.
        waitForText("إعادة المحاولة")

        // Removing the blocking file lets the next attempt create the folder.
        blocker.delete()
        compose.onNodeWithText("إعادة المحاولة").performClick()
        // Retry returns to the generate button and does not write at once, so generate taps it
        // again.
        waitForText("إنشاء ومشاركة التقرير")
        assertTrue(generate(tripId).contains("رحلة دبي"))
    }
}
