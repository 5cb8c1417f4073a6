/*
 * One Money payment from one member to another, with IDs and names.
 */
package com.brivatec.tripexp.domain.model

data class SettlementTransfer(
    val fromMemberId: Long,
    val fromMemberName: String,
    val toMemberId: Long,
    val toMemberName: String,
    val amount: Money,
)
