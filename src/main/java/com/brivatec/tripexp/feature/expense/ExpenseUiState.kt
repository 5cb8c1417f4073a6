/*
 * Holds one immutable snapshot of the expense screen: the trip with its members and expenses, a
 * loading flag, the add/edit form's input text with an optional error message per field, and the
 * delete-confirmation state. Because every property is a val, any change means building a new
 * instance, for example with copy.
 */
package com.brivatec.tripexp.feature.expense

import com.brivatec.tripexp.domain.model.Expense
import com.brivatec.tripexp.domain.model.Trip
import com.brivatec.tripexp.domain.model.TripMember

/**
 * The total is a Long in minor currency units, so it holds no fractions. isLoading starts true.
 * formDate reads the clock only when no value is passed, so copy keeps the earlier date.
 */
data class ExpenseUiState(
    val trip: Trip? = null,
    val members: List<TripMember> = emptyList(),
    val expenses: List<Expense> = emptyList(),
    val totalExpensesMinorUnits: Long = 0L,
    val isLoading: Boolean = true,
    // Form fields
    val isFormVisible: Boolean = false,
    val editingExpenseId: Long? = null,
    val formAmountText: String = "",
    val amountError: String? = null,
    val formCategory: String = "سكن",
    val categoryError: String? = null,
    val formPayerId: Long? = null,
    val payerError: String? = null,
    val formBeneficiaryIds: List<Long> = emptyList(),
    val beneficiaryError: String? = null,
    val showNoteField: Boolean = false,
    val formNote: String = "",
    val descriptionError: String? = null,
    val formDate: Long = System.currentTimeMillis(),
    val isSaving: Boolean = false,
    val successMessage: String? = null,
    // Delete confirmation
    val showDeleteConfirm: Boolean = false,
    val deletingExpenseId: Long? = null,
    // General
    val error: String? = null
)
