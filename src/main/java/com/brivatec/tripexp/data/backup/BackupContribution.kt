/*
 * Backup record of one contribution, which keeps the source ids of its member and trip.
 */
package com.brivatec.tripexp.data.backup

data class BackupContribution(
    val originalId: Long,
    val originalMemberId: Long,
    val originalTripId: Long,
    val amountMinorUnits: Long,
    val contributionDate: Long,
    val note: String
)
