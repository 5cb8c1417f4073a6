package com.brivatec.tripexp.domain.calculator

import com.brivatec.tripexp.domain.model.Balance
import com.brivatec.tripexp.domain.model.Money
import com.brivatec.tripexp.domain.model.SettlementTransfer

/**
 * Greedy: each round matches the largest remaining creditor with the largest remaining debtor.
 */
object SettlementCalculator {

    /**
     * يولد قائمة التسويات المطلوبة باستخدام خوارزمية الرصيد الصافي
     *
     * الخوارزمية:
     * 1. تصنيف الأعضاء إلى دائنين ومدينين بناءً على netBalance
     * 2. اختيار أكبر دائن في كل خطوة (للأرصدة الموجبة)
     * 3. اختيار أكبر مدين في كل خطوة (للأرصدة السالبة)
     * 4. مطابقة كل دائن بأكبر تسوية ممكنة
     * 5. تكرار حتى لا يبقى دائنون أو مدينون
     *
     * @param balances خريطة بالأرصدة المحسوبة
     * @return قائمة بالتحويلات المطلوبة
     */
    fun generateSettlements(balances: Map<Long, Balance>): List<SettlementTransfer> {
        // استخراج الأرصدة الصافية للأعضاء
        val netBalances: MutableMap<Long, Money> = balances.mapValues { it.value.netBalance }
            .toMutableMap()

        // فصل الدائنين والمدينين
        val creditors: MutableMap<Long, Money> = mutableMapOf()
        val debtors: MutableMap<Long, Money> = mutableMapOf()

        // Zero balances go into neither map, so settled members get no transfer. Debts are stored
        // as positive amounts so both sides compare by units.
        for ((memberId, balance) in netBalances) {
            when {
                balance.isPositive() -> creditors[memberId] = balance
                balance.isNegative() -> debtors[memberId] = balance.negate() // تخزين القيمة المطلقة
            }
        }

        val transfers = mutableListOf<SettlementTransfer>()

        // معالجة الدائنين والمدينين
        while (creditors.isNotEmpty() && debtors.isNotEmpty()) {
            // أكبر دائن
            val creditorEntry = creditors.maxBy { it.value.minorUnits }
            // maxBy returns the first of equal maxima. mutableMapOf keeps insertion order, and
            // reassigning an existing key keeps its position, so ties resolve in the order of
            // balances.
            val (creditorId, creditAmount) = creditorEntry.toPair()

            // أكبر مدين
            val debtorEntry = debtors.maxBy { it.value.minorUnits }
            val (debtorId, debtAmount) = debtorEntry.toPair()

            // المبلغ المنقول هو الأصغر بين الدائن والمدين
            val transferAmount = if (creditAmount.minorUnits < debtAmount.minorUnits) creditAmount else debtAmount

            // أسماء الأعضاء
            val creditorName = balances[creditorId]?.memberName ?: "غير معروف"
            val debtorName = balances[debtorId]?.memberName ?: "غير معروف"

            // إنشاء التحويل
            transfers.add(
                SettlementTransfer(
                    fromMemberId = debtorId,
                    fromMemberName = debtorName,
                    toMemberId = creditorId,
                    toMemberName = creditorName,
                    amount = transferAmount
                )
            )

            // تحديث الأرصدة
            val newCreditAmount = creditAmount - transferAmount
            val newDebtAmount = debtAmount - transferAmount

            // Since the transfer is the smaller amount, each round removes at least one entry, so
            // the loop ends within creditors plus debtors rounds. On equal amounts both are
            // removed. Example: A +50, B −30, C −20 gives B→A 30, then C→A 20.
            if (newCreditAmount.isZero()) {
                creditors.remove(creditorId)
            } else {
                creditors[creditorId] = newCreditAmount
            }

            if (newDebtAmount.isZero()) {
                debtors.remove(debtorId)
            } else {
                debtors[debtorId] = newDebtAmount
            }
        }

        // If credits and debts do not sum equal, the leftover on one side stays unmatched and gets
        // no transfer.
        return transfers
    }

    /**
     * يُرجع الدائنين مرتبين تنازلياً حسب الرصيد الصافي
     */
    fun getCreditors(balances: Map<Long, Balance>): List<Balance> {
        return balances.values
            .filter { it.isCreditor }
            .sortedByDescending { it.netBalance.minorUnits }
    }

    /**
     * يُرجع المدينين مرتبين تصاعدياً حسب الرصيد الصافي
     */
    fun getDebtors(balances: Map<Long, Balance>): List<Balance> {
        // Ascending order puts the most negative balance first, the reverse of the creditor
        // ordering.
        return balances.values
            .filter { it.isDebtor }
            .sortedBy { it.netBalance.minorUnits } // سالب كبير أولاً
    }
}
