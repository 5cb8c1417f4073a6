package com.brivatec.tripexp.domain.calculator

import com.brivatec.tripexp.domain.model.Expense
import com.brivatec.tripexp.domain.model.ExpenseShare
import com.brivatec.tripexp.domain.model.Money

/**
 * محرك توزيع المصروفات
 *
 * يحسب كيف يتم توزيع كل مصروف على المستفيدين.
 * لا يكتب شيئاً في قاعدة البيانات - يُرجع النتائج فقط.
 */
object ExpenseCalculator {

    /**
     * يوزع مصروفاً واحداً على مستفيديه.
     *
     * المنطق:
     * 1. نقسم المبلغ الكلي بالتساوي
     * 2. المتبقي نوزعه سنتاً سنتاً على أول المستفيدين (بعد ترتيبهم حسب ID)
     * 3. هذا يضمن أن مجموع الحصص = المبلغ الكلي دائماً
     *
     * مثال:
     *   الكلي: 100.00 ريال = 10000 سنت
     *   المستفيدون: 3
     *   القسمة: 10000 / 3 = 3333 سنت، المتبقي: 1 سنت
     *   الحصص: [3334, 3333, 3333] → المجموع = 10000 ✓
     *
     * @param expense المصروف المراد توزيعه
     * @return قائمة بحصص كل مستفيد (ExpenseShare)
     * @throws IllegalArgumentException إذا لم يكن للمصروف مستفيدون أو لم يكن مبلغه موجبًا
     */
    fun distribute(expense: Expense): List<ExpenseShare> {
        // Both checks run before any division, so an expense that fails either one throws and
        // yields no shares.
        require(expense.beneficiaryIds.isNotEmpty()) {
            "المصروف يجب أن يكون له مستفيد واحد على الأقل"
        }
        require(expense.amount.isPositive()) {
            "مبلغ المصروف يجب أن يكون موجبًا"
        }

        val totalUnits = expense.amount.minorUnits
        val count = expense.beneficiaryCount

        val baseShareUnits = totalUnits / count
        // The remainder is always below count, so it needs at most one extra unit per leading
        // beneficiary. For example, 10001 units over 4 gives a base of 2500 and a remainder of 1,
        // so the shares are [2501, 2500, 2500, 2500].
        val remainderUnits = totalUnits % count

        // ترتيب المستفيدين لضمان توزيع متسق (الأقل ID أولاً تأخذ المتبقي)
        val sortedBeneficiaries = expense.beneficiaryIds.sorted()

        // Duplicate ids survive sorting, and each copy gets its own share.
        return sortedBeneficiaries.mapIndexed { index, memberId ->
            val shareUnits = if (index < remainderUnits) {
                baseShareUnits + 1L  // أول "remainderUnits" شخصاً يأخذ سنتاً إضافياً
            } else {
                baseShareUnits
            }

            ExpenseShare(
                memberId = memberId,
                shareAmount = Money(shareUnits),
                expenseId = expense.id,
                expenseAmount = expense.amount
            )
        }
    }

    /**
     * يوزع مجموعة مصروفات ويُرجع جميع الحصص.
     *
     * @param expenses قائمة المصروفات
     * @return قائمة بجميع الحصص من جميع المصروفات
     */
    fun distributeAll(expenses: List<Expense>): List<ExpenseShare> {
        // Shares come out in expense order. One invalid expense throws for the whole list.
        return expenses.flatMap { expense -> distribute(expense) }
    }
}
