/*
 * Links one backed-up expense to one member by their source ids.
 */
package com.brivatec.tripexp.data.backup

data class BackupExpenseBeneficiary(
    val originalExpenseId: Long,
    val originalMemberId: Long
)
