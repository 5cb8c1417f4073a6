package com.brivatec.tripexp.data.local.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Deleting a trip also deletes its members. The tripIdFk index keeps per-trip lookups and cascade
 * checks from scanning the whole table.
 */
@Entity(
    tableName = "trip_members",
    foreignKeys = [ForeignKey(
        entity = TripEntity::class,
        parentColumns = ["tripId"],
        childColumns = ["tripIdFk"],
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index("tripIdFk")]
)
data class TripMemberEntity(
    @PrimaryKey(autoGenerate = true)
    val memberId: Long = 0L,
    val tripIdFk: Long,
    val name: String,
    val currencyCode: String = "SAR",
    val note: String = ""
)
