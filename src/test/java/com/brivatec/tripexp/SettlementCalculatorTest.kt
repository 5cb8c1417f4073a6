/*
 * Unit tests for the balance and settlement calculators, run without any UI: cent rounding in an
 * uneven split and the order in which settlement transfers are paired.
 */
package com.brivatec.tripexp

import com.brivatec.tripexp.domain.calculator.BalanceCalculator
import com.brivatec.tripexp.domain.calculator.SettlementCalculator
import com.brivatec.tripexp.domain.model.Balance
import com.brivatec.tripexp.domain.model.Expense
import com.brivatec.tripexp.domain.model.Money
import com.brivatec.tripexp.domain.model.TripMember
import org.junit.Assert.assertEquals
import org.junit.Test

class SettlementCalculatorTest {

    @Test
    fun unevenSplitKeepsEveryCentWithTheExtraCentsOnTheLowestIds() {
        val members = (1L..3L).map { TripMember(it, "m$it") }
        // 10001 split three ways is 3333 each with 2 cents left over. Those cents go to ids 1 and
        // 2, the lowest, even though the beneficiary list is ordered 3, 1, 2.
        val balances = BalanceCalculator.calculate(
            members, listOf(Expense(1, "x", Money(10001), 1, listOf(3, 1, 2))), emptyList()
        )
        assertEquals(listOf(3334L, 3334L, 3333L), (1L..3L).map { balances.getValue(it).totalBenefited.minorUnits })
        // The nets sum to zero, so no cent is lost or created.
        assertEquals(0L, balances.values.sumOf { it.netBalance.minorUnits })
    }

    @Test
    fun transfersMatchTheLargestCreditorWithTheLargestDebtorEachRound() {
        // net: 1 = +70, 2 = -60, 3 = -40, 4 = +30
        val nets = mapOf(1L to 7000L, 2L to -6000L, 3L to -4000L, 4L to 3000L)
        // Each net is split into a non-negative credit part and a non-negative debt part, and the
        // first amount is zero.
        val balances = nets.mapValues { (id, net) ->
            Balance(id, "m$id", Money.ZERO, Money(maxOf(net, 0)), Money(maxOf(-net, 0)))
        }
        val transfers = SettlementCalculator.generateSettlements(balances)
            .map { Triple(it.fromMemberId, it.toMemberId, it.amount.minorUnits) }
        // Round one pairs 1 (+70) with 2 (−60), which sends 60 and leaves 1 at +10. Round two
        // pairs 4 (+30) with 3 (−40), which sends 30 and leaves 3 at −10. Round three sends the
        // final 10 from 3 to 1.
        assertEquals(listOf(Triple(2L, 1L, 6000L), Triple(3L, 4L, 3000L), Triple(3L, 1L, 1000L)), transfers)
    }
}
