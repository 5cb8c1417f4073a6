package com.brivatec.tripexp.domain.calculator

import com.brivatec.tripexp.domain.model.Balance
import com.brivatec.tripexp.domain.model.Contribution
import com.brivatec.tripexp.domain.model.Expense
import com.brivatec.tripexp.domain.model.ExpenseShare
import com.brivatec.tripexp.domain.model.Money
import com.brivatec.tripexp.domain.model.TripMember

/**
 * Stateless: each call builds its own builders, so results depend only on the arguments. Every
 * listed member gets an entry even with no activity, and contributions, payments or shares for ids
 * not in members are dropped. Any expense that distribute rejects makes this throw.
 */
object BalanceCalculator {

    /**
     * حساب أرصدة جميع أعضاء الرحلة مع دعم المساهمات والمصروفات
     *
     * @param members قائمة أعضاء الرحلة
     * @param expenses قائمة المصروفات
     * @param contributions قائمة المساهمات المالية
     * @return Map من معرّف العضو إلى Balance مع الأرصدة المحسوبة
     */
    fun calculate(
        members: List<TripMember>,
        expenses: List<Expense>,
        contributions: List<Contribution>
    ): Map<Long, Balance> {

        // حساب توزيع المصروفات
        val shares = ExpenseCalculator.distributeAll(expenses)

        // إنشاء Balance لكل عضو
        val balanceMap = members.associate { member ->
            member.id to BalanceBuilder(
                memberId = member.id,
                memberName = member.name,
                totalContributed = Money.ZERO,
                totalPaid = Money.ZERO,
                totalBenefited = Money.ZERO
            )
        }.toMutableMap()

        // 1. إضافة المساهمات لكل عضو
        contributions.forEach { contribution ->
            balanceMap[contribution.memberId]?.let { builder ->
                builder.totalContributed += contribution.amount
            }
        }

        // 2. إضافة المصروفات التي دفعها كل عضو
        expenses.forEach { expense ->
            balanceMap[expense.paidByMemberId]?.let { builder ->
                builder.totalPaid += expense.amount
            }
        }

        // 3. إضافة المستفيد من كل عضو
        shares.forEach { share ->
            balanceMap[share.memberId]?.let { builder ->
                builder.totalBenefited += share.shareAmount
            }
        }

        // 4. بناء كائنات Balance النهائية
        return balanceMap.mapValues { it.value.build() }
    }

    /**
     * التحقق من سلامة التوزيع (المجموع = الإجمالي)
     */
    fun validateDistribution(
        expenses: List<Expense>,
        balances: Map<Long, Balance>
    ): Boolean {
        val totalPaid = expenses.fold(Money.ZERO) { acc, exp -> acc + exp.amount }
        val totalBenefited = balances.values.fold(Money.ZERO) { acc, bal ->
            acc + bal.totalBenefited
        }
        // For balances from calculate, this holds only when every beneficiary is among the
        // members, because shares for unknown ids were dropped. The shares themselves always add
        // up to each expense amount.
        return totalPaid == totalBenefited
    }

    /**
     * Mutable accumulator used only inside calculate; build snapshots the totals as they are at
     * that moment.
     */
    private class BalanceBuilder(
        val memberId: Long,
        val memberName: String,
        var totalContributed: Money = Money.ZERO,
        var totalPaid: Money = Money.ZERO,
        var totalBenefited: Money = Money.ZERO
    ) {
        fun build(): Balance {
            return Balance(
                memberId = memberId,
                memberName = memberName,
                totalContributed = totalContributed,
                totalPaid = totalPaid,
                totalBenefited = totalBenefited
            )
        }
    }
}
