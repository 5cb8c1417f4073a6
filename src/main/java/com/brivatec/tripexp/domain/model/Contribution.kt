/*
 * Records a member's contribution to the trip, valid only when positive and from a listed member.
 */
package com.brivatec.tripexp.domain.model

data class Contribution(
    val id: Long,
    val memberId: Long,
    val amount: Money,
    val contributionDate: Long = System.currentTimeMillis(),
    val note: String = ""
) {
    fun isValid(memberIds: Set<Long>): Boolean {
        return amount.isPositive() && memberId in memberIds
    }
}
