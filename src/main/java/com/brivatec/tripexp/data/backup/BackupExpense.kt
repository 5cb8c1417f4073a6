/*
 * Backup record of one expense: the payer and trip are kept as source ids, and the category is
 * kept by name.
 */
package com.brivatec.tripexp.data.backup

data class BackupExpense(
    val originalId: Long,
    val originalTripId: Long,
    val description: String,
    val amountMinorUnits: Long,
    val originalPaidByMemberId: Long,
    val categoryName: String,
    val expenseDate: Long,
    val note: String
)
