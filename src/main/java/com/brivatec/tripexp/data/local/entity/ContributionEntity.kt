/*
 * Maps one contribution row: an amount of money a member puts into a trip. The amount is stored in
 * minor units as a Long. Two foreign keys tie each row to its member and to its trip.
 */
package com.brivatec.tripexp.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Member RESTRICT blocks deleting a member who has contributions, while trip CASCADE deletes a
 * trip's contributions along with the trip. Indexing each child column avoids full table scans
 * when parent rows are checked or changed.
 */
@Entity(
    tableName = "contributions",
    foreignKeys = [
        ForeignKey(
            entity = TripMemberEntity::class,
            parentColumns = ["member_id"],
            childColumns = ["member_id_fk"],
            onDelete = ForeignKey.RESTRICT,
            onUpdate = ForeignKey.CASCADE
        ),
        ForeignKey(
            entity = TripEntity::class,
            parentColumns = ["trip_id"],
            childColumns = ["trip_id_fk"],
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.CASCADE
        )
    ],
    indices = [Index(value = ["member_id_fk"]), Index(value = ["trip_id_fk"])]
)
/**
 * An id of 0 lets Room assign one on insert. The date defaults to the time the object is built,
 * not the time of insert. In a two-decimal currency, 12.50 is stored as 1250.
 */
data class ContributionEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "contribution_id")
    val contributionId: Long = 0L,

    @ColumnInfo(name = "member_id_fk")
    val memberIdFk: Long,

    @ColumnInfo(name = "trip_id_fk")
    val tripIdFk: Long,

    @ColumnInfo(name = "amount_minor_units")
    val amountMinorUnits: Long,

    @ColumnInfo(name = "contribution_date")
    val contributionDate: Long = System.currentTimeMillis(),

    @ColumnInfo(name = "note")
    val note: String = ""
)
