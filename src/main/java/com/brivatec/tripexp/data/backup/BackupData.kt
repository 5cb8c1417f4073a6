/*
 * Top-level backup document: the header fields default to the app name, version 1 and the current
 * time, and each record list defaults to empty.
 */
package com.brivatec.tripexp.data.backup

data class BackupData(
    val app: String = "Trip Exp",
    val version: Int = 1,
    val exportedAt: Long = System.currentTimeMillis(),
    val trips: List<BackupTrip> = emptyList(),
    val members: List<BackupMember> = emptyList(),
    val expenses: List<BackupExpense> = emptyList(),
    val expenseBeneficiaries: List<BackupExpenseBeneficiary> = emptyList(),
    val contributions: List<BackupContribution> = emptyList()
)
