/*
 * Stores and reads trip expenses through ExpenseDao, keeping each expense's beneficiary member ids
 * in separate rows keyed by the expense id. Insert and update write the expense row first, then
 * the beneficiary rows that point to it. Reads load expense rows and then query each one's
 * beneficiary ids before mapping to the domain Expense.
 */
package com.brivatec.tripexp.data.repository

import com.brivatec.tripexp.data.local.dao.ExpenseDao
import com.brivatec.tripexp.data.local.entity.ExpenseBeneficiaryEntity
import com.brivatec.tripexp.data.local.mapper.toDomain
import com.brivatec.tripexp.data.local.mapper.toEntity
import com.brivatec.tripexp.domain.model.Expense
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class ExpenseRepository(private val expenseDao: ExpenseDao) {

    suspend fun insertExpense(tripId: Long, expense: Expense): Long {
        val entity = expense.toEntity(tripIdFk = tripId)
        // The id returned here becomes the foreign key of every beneficiary row, so those rows can
        // only be built after this insert.
        val expenseId = expenseDao.insertExpense(entity)

        val beneficiaries = expense.beneficiaryIds.map { memberId ->
            ExpenseBeneficiaryEntity(
                expenseIdFk = expenseId,
                memberIdFk = memberId
            )
        }

        expenseDao.insertBeneficiaries(beneficiaries)

        return expenseId
    }

    suspend fun getExpensesByTripId(tripId: Long): List<Expense> {
        // Makes one beneficiary query per expense, so a trip with 5 expenses costs 6 DAO calls.
        return expenseDao.getExpensesByTripId(tripId).map { expenseEntity ->
            val beneficiaryIds = expenseDao.getBeneficiaryMemberIdsByExpenseId(expenseEntity.expenseId)
            expenseEntity.toDomain(beneficiaryIds)
        }
    }

    fun getExpensesByTripIdFlow(tripId: Long): Flow<List<Expense>> {
        // Each emission of the DAO flow re-runs the beneficiary query for every expense in that
        // list.
        return expenseDao.getExpensesByTripIdFlow(tripId).map { expenses ->
            expenses.map { expenseEntity ->
                val beneficiaryIds = expenseDao.getBeneficiaryMemberIdsByExpenseId(expenseEntity.expenseId)
                expenseEntity.toDomain(beneficiaryIds)
            }
        }
    }

    suspend fun getExpenseById(expenseId: Long): Expense? {
        // When no row matches, this returns null without querying beneficiaries.
        val entity = expenseDao.getExpenseById(expenseId) ?: return null
        val beneficiaryIds = expenseDao.getBeneficiaryMemberIdsByExpenseId(expenseId)
        return entity.toDomain(beneficiaryIds)
    }

    suspend fun updateExpense(expense: Expense, tripId: Long) {
        expenseDao.updateExpense(
            expenseId = expense.id,
            description = expense.description,
            amountMinorUnits = expense.amount.minorUnits,
            paidByMemberId = expense.paidByMemberId,
            categoryName = expense.categoryName,
            expenseDate = expense.expenseDate,
            note = expense.note
        )

        // Deleting all existing links before inserting the new list makes the stored set match
        // expense.beneficiaryIds. For example, [1, 2] updated to [2, 3] leaves exactly 2 and 3.
        expenseDao.deleteBeneficiariesByExpenseId(expense.id)

        val beneficiaries = expense.beneficiaryIds.map { memberId ->
            ExpenseBeneficiaryEntity(
                expenseIdFk = expense.id,
                memberIdFk = memberId
            )
        }

        expenseDao.insertBeneficiaries(beneficiaries)
    }

    suspend fun deleteExpense(expenseId: Long) {
        expenseDao.deleteExpense(expenseId)
    }

    suspend fun getBeneficiaryMemberIds(expenseId: Long): List<Long> {
        return expenseDao.getBeneficiaryMemberIdsByExpenseId(expenseId)
    }
}
