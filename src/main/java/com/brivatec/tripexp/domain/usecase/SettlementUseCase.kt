package com.brivatec.tripexp.domain.usecase

import com.brivatec.tripexp.domain.calculator.BalanceCalculator
import com.brivatec.tripexp.domain.calculator.SettlementCalculator
import com.brivatec.tripexp.domain.model.Contribution
import com.brivatec.tripexp.domain.model.Expense
import com.brivatec.tripexp.domain.model.Money
import com.brivatec.tripexp.domain.model.TripMember

/**
 * SettlementUseCase
 * Performs all money calculations and returns complete settlement data.
 */
object SettlementUseCase {

    /**
     * Calculate complete settlement data for a trip.
     *
     * @param members Trip members
     * @param expenses All expenses
     * @param contributions All contributions
     * @return SettlementResult with balances, creditors, debtors, and settlement transfers
     */
    fun execute(
        members: List<TripMember>,
        expenses: List<Expense>,
        contributions: List<Contribution>
    ): SettlementResult {
        // Balances are computed once and shared, so the creditors, debtors and settlements all
        // come from the same figures.
        val balances = BalanceCalculator.calculate(members, expenses, contributions)
        val creditors = SettlementCalculator.getCreditors(balances)
        val debtors = SettlementCalculator.getDebtors(balances)
        val settlements = SettlementCalculator.generateSettlements(balances)

        // Folding from Money.ZERO means an empty expense or contribution list gives a total of
        // zero instead of failing.
        val totalExpenses = expenses.fold(Money.ZERO) { acc, e -> acc + e.amount }
        val totalContributions = contributions.fold(Money.ZERO) { acc, c -> acc + c.amount }

        // Totals are returned as raw minor-unit Longs, not as Money values.
        return SettlementResult(
            balances = balances,
            creditors = creditors,
            debtors = debtors,
            settlements = settlements,
            totalExpensesMinorUnits = totalExpenses.minorUnits,
            totalContributionsMinorUnits = totalContributions.minorUnits
        )
    }
}
