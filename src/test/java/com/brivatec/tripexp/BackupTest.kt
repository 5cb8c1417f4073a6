/*
 * Drives the backup export and import flows end to end through the UI, answering the system
 * document picker with temporary files. The pick helper taps a button, exposes a file through a
 * content Uri on the shadow content resolver, and delivers a result to the pending
 * startActivityForResult request; every picker round trip in these tests goes through it. snapshot
 * reduces the repositories to lists keyed by trip name, so seeded trips and their imported copies
 * can be compared without depending on database ids. The second test checks that rejected files
 * and cancelled pickers leave the stored trips unchanged.
 */
package com.brivatec.tripexp

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import com.brivatec.tripexp.data.backup.BackupData
import com.brivatec.tripexp.data.backup.BackupImportValidator
import com.brivatec.tripexp.domain.model.Contribution
import com.brivatec.tripexp.domain.model.Expense
import com.brivatec.tripexp.domain.model.Money
import com.google.gson.Gson
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class BackupTest : AppTestBase() {

    /**
     * Taps the button, then answers the document picker it opened with a content Uri that reads
     * and writes file (null: cancelled).
     */
    private fun ActivityScenario<MainActivity>.pick(button: String, file: File?) {
        // performScrollTo comes first because the backup buttons can sit below the visible part of
        // a scrolling screen. waitForIdle lets the click start the picker request before that
        // request is read below.
        compose.onNodeWithText(button).performScrollTo().performClick()
        compose.waitForIdle()
        val data = file?.let {
            val uri = Uri.parse("content://com.brivatec.tripexp.test/${it.name}")
            // Both suppliers are registered because the same Uri is written on export and read on
            // import. Each call opens a new stream on the file.
            shadowOf(app.contentResolver).registerOutputStreamSupplier(uri) { FileOutputStream(it) }
            shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { FileInputStream(it) }
            Intent().setData(uri)
        }
        onActivity { activity ->
            val shadow = shadowOf(activity)
            // The shadow keeps the request the click started. Answering it with its own intent
            // routes the result back to the screen's callback. A cancelled pick sends
            // RESULT_CANCELED with null data.
            val request = shadow.nextStartedActivityForResult
            shadow.receiveResult(request.intent, if (file != null) Activity.RESULT_OK else Activity.RESULT_CANCELED, data)
        }
        compose.waitForIdle()
    }

    /** Trip name -> its members, its expenses (description, amount, payer, beneficiaries), its contributions. */
    private fun snapshot(): Map<String, List<Any>> = run {
        // Member names are keyed by id so that payers, beneficiaries and contributors become
        // names. Ids differ between a trip and its imported copy, so only names compare equal.
        // Beneficiary names are sorted so that their stored order does not affect the comparison.
        app.tripRepository.getAllTripsList().associate { trip ->
            val names = app.tripRepository.getMembersByTripId(trip.id).associate { it.id to it.name }
            trip.name to listOf(
                names.values.sorted(),
                app.expenseRepository.getExpensesByTripId(trip.id)
                    .map { listOf(it.description, it.amount, names[it.paidByMemberId], it.beneficiaryIds.map(names::get).sortedBy { n -> n }) },
                app.contributionRepository.getContributionsByTripId(trip.id).map { names[it.memberId] to it.amount }
            )
        }
    }

    private fun seedTwoTrips() {
        // Two trips with two and three members. Each trip gets a 300.00 hotel expense paid by the
        // first member for everyone. It also gets a 45.50 taxi expense paid by the second member
        // for all but the first, and a 100.00 contribution by the last member.
        listOf("رحلة جدة" to listOf("علي", "منى"), "رحلة مكة" to listOf("سلمان", "هند", "فهد")).forEach { (name, members) ->
            val (tripId, ids) = seedTrip(name, members)
            run {
                app.expenseRepository.insertExpense(tripId, Expense(0, "فندق $name", Money(30000), ids[0], ids))
                app.expenseRepository.insertExpense(tripId, Expense(0, "تاكسي $name", Money(4550), ids[1], ids.drop(1)))
                app.contributionRepository.insertContribution(tripId, Contribution(0, ids.last(), Money(10000)))
            }
        }
    }

    @Test
    fun exportedTripsComeBackAsMarkedCopiesThroughTheTripList() {
        seedTwoTrips()
        // Taken before the export, so it records only what was seeded and serves as the reference
        // for the imported copies.
        val before = snapshot()
        val file = File.createTempFile("backup", ".json")
        val scenario = launch()
        // hasClickAction picks the clickable node among those carrying this text.
        compose.onNode(hasText("رحلاتي") and hasClickAction()).performClick()
        waitForText("رحلة جدة")
        // Brings the export button into the composed part of the scrolling list, where pick's
        // onNodeWithText can find it.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("تصدير نسخة احتياطية"))

        scenario.pick("تصدير نسخة احتياطية", file)
        waitForText("تم تصدير النسخة الاحتياطية بنجاح.")
        // The exported JSON must pass the validator, and a null result is taken to mean no error
        // was found.
        assertNull(BackupImportValidator.validate(Gson().fromJson(file.readText(), BackupData::class.java)))

        // Importing the file just written adds copies next to the originals. Each copy gets the
        // suffix this wait looks for.
        scenario.pick("استيراد نسخة احتياطية", file)
        waitForText("رحلة مكة (مستوردة)")
        // The reloaded list pushes the backup section, with its message, below the fold.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("تم استيراد النسخة الاحتياطية بنجاح."))
        val after = snapshot()
        // Two originals plus two imported copies.
        assertEquals(4, after.size)
        // Each copy must match its original's members, expenses and contributions by name. For
        // example, the second trip's taxi keeps its payer and its two beneficiaries.
        before.forEach { (name, content) -> assertEquals(content, after["$name (مستوردة)"]) }
    }

    @Test
    fun invalidFilesAndACancelledPickerLeaveTheTripsAlone() {
        seedTrip("رحلة الرياض", listOf("نورة"))
        val scenario = launch()
        compose.onNodeWithText("المزيد", useUnmergedTree = true).performClick()
        compose.onNodeWithText("النسخ الاحتياطي والاستيراد").performClick()
        waitForText("📥 استيراد")

        // A minimal valid trip with originalId 1. The stray member points to originalTripId 9,
        // which no trip in the file has.
        val trip = """{"originalId":1,"name":"ر","countryName":"","currencyCode":"SAR","currencyName":"","exchangeRate":"1","tripType":"GROUP","description":"","createdAt":0,"isSettled":false}"""
        val strayMember = """{"originalId":5,"originalTripId":9,"name":"م","currencyCode":"","note":""}"""
        // Each file breaks one rule: an unknown app name, an unsupported version, or a member tied
        // to a missing trip. The expected message for each is shown after the import.
        mapOf(
            """{"app":"Other App","version":1,"trips":[$trip]}""" to "ملف النسخة الاحتياطية غير صالح: تطبيق غير معروف.",
            """{"app":"Trip Exp","version":2,"trips":[$trip]}""" to "ملف النسخة الاحتياطية غير صالح: إصدار غير مدعوم.",
            """{"app":"Trip Exp","version":1,"trips":[$trip],"members":[$strayMember]}""" to "العضو 'م' مرتبط برحلة غير موجودة."
        ).forEach { (json, message) ->
            scenario.pick("📥 استيراد", File.createTempFile("bad", ".json").apply { writeText(json) })
            waitForText(message)
        }

        // Cancelling either picker must not change anything. The export cancel shows no message of
        // its own.
        scenario.pick("📤 تصدير", null)
        scenario.pick("📥 استيراد", null)
        // The last error message is still on screen, so the cancelled import produced no new
        // result.
        waitForText("العضو 'م' مرتبط برحلة غير موجودة.")
        // Only the seeded trip remains, so none of the rejected files added a trip.
        assertEquals(listOf("رحلة الرياض"), run { app.tripRepository.getAllTripsList().map { it.name } })
    }
}
