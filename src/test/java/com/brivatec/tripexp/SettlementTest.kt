/*
 * Runs the settlement screen for a three-member USD trip and checks the balance and transfer rows
 * in screen order, then settles and unsettles the trip. Settling blocks adding members, which
 * tryAddMember probes by going back to the trip detail. Unsettling is awaited in the repository
 * before the next probe. The second test repeats the scenario with SAR equivalents turned off.
 */
package com.brivatec.tripexp

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.brivatec.tripexp.domain.model.Contribution
import com.brivatec.tripexp.domain.model.Expense
import com.brivatec.tripexp.domain.model.Money
import org.junit.Assert.assertEquals
import org.junit.Test

class SettlementTest : AppTestBase() {

    /**
     * أحمد pays 90.00 for all three, خالد 30.00 for خالد and سارة, سارة contributes 10.00:
     * nets +60.00, -15.00, -35.00 (the 10.00 contributed stays with أحمد unmatched).
     */
    private fun seedAndOpenSettlement(): Long {
        // A rate of 3.7500 gives the SAR figures, for example 60.00 × 3.75 = 225.00.
        val (tripId, ids) = seedTrip("رحلة دبي", listOf("أحمد", "خالد", "سارة"), "USD", "3.7500")
        // Destructuring relies on exactly three member ids.
        val (ahmad, khaled, sara) = ids
        run {
            app.expenseRepository.insertExpense(tripId, Expense(0, "فندق", Money(9000), ahmad, ids, "سكن"))
            // The first member's share is 90/3 = 30, so his net is 90 − 30 = 60. The second member
            // owes 30 + 15 against the 30 he paid, which gives −15. The third owes 45 against her
            // 10 contribution, which gives −35.
            app.expenseRepository.insertExpense(tripId, Expense(0, "تاكسي", Money(3000), khaled, listOf(khaled, sara), "مواصلات"))
            app.contributionRepository.insertContribution(tripId, Contribution(0, sara, Money(1000)))
        }
        launch()
        openTrip("رحلة دبي")
        openSettlement()
        return tripId
    }

    private fun openSettlement() {
        // Back to the trip's detail reloads the trip, and the sections show once it has loaded.
        waitForText("التصفية")
        compose.onNodeWithText("التصفية", useUnmergedTree = true).performScrollTo().performClick()
        waitForText("أرصدة الأعضاء")
    }

    private fun back() {
        compose.onNodeWithContentDescription("رجوع").performClick()
        compose.waitForIdle()
    }

    private fun isSettled(tripId: Long) = run { app.tripRepository.getTripById(tripId)!!.isSettled }

    /** From the settlement screen: trip detail, member management, its add action. */
    private fun tryAddMember() {
        back()
        compose.onNodeWithText("إدارة").performScrollTo().performClick()
        waitForText("إضافة")
        compose.onNodeWithText("إضافة").performClick()
        compose.waitForIdle()
    }

    @Test
    fun balancesAndTransfersWithSarThenSettleAndUnsettle() {
        val tripId = seedAndOpenSettlement()
        waitForText("تم احتساب المقابل بالريال السعودي", substring = true)
        // assertInOrder checks that these texts appear in this order. The larger debt (35.00) is
        // listed before 15.00, and −15.00 × 3.75 gives −56.25.
        assertInOrder(
            "أحمد", "دائن", "+ 60.00 USD", "≈ 225.00 SAR",
            "خالد", "مدين", "- 15.00 USD", "≈ -56.25 SAR",
            "سارة", "مدين", "- 35.00 USD", "≈ -131.25 SAR",
            "التحويلات المطلوبة",
            "سارة إلى أحمد", "35.00", "USD", "≈ 131.25 SAR",
            "خالد إلى أحمد", "15.00", "USD", "≈ 56.25 SAR",
        )

        compose.onNodeWithText("تأكيد تصفية الحسابات").performScrollTo().performClick()
        // The settle button opens a confirmation, which is accepted here.
        compose.onNodeWithText("تأكيد").performClick()
        waitForText("✅ تم تصفية الحسابات")
        assertEquals(true, isSettled(tripId))
        tryAddMember()
        // On a settled trip, the add action shows a refusal instead of the add form.
        waitForText("لا يمكن إضافة عضو")
        compose.onNodeWithText("حسناً", substring = true).performClick()

        back()
        // From the trip detail, the settlement screen is reopened to reach the unsettle action.
        openSettlement()
        compose.onNodeWithText("إلغاء تصفية الحسابات").performScrollTo().performClick()
        // The wait checks the stored flag rather than the screen.
        compose.waitUntil(5000) { !isSettled(tripId) }
        tryAddMember()
        // Once the trip is unsettled, the add form opens again.
        waitForText("إضافة عضو جديد")
    }

    @Test
    fun sarEquivalentsAreLeftOutWhenTheSettingIsOff() {
        run { app.appSettingsRepository.setShowSarEquivalent(false) }
        seedAndOpenSettlement()
        assertInOrder("+ 60.00 USD", "- 15.00 USD", "- 35.00 USD", "سارة إلى أحمد", "خالد إلى أحمد")
        // No approximate value appears anywhere, including in unmerged child nodes.
        compose.onAllNodes(hasText("≈", substring = true), useUnmergedTree = true).assertCountEquals(0)
        compose.onAllNodes(hasText("تم احتساب المقابل", substring = true)).assertCountEquals(0)
    }
}
