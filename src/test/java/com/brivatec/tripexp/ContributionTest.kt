/*
 * Exercises a seeded trip's contributions screen through its dialogs: adding, editing, validation
 * errors, deleting after confirmation, and the guard on settled trips. The helpers open the
 * screen, fill the add or edit dialog one field at a time, and wait until no dialog remains, so
 * every step starts from a settled UI. Results are checked both in the shown amounts and in the
 * contribution repository. The trip is seeded in SAR, which the amount texts rely on.
 */
package com.brivatec.tripexp

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.semantics.SemanticsProperties
import com.brivatec.tripexp.domain.model.Contribution
import com.brivatec.tripexp.domain.model.Money
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ContributionTest : AppTestBase() {

    private fun openContributions(trip: String) {
        launch()
        openTrip(trip)
        // onFirst is used because this label can match more than one node.
        compose.onAllNodesWithText("المساهمات").onFirst().performClick()
        waitForText("قائمة المساهمات")
    }

    private fun inDialog(text: String) {
        // Limiting the match to nodes inside a dialog stops member names and button labels from
        // matching the same text on the screen behind it.
        compose.onNode(hasText(text) and hasAnyAncestor(isDialog())).performClick()
        compose.waitForIdle()
    }

    private fun type(label: String, value: String) {
        // A field is found by its label together with an editable action. performTextReplacement
        // clears any earlier value, which the edit step relies on.
        compose.onNode(hasSetTextAction() and hasText(label)).performTextReplacement(value)
        compose.waitForIdle()
    }

    private fun fill(amount: String, member: String, note: String, confirm: String) {
        type("قيمة المساهمة", amount)
        inDialog(member)
        type("ملاحظة (اختياري)", note)
        inDialog(confirm)
        // The dialog closes only when the entry has been accepted. Waiting for that keeps the next
        // assertion from reading the old state.
        compose.waitUntil(5000) { compose.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty() }
    }

    /** The amounts shown, in screen order: the total first, then each contribution. */
    private fun amounts() = compose.onAllNodes(hasText(" SAR", substring = true)).fetchSemanticsNodes()
        .map { it.config[SemanticsProperties.Text].joinToString() }

    @Test
    fun addingTwoListsThemNewestFirstWithTheTotalAndEditingChangesOne() {
        val (tripId, ids) = seedTrip("رحلة العلا", listOf("أحمد", "سعد"))
        openContributions("رحلة العلا")

        compose.onAllNodesWithText("إضافة مساهمة").onFirst().performScrollTo().performClick()
        fill("100", "أحمد", "دفعة أولى", "إضافة")
        // The typed 100 is shown as 100.00.
        waitForText("100.00 SAR")
        compose.onAllNodesWithText("إضافة مساهمة").onFirst().performClick()
        fill("50.25", "سعد", "", "إضافة")
        // The total after both entries is 100.00 + 50.25 = 150.25.
        waitForText("150.25 SAR")
        // The total comes first, then the newest entry (50.25) ahead of the older 100.00.
        assertEquals(listOf("150.25 SAR", "50.25 SAR", "100.00 SAR"), amounts())

        // Because the list is newest first, index 1 is the older 100.00 contribution. The dialog
        // changes it to 80 for the second member, which makes the total 80 + 50.25 = 130.25.
        compose.onAllNodesWithContentDescription("تعديل")[1].performScrollTo().performClick()
        waitForText("تعديل المساهمة")
        fill("80", "سعد", "معدلة", "تحديث")
        waitForText("130.25 SAR")
        // The repository's last entry is the edited contribution. Its 80 is stored as 8000 minor
        // units.
        val edited = run { app.contributionRepository.getContributionsByTripId(tripId) }.last()
        assertEquals(listOf(ids[1], 8000L, "معدلة"), listOf(edited.memberId, edited.amount.minorUnits, edited.note))
    }

    @Test
    fun withMoreMembersThanTheDialogFitsTheLastCanStillBeChosen() {
        val names = listOf("عبدالرحمن", "عبدالعزيز", "عبدالمجيد", "عبدالكريم")
        val (tripId, ids) = seedTrip("رحلة العلا", names)
        openContributions("رحلة العلا")

        compose.onAllNodesWithText("إضافة مساهمة").onFirst().performScrollTo().performClick()
        type("قيمة المساهمة", "20")
        // With four long names, the last chip can lie outside the dialog's visible area, so it is
        // scrolled into view before the click.
        compose.onNode(hasText(names.last()) and hasAnyAncestor(isDialog())).performScrollTo().performClick()
        inDialog("إضافة")
        compose.waitUntil(5000) { compose.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty() }
        // single() also checks that exactly one contribution was saved.
        assertEquals(ids.last(), run { app.contributionRepository.getContributionsByTripId(tripId) }.single().memberId)
    }

    @Test
    fun emptyOrZeroAmountAndNoMemberShowTheirErrors() {
        val (tripId, _) = seedTrip("رحلة العلا", listOf("أحمد"))
        openContributions("رحلة العلا")

        compose.onAllNodesWithText("إضافة مساهمة").onFirst().performScrollTo().performClick()
        // Submitting the empty dialog must show the amount error and the member error together.
        inDialog("إضافة")
        waitForText("المبلغ مطلوب")
        waitForText("يجب اختيار العضو")
        // Zero is rejected as not positive, even though a value is now present.
        type("قيمة المساهمة", "0")
        inDialog("إضافة")
        waitForText("المبلغ يجب أن يكون رقمًا موجبًا")
        // Neither attempt reached the repository.
        assertTrue(run { app.contributionRepository.getContributionsByTripId(tripId) }.isEmpty())
    }

    @Test
    fun deletingAfterConfirmationRemovesTheContribution() {
        val (tripId, ids) = seedTrip("رحلة العلا", listOf("أحمد"))
        // Money(7000) is 70.00 SAR, which the screen must show before the delete.
        run { app.contributionRepository.insertContribution(tripId, Contribution(0, ids[0], Money(7000))) }
        openContributions("رحلة العلا")
        waitForText("70.00 SAR")

        compose.onAllNodesWithContentDescription("حذف").onFirst().performClick()
        waitForText("هل أنت متأكد من حذف هذه المساهمة؟")
        // Clicks the confirm button inside the dialog, not the list's delete icon.
        inDialog("حذف")
        waitForText("لا توجد مساهمات")
        assertTrue(run { app.contributionRepository.getContributionsByTripId(tripId) }.isEmpty())
    }

    @Test
    fun aSettledTripRefusesNewContributionsWithItsMessage() {
        val (tripId, _) = seedTrip("رحلة العلا", listOf("أحمد"))
        // The trip is marked settled in storage before the screen opens.
        run { app.tripRepository.updateTripSettled(tripId, true) }
        openContributions("رحلة العلا")

        compose.onAllNodesWithText("إضافة مساهمة").onFirst().performScrollTo().performClick()
        waitForText("تمت تصفية هذه الرحلة ولا يمكن تعديل بياناتها.")
        // The add action shows the settled message and does not open a dialog.
        compose.onAllNodes(isDialog()).assertCountEquals(0)
    }
}
