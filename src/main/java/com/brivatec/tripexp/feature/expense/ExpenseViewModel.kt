/*
 * Drives one trip's expense screen. It loads the trip, its members and its expenses into one
 * ExpenseUiState and runs an add/edit form with validation, saving and a delete confirmation. All
 * state lives in one MutableStateFlow, and every change goes through update with copy, so
 * observers always get a whole snapshot. Form callbacks change only their own field and clear that
 * field's error. saveExpense validates through ExpenseValidator, writes through ExpenseRepository
 * and then calls loadData to refresh the list and total. Opening either form or the delete
 * confirmation is refused with an error once the loaded trip is settled.
 */
package com.brivatec.tripexp.feature.expense

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brivatec.tripexp.data.repository.ExpenseRepository
import com.brivatec.tripexp.data.repository.TripRepository
import com.brivatec.tripexp.domain.model.Expense
import com.brivatec.tripexp.domain.model.Money
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ExpenseViewModel(
    private val tripId: Long,
    private val tripRepository: TripRepository,
    private val expenseRepository: ExpenseRepository
) : ViewModel() {

    /**
     * Only this class writes the state; the UI reads it through the read-only uiState.
     */
    private val _uiState = MutableStateFlow(ExpenseUiState())
    val uiState: StateFlow<ExpenseUiState> = _uiState.asStateFlow()

    init {
        // Loading starts as soon as the view model is built, so tripId must be usable at
        // construction.
        loadData()
    }

    fun loadData() {
        viewModelScope.launch {
            // Both the success and the failure branch reset isLoading, so the flag cannot stay on
            // after an exception.
            _uiState.update { it.copy(isLoading = true) }
            
            try {
                val trip = tripRepository.getTripById(tripId)
                val members = tripRepository.getMembersByTripId(tripId)
                val expenses = expenseRepository.getExpensesByTripId(tripId)
                
                // The total is summed in minor units: amounts of 1250 and 300 give 1550, and an
                // empty list gives 0.
                val total = expenses.sumOf { it.amount.minorUnits }
                
                _uiState.update { 
                    it.copy(
                        trip = trip,
                        members = members,
                        expenses = expenses,
                        totalExpensesMinorUnits = total,
                        isLoading = false
                    )
                }
            } catch (e: Exception) {
                // Data loaded earlier stays in place; only error and isLoading change, and error
                // may be null if the exception has no message.
                _uiState.update { it.copy(error = e.message, isLoading = false) }
            }
        }
    }

    fun showAddForm() {
        // trip is null until the first load finishes, so until then this check passes and the form
        // opens.
        if (_uiState.value.trip?.isSettled == true) {
            _uiState.update { it.copy(error = "تمت تصفية هذه الرحلة ولا يمكن تعديل بياناتها.") }
            return
        }
        // Every form field and error is reset so nothing from a previous edit carries over; the
        // date defaults to the current time.
        _uiState.update { it.copy(
            isFormVisible = true,
            editingExpenseId = null,
            formAmountText = "",
            amountError = null,
            formCategory = "سكن",
            categoryError = null,
            formPayerId = null,
            payerError = null,
            formBeneficiaryIds = emptyList(),
            beneficiaryError = null,
            showNoteField = false,
            formNote = "",
            descriptionError = null,
            formDate = System.currentTimeMillis(),
            successMessage = null
        ) }
    }

    fun showEditForm(expense: Expense) {
        if (_uiState.value.trip?.isSettled == true) {
            _uiState.update { it.copy(error = "تمت تصفية هذه الرحلة ولا يمكن تعديل بياناتها.") }
            return
        }
        // Format minor units as "major.minor" with two minor digits
        val mainVal = expense.amount.minorUnits / 100
        // 1250 minor units give mainVal 12 and decimalVal 50, so "12.50"; 5 gives 0 and 5, padded
        // to "0.05".
        val decimalVal = expense.amount.minorUnits % 100
        val formattedAmount = "$mainVal.${decimalVal.toString().padStart(2, '0')}"

        _uiState.update { it.copy(
            isFormVisible = true,
            editingExpenseId = expense.id,
            formAmountText = formattedAmount,
            amountError = null,
            formCategory = expense.categoryName.ifEmpty { "سكن" },
            categoryError = null,
            formPayerId = expense.paidByMemberId,
            payerError = null,
            formBeneficiaryIds = expense.beneficiaryIds,
            beneficiaryError = null,
            showNoteField = expense.categoryName == "أخرى",
            formNote = expense.note,
            descriptionError = null,
            formDate = expense.expenseDate,
            successMessage = null
        ) }
    }

    /**
     * The form values are left as they are, because showAddForm and showEditForm overwrite them on
     * the next open.
     */
    fun hideForm() {
        _uiState.update { it.copy(
            isFormVisible = false,
            editingExpenseId = null
        ) }
    }

    fun onFormAmountChanged(value: String) {
        _uiState.update { it.copy(formAmountText = value, amountError = null) }
    }

    fun onFormCategoryChanged(value: String) {
        // Choosing any other category empties the note, while staying on the note category keeps
        // the text already typed.
        _uiState.update { current ->
            current.copy(
                formCategory = value,
                categoryError = null,
                showNoteField = value == "أخرى",
                formNote = if (value != "أخرى") "" else current.formNote,
                descriptionError = null
            )
        }
    }

    fun onFormPayerChanged(memberId: Long) {
        _uiState.update { it.copy(formPayerId = memberId, payerError = null) }
    }

    fun onFormBeneficiaryToggled(memberId: Long) {
        // A tapped id is added if absent and removed if present, so two taps restore the selection
        // and no id is added twice.
        _uiState.update { state ->
            val current = state.formBeneficiaryIds.toMutableList()
            if (current.contains(memberId)) {
                current.remove(memberId)
            } else {
                current.add(memberId)
            }
            state.copy(formBeneficiaryIds = current, beneficiaryError = null)
        }
    }

    fun selectAllBeneficiaries() {
        // Replaces the selection with every loaded member id in member order; before members load,
        // this gives an empty list.
        _uiState.update { it.copy(formBeneficiaryIds = it.members.map { member -> member.id }, beneficiaryError = null) }
    }

    fun onFormNoteChanged(value: String) {
        _uiState.update { it.copy(formNote = value, descriptionError = null) }
    }

    fun saveExpense() {
        // This snapshot is also used inside the coroutine, so edits made after the tap are not
        // saved.
        val state = _uiState.value
        
        // 1. Validate using ExpenseValidator
        val validationResult = ExpenseValidator.validate(
            state.formAmountText,
            state.formPayerId,
            state.formBeneficiaryIds,
            state.formCategory,
            if (state.formCategory == "أخرى") state.formNote else ""
        )
        
        // All five error fields are overwritten with the validator's results, so fields that now
        // pass lose their old error.
        if (!validationResult.isValid) {
            _uiState.update { it.copy(
                amountError = validationResult.amountError,
                categoryError = validationResult.categoryError,
                payerError = validationResult.payerError,
                beneficiaryError = validationResult.beneficiaryError,
                descriptionError = validationResult.descriptionError
            ) }
            return
        }

        // 2. Convert the amount text to minor units
        val amountMinor = ExpenseValidator.toMinorUnits(state.formAmountText) ?: return

        // isSaving is set before the coroutine starts, so the UI can react before any repository
        // call runs.
        _uiState.update { it.copy(isSaving = true) }
        viewModelScope.launch {
            try {
                // For the note category, the note text is both the description and the note.
                // Otherwise the category name is the description and the note is empty.
                val resolvedDescription = if (state.formCategory == "أخرى") state.formNote else state.formCategory
                val resolvedNote = if (state.formCategory == "أخرى") state.formNote else ""

                val expense = Expense(
                    id = state.editingExpenseId ?: 0L,
                    description = resolvedDescription,
                    amount = Money(amountMinor),
                    paidByMemberId = state.formPayerId ?: 0L,
                    beneficiaryIds = state.formBeneficiaryIds,
                    categoryName = state.formCategory,
                    expenseDate = state.formDate,
                    note = resolvedNote
                )
                
                // A non-null editingExpenseId means update; a new expense is built with id 0 and
                // inserted.
                if (state.editingExpenseId != null) {
                    expenseRepository.updateExpense(expense, tripId)
                } else {
                    expenseRepository.insertExpense(tripId, expense)
                }
                
                // loadData starts its own coroutine, so the update below runs without waiting for
                // the refresh to finish.
                loadData()
                _uiState.update { it.copy(
                    isFormVisible = false,
                    editingExpenseId = null,
                    isSaving = false,
                    successMessage = null
                ) }
            } catch (e: Exception) {
                // The form stays open with its values, so the user can retry the save.
                _uiState.update { it.copy(error = e.message, isSaving = false) }
            }
        }
    }

    fun showDeleteConfirm(expenseId: Long) {
        if (_uiState.value.trip?.isSettled == true) {
            _uiState.update { it.copy(error = "تمت تصفية هذه الرحلة ولا يمكن تعديل بياناتها.") }
            return
        }
        _uiState.update { it.copy(showDeleteConfirm = true, deletingExpenseId = expenseId) }
    }

    fun cancelDelete() {
        _uiState.update { it.copy(showDeleteConfirm = false, deletingExpenseId = null) }
    }

    fun confirmDelete() {
        // Does nothing unless showDeleteConfirm has stored an id.
        val id = _uiState.value.deletingExpenseId ?: return
        viewModelScope.launch {
            try {
                expenseRepository.deleteExpense(id)
                // The dialog closes only after the delete succeeds. On failure it also closes, and
                // the error is shown instead.
                _uiState.update { it.copy(showDeleteConfirm = false, deletingExpenseId = null) }
                loadData()
            } catch (e: Exception) {
                _uiState.update { it.copy(showDeleteConfirm = false, deletingExpenseId = null, error = e.message) }
            }
        }
    }

    fun clearSuccessMessage() {
        // Only clears the field; nothing in this class sets it to a non-null value.
        _uiState.update { it.copy(successMessage = null) }
    }
}
