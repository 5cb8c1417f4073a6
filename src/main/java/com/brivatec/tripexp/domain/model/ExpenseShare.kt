package com.brivatec.tripexp.domain.model

/**
 * Internal representation of who-owes-what for a single expense.
 */
data class ExpenseShare(
    val memberId: Long,
    val shareAmount: Money,
    val expenseId: Long,
    val expenseAmount: Money
)
