/*
 * Drives a seeded SAR trip's expense screen through adding and editing with payer and beneficiary
 * chips. It also covers the validation errors, including the free-text rule for the other
 * category, deletion after confirmation, and the guard on settled trips. The dialog shows each
 * member name twice, once as a payer chip and once as a beneficiary chip, so chip selects by index
 * within the open dialog. Every change is checked both on screen and against the expense
 * repository.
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
import com.brivatec.tripexp.domain.model.Expense
import com.brivatec.tripexp.domain.model.Money
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ExpenseTest : AppTestBase() {

    private fun openExpenses(trip: String) {
        launch()
        openTrip(trip)
        compose.onAllNodesWithText("المصروفات").onFirst().performClick()
        waitForText("قائمة المصروفات")
    }

    /** Clicks the [index]th chip in the open dialog that shows [text] (payer 0, beneficiary 1). */
    private fun chip(text: String, index: Int = 0) {
        // Scrolling first reaches chips placed lower in the dialog.
        compose.onAllNodes(hasText(text) and hasAnyAncestor(isDialog()))[index].performScrollTo().performClick()
        compose.waitForIdle()
    }

    private fun button(text: String) {
        compose.onNode(hasText(text) and hasAnyAncestor(isDialog())).performClick()
        compose.waitForIdle()
    }

    private fun waitForDialogToClose() = compose.waitUntil(5000) { compose.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty() }

    private fun type(label: String, value: String) {
        compose.onNode(hasSetTextAction() and hasText(label)).performTextReplacement(value)
        compose.waitForIdle()
    }

    private fun chooseCategory(name: String) {
        // Opens the category menu from its field inside the dialog. The option is then taken with
        // onFirst because its text can match more than one node.
        compose.onNode(hasText("التصنيف") and hasAnyAncestor(isDialog())).performClick()
        compose.waitForIdle()
        compose.onAllNodesWithText(name).onFirst().performScrollTo().performClick()
        compose.waitForIdle()
    }

    @Test
    fun addingAndEditingAnExpenseStoresItsBeneficiariesAndUpdatesTheTotal() {
        val (tripId, ids) = seedTrip("رحلة جدة", listOf("أحمد", "سعد", "خالد"))
        // An existing 30.00 expense, so adding 120.50 makes the total 150.50.
        run { app.expenseRepository.insertExpense(tripId, Expense(0, "سكن", Money(3000), ids[0], listOf(ids[0]), "سكن", 1_000L)) }
        openExpenses("رحلة جدة")

        compose.onAllNodesWithText("إضافة مصروف").onFirst().performClick()
        type("المبلغ", "120.50")
        chooseCategory("مطاعم ومقاهي")
        // The category field now shows the chosen name, and only once.
        compose.onAllNodes(hasText("التصنيف") and hasText("مطاعم ومقاهي")).assertCountEquals(1)
        // The first member pays, while the second and third benefit; the payer does not have to be
        // a beneficiary.
        chip("أحمد")
        chip("سعد", 1)
        chip("خالد", 1)
        button("إضافة")
        waitForText("150.50 SAR")
        // Only the new list entry shows 120.50, because the total reads 150.50.
        compose.onAllNodesWithText("120.50 SAR").assertCountEquals(1)
        val added = run { app.expenseRepository.getExpensesByTripId(tripId) }.first()
        // 120.50 is stored as 12050 minor units.
        assertEquals(listOf(12050L, ids[0], "مطاعم ومقاهي"), listOf(added.amount.minorUnits, added.paidByMemberId, added.categoryName))
        assertEquals(setOf(ids[1], ids[2]), added.beneficiaryIds.toSet())

        // The newest expense is listed first, so its edit button comes first.
        compose.onAllNodesWithContentDescription("تعديل").onFirst().performClick()
        waitForText("تعديل المصروف")
        type("المبلغ", "90")
        // Beneficiary chips toggle. Tapping the second member removes him, and tapping the first
        // adds him, leaving the first and third.
        chip("سعد", 1)
        chip("أحمد", 1)
        button("حفظ التعديلات")
        // The total becomes 30.00 + 90.00 = 120.00.
        waitForText("120.00 SAR")
        val edited = run { app.expenseRepository.getExpenseById(added.id) }!!
        assertEquals(9000L, edited.amount.minorUnits)
        assertEquals(setOf(ids[0], ids[2]), edited.beneficiaryIds.toSet())
    }

    @Test
    fun missingFieldsAndTheOtherCategoryWithoutTextShowTheirErrors() {
        val (tripId, ids) = seedTrip("رحلة أبها", listOf("أحمد", "سعد", "خالد"))
        openExpenses("رحلة أبها")

        compose.onAllNodesWithText("إضافة مصروف").onFirst().performScrollTo().performClick()
        // Submitting the empty dialog shows all three required-field errors together.
        button("إضافة")
        listOf("المبلغ مطلوب", "يجب اختيار الدافع", "يجب اختيار مستفيد واحد على الأقل").forEach { waitForText(it) }

        // No note field is shown before the other category is chosen.
        compose.onAllNodesWithText("ملاحظة").assertCountEquals(0)
        chooseCategory("أخرى")
        type("المبلغ", "40")
        chip("سعد")
        // The all chip selects every member as a beneficiary, which is checked against all ids
        // below.
        chip("الجميع")
        button("إضافة")
        waitForText("يرجى كتابة وصف المصروف عند اختيار تصنيف 'أخرى'")
        // The other category without a note is refused, and nothing is stored.
        assertTrue(run { app.expenseRepository.getExpensesByTripId(tripId) }.isEmpty())

        type("ملاحظة", "تذاكر متحف")
        button("إضافة")
        waitForDialogToClose()
        val saved = run { app.expenseRepository.getExpensesByTripId(tripId) }.single()
        // With the other category, the note text also becomes the description.
        assertEquals(listOf("أخرى", "تذاكر متحف", "تذاكر متحف"), listOf(saved.categoryName, saved.description, saved.note))
        assertEquals(ids.toSet(), saved.beneficiaryIds.toSet())
    }

    @Test
    fun deletingAfterConfirmationRemovesTheExpense() {
        val (tripId, ids) = seedTrip("رحلة الطائف", listOf("أحمد", "سعد"))
        // Money(5000) is shown as 50.00.
        run { app.expenseRepository.insertExpense(tripId, Expense(0, "وقود", Money(5000), ids[1], ids, "وقود")) }
        openExpenses("رحلة الطائف")
        // substring is used because the amount may share its text node with other characters.
        waitForText("50.00 SAR", substring = true)

        compose.onAllNodesWithContentDescription("حذف").onFirst().performClick()
        waitForText("هل أنت متأكد من حذف هذا المصروف؟")
        button("حذف")
        waitForText("لا توجد مصروفات")
        assertTrue(run { app.expenseRepository.getExpensesByTripId(tripId) }.isEmpty())
    }

    @Test
    fun aSettledTripRefusesNewExpensesWithItsMessage() {
        val (tripId, _) = seedTrip("رحلة أبها", listOf("أحمد"))
        run { app.tripRepository.updateTripSettled(tripId, true) }
        openExpenses("رحلة أبها")
        // The settled banner confirms that the stored flag has reached the screen before the add
        // action is tried.
        waitForText("✅ تم تصفية الحسابات")

        compose.onAllNodesWithText("إضافة مصروف").onFirst().performScrollTo().performClick()
        waitForText("تمت تصفية هذه الرحلة ولا يمكن تعديل بياناتها.")
        compose.onAllNodes(isDialog()).assertCountEquals(0)
    }
}
