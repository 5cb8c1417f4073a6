/*
 * Maps one expense row: its trip, description, amount in minor units, paying member, category,
 * date and note. Beneficiaries are kept in the separate join table keyed by expense_id.
 */
package com.brivatec.tripexp.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Deleting a trip removes its expenses through CASCADE, but RESTRICT blocks deleting a member who
 * paid for any expense.
 */
@Entity(
    tableName = "expenses",
    foreignKeys = [
        ForeignKey(
            entity = TripEntity::class,
            parentColumns = ["trip_id"],
            childColumns = ["trip_id_fk"],
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.CASCADE
        ),
        ForeignKey(
            entity = TripMemberEntity::class,
            parentColumns = ["member_id"],
            childColumns = ["paid_by_member_id"],
            onDelete = ForeignKey.RESTRICT,
            onUpdate = ForeignKey.CASCADE
        )
    ],
    indices = [Index(value = ["trip_id_fk"]), Index(value = ["paid_by_member_id"])]
)
/**
 * An expenseId of 0 lets Room generate the key. expenseDate is epoch milliseconds taken when the
 * object is built, and category and note default to empty.
 */
data class ExpenseEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "expense_id")
    val expenseId: Long = 0L,

    @ColumnInfo(name = "trip_id_fk")
    val tripIdFk: Long,

    @ColumnInfo(name = "description")
    val description: String,

    @ColumnInfo(name = "amount_minor_units")
    val amountMinorUnits: Long,

    @ColumnInfo(name = "paid_by_member_id")
    val paidByMemberId: Long,

    @ColumnInfo(name = "category_name")
    val categoryName: String = "",

    @ColumnInfo(name = "expense_date")
    val expenseDate: Long = System.currentTimeMillis(),

    @ColumnInfo(name = "note")
    val note: String = ""
)
