/*
 * Records one payment by a member for listed beneficiaries, validated against the trip's member
 * ids.
 */
package com.brivatec.tripexp.domain.model

/**
 * A trip expense record.
 */
data class Expense(
    val id: Long,
    val description: String,
    val amount: Money,
    val paidByMemberId: Long,
    val beneficiaryIds: List<Long>,
    val categoryName: String = "",
    val expenseDate: Long = System.currentTimeMillis(),
    val note: String = ""
) {
    val beneficiaryCount: Int get() = beneficiaryIds.size

    fun isValid(memberIds: Set<Long>): Boolean {
        // Rejects zero amounts, empty beneficiary lists and unknown ids; duplicate beneficiary ids
        // still pass and each counts in beneficiaryCount.
        return amount.isPositive() &&
                beneficiaryIds.isNotEmpty() &&
                paidByMemberId in memberIds &&
                beneficiaryIds.all { it in memberIds }
    }
}
