/*
 * Holds one backed-up trip member, tied to its trip through originalTripId.
 */
package com.brivatec.tripexp.data.backup

data class BackupMember(
    val originalId: Long,
    val originalTripId: Long,
    val name: String,
    val currencyCode: String,
    val note: String,
)
