/*
 * Adds two screen-reading helpers for any AppTestBase test and uses them on the trip statistics
 * screen. screenTexts gathers the Text of every node in the unmerged tree. assertInOrder walks
 * that list once, so each expected text must come after the previous match. The tests seed a trip
 * through the repositories and open its statistics entry. They then check either the rendered
 * figures or the empty-state message.
 */
package com.brivatec.tripexp

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.brivatec.tripexp.domain.model.Contribution
import com.brivatec.tripexp.domain.model.Expense
import com.brivatec.tripexp.domain.model.Money
import org.junit.Assert.assertTrue
import org.junit.Test

/** Every text on screen, in layout order. */
internal fun AppTestBase.screenTexts(): List<String> =
    compose.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true).fetchSemanticsNodes()
        .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList() }

/** Asserts that [expected] appear on screen in this order (other texts may sit between). */
internal fun AppTestBase.assertInOrder(vararg expected: String) {
    val all = screenTexts()
    // Start of the search window, one past the last match. For all = [A, x, B] and expected A, B:
    // A is found at 0, so at = 1; B is at index 1 of [x, B], so at = 3.
    var at = 0
    expected.forEach { e ->
        val i = all.subList(at, all.size).indexOf(e)
        assertTrue("'$e' missing or out of order in $all", i >= 0)
        at += i + 1
    }
}

class StatisticsTest : AppTestBase() {

    private fun openStatistics(tripName: String) {
        launch()
        openTrip(tripName)
        // The statistics entry can lie below the visible part of the detail screen, hence the
        // scroll before the click.
        compose.onNodeWithText("عرض").performScrollTo().performClick()
        compose.waitForIdle()
    }

    @Test
    fun statisticsShowTheFiguresOfTheTripsExpensesAndContributions() {
        val (tripId, ids) = seedTrip("رحلة جدة", listOf("أحمد", "سارة"))
        val (ahmad, sara) = ids
        run {
            val expenses = app.expenseRepository
            expenses.insertExpense(tripId, Expense(0, "عشاء", Money(10000), ahmad, listOf(ahmad, sara), "مطاعم ومقاهي"))
            expenses.insertExpense(tripId, Expense(0, "تاكسي", Money(5000), sara, listOf(ahmad, sara), "مواصلات"))
            expenses.insertExpense(tripId, Expense(0, "غداء", Money(3000), ahmad, listOf(sara), "مطاعم ومقاهي"))
            app.contributionRepository.insertContribution(tripId, Contribution(0, sara, Money(2000)))
        }
        openStatistics("رحلة جدة")
        waitForText("ملخص الأعضاء")

        // Amounts are minor units, so 10000 shows as 100.00. Total 100+50+30 = 180, average 180/3
        // = 60, share per member 180/2 = 90. Ahmad paid 130 and benefited 50+25 = 75, so his
        // balance is 130+0−75 = 55. Sara paid 50, contributed 20 and benefited 50+25+30 = 105, so
        // hers is −35. Restaurants come to 130/180 = 72.2% and transport to 50/180 = 27.8%.
        assertInOrder(
            "إجمالي المصروفات", "180.00", "إجمالي المساهمات", "20.00",
            "عدد المصروفات", "3", "عدد المساهمات", "1",
            "متوسط المصروف", "60.00 SAR", "متوسط نصيب الفرد", "90.00 SAR",
            "أعلى دافع", "أحمد - 130.00 SAR", "أعلى مستفيد", "سارة - 105.00 SAR",
            "مطاعم ومقاهي", "130.00 SAR", "2 مصروف | 72.2%",
            "مواصلات", "50.00 SAR", "1 مصروف | 27.8%",
            // paid, contributed, benefited, balance (shown without its sign)
            "أحمد", "130.00 SAR", "0.00 SAR", "75.00 SAR", "55.00 SAR",
            "سارة", "50.00 SAR", "20.00 SAR", "105.00 SAR", "35.00 SAR",
        )
    }

    @Test
    fun tripWithoutExpensesShowsTheNoDataState() {
        seedTrip("رحلة فارغة", listOf("أحمد"))
        openStatistics("رحلة فارغة")
        waitForText("لا توجد بيانات إحصائية متاحة")
    }
}
