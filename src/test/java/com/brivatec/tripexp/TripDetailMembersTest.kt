/*
 * Exercises the trip detail screen and its member management on trips seeded through the
 * repositories. seedUsedTrip ties each of three members to a record as payer, beneficiary or
 * contributor, so none of them may be deleted; extra members stay unreferenced. The helpers scope
 * clicks to dialogs, return to the detail screen and target one member row's delete icon. After UI
 * steps the tests read the repositories, waiting until both the database and the screen reflect
 * the change.
 */
package com.brivatec.tripexp

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.brivatec.tripexp.domain.model.Contribution
import com.brivatec.tripexp.domain.model.Expense
import com.brivatec.tripexp.domain.model.Money
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class TripDetailMembersTest : AppTestBase() {

    private val used = listOf("أحمد", "سعد", "خالد")

    /** A trip whose first member paid an expense, the second benefited from it, the third contributed. */
    private fun seedUsedTrip(extraMembers: List<String> = emptyList()): Long {
        val (tripId, ids) = seedTrip("رحلة أبها", used + extraMembers)
        run {
            // The expense has ids[0] as payer and only ids[1] as beneficiary; the contribution is
            // made by ids[2].
            app.expenseRepository.insertExpense(tripId, Expense(0, "فندق", Money(10000), ids[0], listOf(ids[1])))
            app.contributionRepository.insertContribution(tripId, Contribution(0, ids[2], Money(5000)))
        }
        return tripId
    }

    /**
     * A set, so the checks ignore member order.
     */
    private fun memberNames(tripId: Long) = run { app.tripRepository.getMembersByTripId(tripId) }.map { it.name }.toSet()

    private fun inDialog(text: String) {
        // Limiting the match to a dialog keeps a label such as the delete text from also matching
        // the same text on the screen behind it.
        compose.onNode(hasText(text) and hasAnyAncestor(isDialog())).performClick()
        compose.waitForIdle()
    }

    private fun clickBack() {
        compose.waitForIdle()
        compose.onNodeWithContentDescription("رجوع").performClick()
        // Waits for the trip card's label, so the next entry is clicked on the detail screen.
        waitForText("اسم الرحلة")
    }

    private fun openMembers(tripId: Long) {
        launch()
        openTrip("رحلة أبها")
        compose.onNodeWithText("إدارة").performScrollTo().performClick()
        waitForText("إدارة الأعضاء")
        // Waiting for a stored member name makes sure the list has loaded before any row is used.
        waitForText(memberNames(tripId).first())
    }

    private fun deleteMember(name: String) {
        // The delete icon whose sibling carries the name picks that member's row.
        compose.onNode(hasContentDescription("حذف العضو") and hasAnySibling(hasText(name))).performScrollTo().performClick()
        compose.waitForIdle()
    }

    @Test
    fun detailShowsTheTripCardAndMembersAndEachSectionOpensItsScreen() {
        seedUsedTrip()
        launch()
        openTrip("رحلة أبها")
        waitForText("اسم الرحلة")
        used.forEach { waitForText(it) }

        listOf(
            "المصروفات" to "قائمة المصروفات", "المساهمات" to "قائمة المساهمات",
            "التصفية" to "تصفية الحسابات", "التقرير" to "التقرير النهائي",
            "عرض" to "ملخص الأعضاء", "إدارة" to "إدارة الأعضاء",
        ).forEach { (entry, screenText) ->
            compose.onNodeWithText(entry).performScrollTo().performClick()
            waitForText(screenText)
            // Every entry is opened from the detail screen, so the test returns there before the
            // next one.
            clickBack()
        }
    }

    @Test
    fun addingListsTheMemberAndOnlyAnUnusedMemberCanBeDeleted() {
        val tripId = seedUsedTrip(listOf("ماجد"))
        openMembers(tripId)

        compose.onNodeWithText("إضافة عضو").performClick()
        // onNode needs exactly one editable node, the dialog's name field, while the add dialog is
        // open.
        compose.onNode(hasSetTextAction()).performTextInput("نورة")
        inDialog("إضافة")
        compose.waitUntil(5000) { compose.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty() }
        waitForText("نورة")
        assertTrue("نورة" in memberNames(tripId))

        // Each used member is referenced by an expense, a beneficiary row or a contribution, so
        // each deletion must end in the refusal dialog.
        used.forEach { name ->
            deleteMember(name)
            inDialog("حذف")
            waitForText("لا يمكن حذف العضو")
            inDialog("حسناً")
        }
        assertEquals((used + listOf("ماجد", "نورة")).toSet(), memberNames(tripId))

        deleteMember("ماجد")
        inDialog("حذف")
        // First the database must lose the row, then the screen must drop every node showing the
        // name.
        compose.waitUntil(5000) { "ماجد" !in memberNames(tripId) }
        compose.waitUntil(5000) {
            compose.onAllNodes(hasText("ماجد"), useUnmergedTree = true).fetchSemanticsNodes().isEmpty()
        }
    }

    @Test
    fun aSettledTripRefusesAddingAndDeletingMembers() {
        val (tripId, _) = seedTrip("رحلة أبها", listOf("أحمد"))
        run { app.tripRepository.updateTripSettled(tripId, true) }
        openMembers(tripId)

        compose.onNodeWithText("إضافة").performClick()
        waitForText("لا يمكن إضافة عضو")
        inDialog("حسناً")
        deleteMember("أحمد")
        // Deleting in a settled trip is expected to show the same refusal title as adding.
        waitForText("لا يمكن إضافة عضو")
        inDialog("حسناً")
        assertEquals(setOf("أحمد"), memberNames(tripId))
    }

    @Test
    fun deletingTheTripAfterConfirmationRemovesItsDataAndReturnsToTheDashboard() {
        val tripId = seedUsedTrip()
        launch()
        openTrip("رحلة أبها")
        compose.onNodeWithContentDescription("حذف الرحلة").performClick()
        inDialog("حذف")
        // The success snackbar stays for its duration before the dashboard opens.
        compose.mainClock.advanceTimeBy(5_000)
        waitForText("ابدأ مغامرتك")

        // Along with the trip, its members, expenses and contributions must all be gone.
        run {
            assertNull(app.tripRepository.getTripById(tripId))
            assertTrue(app.tripRepository.getMembersByTripId(tripId).isEmpty())
            assertTrue(app.expenseRepository.getExpensesByTripId(tripId).isEmpty())
            assertTrue(app.contributionRepository.getContributionsByTripId(tripId).isEmpty())
        }
    }
}
