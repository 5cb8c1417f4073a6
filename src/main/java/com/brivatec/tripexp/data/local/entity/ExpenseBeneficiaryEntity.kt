/*
 * Join row linking an expense to one member it benefits. The composite key allows each member at
 * most once per expense.
 */
package com.brivatec.tripexp.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

/**
 * Deleting an expense removes its beneficiary rows through CASCADE. A member still listed here
 * cannot be deleted, because of RESTRICT.
 */
@Entity(
    tableName = "expense_beneficiaries",
    primaryKeys = ["expense_id_fk", "member_id_fk"],
    foreignKeys = [
        ForeignKey(
            entity = ExpenseEntity::class,
            parentColumns = ["expense_id"],
            childColumns = ["expense_id_fk"],
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.CASCADE
        ),
        ForeignKey(
            entity = TripMemberEntity::class,
            parentColumns = ["member_id"],
            childColumns = ["member_id_fk"],
            onDelete = ForeignKey.RESTRICT,
            onUpdate = ForeignKey.CASCADE
        )
    ],
    indices = [Index(value = ["member_id_fk"]), Index(value = ["expense_id_fk"])]
)
/**
 * There is no id column. A row is identified only by both fields, and ExpenseDao has no update for
 * this table.
 */
data class ExpenseBeneficiaryEntity(
    @ColumnInfo(name = "expense_id_fk")
    val expenseIdFk: Long,

    @ColumnInfo(name = "member_id_fk")
    val memberIdFk: Long
)
