/*
 * Room row for the "trip_members" table, with each member tied to exactly one trip through
 * trip_id_fk.
 */
package com.brivatec.tripexp.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * CASCADE removes a trip's members when the trip row is deleted. The index on trip_id_fk keeps
 * per-trip lookups and the foreign-key checks off a full table scan.
 */
@Entity(
    tableName = "trip_members",
    foreignKeys = [ForeignKey(
        entity = TripEntity::class,
        parentColumns = ["trip_id"],
        childColumns = ["trip_id_fk"],
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index("trip_id_fk")]
)
/**
 * A memberId of 0 lets Room generate the key, and the name property is stored as member_name.
 */
data class TripMemberEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "member_id")
    val memberId: Long = 0L,
    @ColumnInfo(name = "trip_id_fk")
    val tripIdFk: Long,
    @ColumnInfo(name = "member_name")
    val name: String,
    @ColumnInfo(name = "currency_code")
    val currencyCode: String = "SAR",
    val note: String = ""
)
