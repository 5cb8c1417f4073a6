/*
 * Room access to expenses and their beneficiary join rows. An expense is inserted first to get its
 * generated id, and that id then fills expense_id_fk on each beneficiary row. Edits split the same
 * way: updateExpense rewrites only the expense columns, while the beneficiary set is changed
 * separately through deleteBeneficiariesExcept and the insert methods. The member counts cover
 * both ways an expense references a member: as payer and as beneficiary. Both references use
 * RESTRICT, so the counts can be checked before a member is deleted.
 */
package com.brivatec.tripexp.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.brivatec.tripexp.data.local.entity.ExpenseBeneficiaryEntity
import com.brivatec.tripexp.data.local.entity.ExpenseEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ExpenseDao {

    /**
     * Returns the new expense_id, which callers need before they can insert beneficiary rows for
     * this expense.
     */
    @Insert
    suspend fun insertExpense(expense: ExpenseEntity): Long

    /**
     * Room runs a list insert in one transaction. A repeated (expense, member) pair breaks the
     * composite primary key, ABORT throws, and none of the list is kept.
     */
    @Insert
    suspend fun insertBeneficiaries(beneficiaries: List<ExpenseBeneficiaryEntity>)

    @Insert
    suspend fun insertBeneficiary(beneficiary: ExpenseBeneficiaryEntity)

    /**
     * Expenses that came through the 2→3 migration have expense_date 0, so in this DESC order they
     * sort after every dated expense.
     */
    @Query("SELECT * FROM expenses WHERE trip_id_fk = :tripId ORDER BY expense_date DESC")
    suspend fun getExpensesByTripId(tripId: Long): List<ExpenseEntity>

    @Query("SELECT * FROM expenses WHERE trip_id_fk = :tripId ORDER BY expense_date DESC")
    fun getExpensesByTripIdFlow(tripId: Long): Flow<List<ExpenseEntity>>

    @Query("SELECT * FROM expenses WHERE expense_id = :expenseId")
    suspend fun getExpenseById(expenseId: Long): ExpenseEntity?

    @Query("SELECT * FROM expense_beneficiaries WHERE expense_id_fk = :expenseId")
    suspend fun getBeneficiariesByExpenseId(expenseId: Long): List<ExpenseBeneficiaryEntity>

    /**
     * Leaves trip_id_fk and the beneficiary rows unchanged, and an unknown expenseId updates
     * nothing.
     */
    @Query("UPDATE expenses SET description = :description, amount_minor_units = :amountMinorUnits, paid_by_member_id = :paidByMemberId, category_name = :categoryName, expense_date = :expenseDate, note = :note WHERE expense_id = :expenseId")
    suspend fun updateExpense(
        expenseId: Long,
        description: String,
        amountMinorUnits: Long,
        paidByMemberId: Long,
        categoryName: String,
        expenseDate: Long,
        note: String
    )

    /**
     * Beneficiary rows of this expense go with it, through the CASCADE on expense_id_fk.
     */
    @Query("DELETE FROM expenses WHERE expense_id = :expenseId")
    suspend fun deleteExpense(expenseId: Long)

    @Query("DELETE FROM expense_beneficiaries WHERE expense_id_fk = :expenseId")
    suspend fun deleteBeneficiariesByExpenseId(expenseId: Long)

    /**
     * Keeps only the listed members for one expense. An empty list expands to NOT IN (), which
     * SQLite treats as true, so every beneficiary of that expense is removed.
     */
    @Query("DELETE FROM expense_beneficiaries WHERE expense_id_fk = :expenseId AND member_id_fk NOT IN (:keepMemberIds)")
    suspend fun deleteBeneficiariesExcept(expenseId: Long, keepMemberIds: List<Long>)

    @Query("SELECT member_id_fk FROM expense_beneficiaries WHERE expense_id_fk = :expenseId")
    suspend fun getBeneficiaryMemberIdsByExpenseId(expenseId: Long): List<Long>

    @Query("DELETE FROM expenses WHERE trip_id_fk = :tripId")
    suspend fun deleteExpensesByTripId(tripId: Long)

    /**
     * The subquery finds expenses by trip, so this has to run before deleteExpensesByTripId; once
     * those expenses are gone it matches nothing.
     */
    @Query("DELETE FROM expense_beneficiaries WHERE expense_id_fk IN (SELECT expense_id FROM expenses WHERE trip_id_fk = :tripId)")
    suspend fun deleteBeneficiariesByTripId(tripId: Long)

    /**
     * Counts expenses where this member is the payer; a nonzero result blocks deleting the member
     * through RESTRICT.
     */
    @Query("SELECT COUNT(*) FROM expenses WHERE paid_by_member_id = :memberId")
    suspend fun getExpenseCountByPayerMemberId(memberId: Long): Int

    /**
     * Counts beneficiary links only, not payments, so it is checked together with the payer count.
     */
    @Query("SELECT COUNT(*) FROM expense_beneficiaries WHERE member_id_fk = :memberId")
    suspend fun getBeneficiaryCountByMemberId(memberId: Long): Int
}
