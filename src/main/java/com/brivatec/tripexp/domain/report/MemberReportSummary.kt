/*
 * Carries one member's report totals as Long minor-unit amounts, beside the member's id and name.
 */
package com.brivatec.tripexp.domain.report

data class MemberReportSummary(
    val memberId: Long,
    val memberName: String,
    val paidExpensesMinorUnits: Long,
    val contributedMinorUnits: Long,
    val benefitedMinorUnits: Long,
    val balanceMinorUnits: Long
)
