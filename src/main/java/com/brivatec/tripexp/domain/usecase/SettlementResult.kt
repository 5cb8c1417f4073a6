package com.brivatec.tripexp.domain.usecase

import com.brivatec.tripexp.domain.model.Balance
import com.brivatec.tripexp.domain.model.SettlementTransfer

/**
 * Complete settlement result with all calculated data.
 */
data class SettlementResult(
    val balances: Map<Long, Balance>,
    val creditors: List<Balance>,
    val debtors: List<Balance>,
    val settlements: List<SettlementTransfer>,
    val totalExpensesMinorUnits: Long,
    val totalContributionsMinorUnits: Long
)
