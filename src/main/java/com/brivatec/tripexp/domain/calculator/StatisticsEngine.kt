/*
 * Aggregates a trip's members, expenses and contributions into one TripStatistics snapshot of
 * totals, averages, top payer, top beneficiary, per-category shares and per-member balances. The
 * calculate function keeps no state: it sums each list, then regroups expenses by payer, by
 * beneficiary and by category. All money stays in integer minor units, so every division
 * truncates. Besides its arguments, the only input it reads is the system clock, used for trip
 * duration.
 */
package com.brivatec.tripexp.domain.calculator

import com.brivatec.tripexp.domain.model.Contribution
import com.brivatec.tripexp.domain.model.Expense
import com.brivatec.tripexp.domain.model.TripMember
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.max

object StatisticsEngine {

    /**
     * Every money field is in minor units; topPayer is null when there are no expenses, and
     * topSpender is also null when no expense has beneficiaries.
     */
    data class TripStatistics(
        val totalExpensesMinorUnits: Long,
        val totalContributionsMinorUnits: Long,
        val expenseCount: Int,
        val contributionCount: Int,
        val averagePerExpenseMinorUnits: Long,
        val averagePerMemberMinorUnits: Long,
        val topPayer: TopPayer?,
        val topSpender: TopSpender?,
        val categoryBreakdown: List<CategoryStat>,
        val memberBreakdown: List<MemberStat>,
        val dailyAverageMinorUnits: Long,
        val tripDurationDays: Long
    )

    data class TopPayer(val memberId: Long, val memberName: String, val totalPaidMinorUnits: Long)

    data class TopSpender(val memberId: Long, val memberName: String, val totalBenefitedMinorUnits: Long)

    data class CategoryStat(
        val categoryName: String,
        val totalMinorUnits: Long,
        val count: Int,
        val percentage: Float
    )

    /**
     * balance is paid plus contributed minus benefited, so a positive value means the member put
     * in more than their share.
     */
    data class MemberStat(
        val memberId: Long,
        val memberName: String,
        val paidMinorUnits: Long,
        val contributedMinorUnits: Long,
        val benefitedMinorUnits: Long,
        val balanceMinorUnits: Long
    )

    fun calculate(
        members: List<TripMember>,
        expenses: List<Expense>,
        contributions: List<Contribution>,
        tripCreatedAt: Long
    ): TripStatistics {
        val totalExpenses = expenses.sumOf { it.amount.minorUnits }
        val totalContributions = contributions.sumOf { it.amount.minorUnits }
        val expenseCount = expenses.size
        val contributionCount = contributions.size
        /**
         * Both averages truncate, and avgPerMember divides by every member whether or not they
         * paid: 1000 over 3 members gives 333.
         */
        val avgPerExpense = if (expenseCount > 0) totalExpenses / expenseCount else 0L
        val avgPerMember = if (members.isNotEmpty()) totalExpenses / members.size else 0L

        val paidByMember = expenses.groupBy { it.paidByMemberId }
            .mapValues { (_, expList) -> expList.sumOf { it.amount.minorUnits } }
        /**
         * On a tie, maxByOrNull keeps the first maximum, which follows the order in which payers
         * first appear in expenses.
         */
        val topPayerEntry = paidByMember.maxByOrNull { it.value }
        val topPayer = topPayerEntry?.let { (memberId, total) ->
            val member = members.find { it.id == memberId }
            // A payer id with no matching member is reported under the name "?".
            TopPayer(memberId, member?.name ?: "?", total)
        }

        // Each beneficiary gets an equal share of the expense
        val benefitedMap = mutableMapOf<Long, Long>()
        expenses.forEach { expense ->
            expense.beneficiaryIds.forEach { memberId ->
                val perPerson = expense.amount.minorUnits / expense.beneficiaryIds.size
                benefitedMap[memberId] = (benefitedMap[memberId] ?: 0L) + perPerson
            }
        }
        val topSpenderEntry = benefitedMap.maxByOrNull { it.value }
        val topSpender = topSpenderEntry?.let { (memberId, total) ->
            val member = members.find { it.id == memberId }
            TopSpender(memberId, member?.name ?: "?", total)
        }

        /**
         * Expenses with an empty category name are pooled under one fixed fallback label.
         */
        val categoryBreakdown = expenses.groupBy { it.categoryName.ifEmpty { "أخرى" } }
            .mapValues { (_, expList) -> expList.sumOf { it.amount.minorUnits } to expList.size }
            .map { (name, data) ->
                val percentage = if (totalExpenses > 0) {
                    // Multiplying by 100 before dividing keeps two decimals of precision: 2500 out
                    // of 10000 gives 25.00.
                    BigDecimal(100 * data.first).divide(BigDecimal(totalExpenses), 2, RoundingMode.HALF_UP).toFloat()
                } else 0f
                CategoryStat(name, data.first, data.second, percentage)
            }
            .sortedByDescending { it.totalMinorUnits }

        val memberBreakdown = members.map { member ->
            val paid = expenses.filter { it.paidByMemberId == member.id }.sumOf { it.amount.minorUnits }
            val contributed = contributions.filter { it.memberId == member.id }.sumOf { it.amount.minorUnits }
            // Uses the same truncated per-person share as benefitedMap, so each member's benefited
            // value matches the totals behind topSpender.
            val benefited = expenses.flatMap { expense ->
                expense.beneficiaryIds.map { id ->
                    if (id == member.id) expense.amount.minorUnits / expense.beneficiaryIds.size else 0L
                }
            }.sum()
            val balance = paid + contributed - benefited
            MemberStat(member.id, member.name, paid, contributed, benefited, balance)
        }

        /**
         * Counts whole elapsed days, floored and at least 1: 36 hours gives 1, and so does a
         * creation time in the future. Because it reads the current clock, repeated calls can
         * differ.
         */
        val tripDays = max(1L, (System.currentTimeMillis() - tripCreatedAt) / (1000 * 60 * 60 * 24))
        /**
         * Truncates like the other averages: 1000 over 3 days gives 333.
         */
        val dailyAvg = totalExpenses / tripDays

        return TripStatistics(
            totalExpensesMinorUnits = totalExpenses,
            totalContributionsMinorUnits = totalContributions,
            expenseCount = expenseCount,
            contributionCount = contributionCount,
            averagePerExpenseMinorUnits = avgPerExpense,
            averagePerMemberMinorUnits = avgPerMember,
            topPayer = topPayer,
            topSpender = topSpender,
            categoryBreakdown = categoryBreakdown,
            memberBreakdown = memberBreakdown,
            dailyAverageMinorUnits = dailyAvg,
            tripDurationDays = tripDays
        )
    }
}
