/*
 * Drives the contribution screen of one trip: it loads the trip, its members and its
 * contributions, and it runs the add, edit and delete flows through ContributionRepository. All
 * screen state lives in one ContributionUiState held in a MutableStateFlow, and every method
 * changes it through copy-based updates. Repository work runs in viewModelScope coroutines. Each
 * successful save or delete calls loadData again, so the list and total are read back from the
 * repository rather than patched by hand. Opening the add form, the edit form or the delete dialog
 * is refused with an error message once the loaded trip is settled.
 */
package com.brivatec.tripexp.feature.contribution

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brivatec.tripexp.data.repository.ContributionRepository
import com.brivatec.tripexp.data.repository.TripRepository
import com.brivatec.tripexp.domain.model.Contribution
import com.brivatec.tripexp.domain.model.Money
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel for contribution list screen.
 * Manages loading contributions, adding/editing contributions, and calculating totals.
 */
class ContributionViewModel(
    private val tripId: Long,
    private val tripRepository: TripRepository,
    private val contributionRepository: ContributionRepository
) : ViewModel() {

    /**
     * The one source of screen state, exposed read-only as uiState; update applies each change to
     * the latest value, so field changes from separate callers build on each other.
     */
    private val _uiState = MutableStateFlow(ContributionUiState())
    val uiState: StateFlow<ContributionUiState> = _uiState.asStateFlow()

    init {
        // Loads the data once when the ViewModel is built, so the screen needs no explicit first
        // call.
        loadData()
    }

    /**
     * Load trip, members, and contributions from repositories.
     */
    fun loadData() {
        // Calls the trip, member and contribution repositories one after another in a single
        // coroutine; the three results are published together in one update, so the UI never shows
        // a half-loaded mix.
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            
            try {
                val trip = tripRepository.getTripById(tripId)
                val members = tripRepository.getMembersByTripId(tripId)
                val contributions = contributionRepository.getContributionsByTripId(tripId)
                
                // Calculate total contributions
                val totalAmount = contributions.sumOf { it.amount.minorUnits }
                
                _uiState.update {
                    it.copy(
                        trip = trip,
                        members = members,
                        contributions = contributions,
                        totalContributionsMinorUnits = totalAmount,
                        isLoading = false
                    )
                }
            } catch (e: Exception) {
                // On failure only isLoading and error change, so any trip, members and
                // contributions from an earlier load stay on screen.
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        error = e.message
                    )
                }
            }
        }
    }

    /**
     * Show the add contribution form.
     */
    fun showAddForm() {
        val trip = _uiState.value.trip
        // The guard only applies once a trip has loaded; while trip is null the form still opens.
        if (trip?.isSettled == true) {
            _uiState.update { 
                it.copy(error = "تمت تصفية هذه الرحلة ولا يمكن تعديل بياناتها.") 
            }
            return
        }
        
        // Resets every form field, so values left over from an earlier edit do not carry into a
        // new entry; the date defaults to the current time in milliseconds.
        _uiState.update {
            it.copy(
                showAddEditForm = true,
                editingContributionId = null,
                formAmountText = "",
                amountError = null,
                formMemberId = null,
                memberError = null,
                formNote = "",
                formDate = System.currentTimeMillis()
            )
        }
    }

    /**
     * Show the edit contribution form.
     */
    fun showEditForm(contribution: Contribution) {
        val trip = _uiState.value.trip
        if (trip?.isSettled == true) {
            _uiState.update { 
                it.copy(error = "تمت تصفية هذه الرحلة ولا يمكن تعديل بياناتها.") 
            }
            return
        }
        
        // Format minor units as "major.minor" with two minor digits
        val amountText = "${contribution.amount.minorUnits / 100}" +
            ".${(contribution.amount.minorUnits % 100).toString().padStart(2, '0')}"
        // A non-null editingContributionId is what later makes saveContribution update instead of
        // insert. For example, 1234 minor units appears in the form as "12.34" and 5 appears as
        // "0.05".
        _uiState.update {
            it.copy(
                showAddEditForm = true,
                editingContributionId = contribution.id,
                formAmountText = amountText,
                amountError = null,
                formMemberId = contribution.memberId,
                memberError = null,
                formNote = contribution.note,
                formDate = contribution.contributionDate
            )
        }
    }

    /**
     * Hide the add/edit form.
     */
    fun hideForm() {
        // Only the visibility and the edit target are cleared; the form text stays until
        // showAddForm or showEditForm overwrites it.
        _uiState.update {
            it.copy(
                showAddEditForm = false,
                editingContributionId = null
            )
        }
    }

    /**
     * Update amount text in form.
     */
    fun onFormAmountChanged(value: String) {
        // Clearing amountError here hides the validation message as soon as the user types again.
        _uiState.update { it.copy(formAmountText = value, amountError = null) }
    }

    /**
     * Update member selection in form.
     */
    fun onFormMemberChanged(memberId: Long) {
        _uiState.update { it.copy(formMemberId = memberId, memberError = null) }
    }

    /**
     * Update note in form.
     */
    fun onFormNoteChanged(value: String) {
        _uiState.update { it.copy(formNote = value) }
    }

    /**
     * Update date in form.
     */
    fun onFormDateChanged(timestamp: Long) {
        _uiState.update { it.copy(formDate = timestamp) }
    }

    /**
     * Save the contribution (add or edit).
     */
    fun saveContribution() {
        // Reads a snapshot of the state, so the coroutine below saves the form as it was at the
        // moment of the call, even if fields change later.
        val state = _uiState.value
        val validation = ContributionValidator.validate(
            amountText = state.formAmountText,
            memberId = state.formMemberId
        )
        
        if (!validation.isValid) {
            _uiState.update {
                it.copy(
                    amountError = validation.amountError,
                    memberError = validation.memberError
                )
            }
            return
        }
        
        val amountMinorUnits = ContributionValidator.toMinorUnits(state.formAmountText)
        // The text has already passed validation, so this conversion is expected to succeed; if it
        // still yields null, the method returns without saving or showing an error.
        if (amountMinorUnits == null) return
        
        // isSaving is set before the coroutine starts, so the UI sees it at once.
        _uiState.update { it.copy(isSaving = true) }
        
        viewModelScope.launch {
            try {
                // The id 0L marks a new row for insert, and the 0L member fallback is only reached
                // if validation passed without a member.
                val contribution = Contribution(
                    id = state.editingContributionId ?: 0L,
                    memberId = state.formMemberId ?: 0L,
                    amount = Money(amountMinorUnits),
                    contributionDate = state.formDate,
                    note = state.formNote
                )
                if (state.editingContributionId != null) {
                    // Edit existing contribution
                    contributionRepository.updateContribution(
                        id = state.editingContributionId,
                        memberId = contribution.memberId,
                        amount = amountMinorUnits,
                        date = state.formDate,
                        note = state.formNote
                    )
                } else {
                    // Add new contribution
                    contributionRepository.insertContribution(tripId, contribution)
                }
                
                // Reload data
                loadData()
                
                // loadData starts its own coroutine and is not awaited, so the form closes and
                // isSaving clears before the reloaded list arrives.
                _uiState.update {
                    it.copy(
                        showAddEditForm = false,
                        editingContributionId = null,
                        isSaving = false
                    )
                }
            } catch (e: Exception) {
                // The form stays open with its contents, so the user can retry after the error is
                // shown.
                _uiState.update {
                    it.copy(
                        isSaving = false,
                        error = e.message
                    )
                }
            }
        }
    }

    /**
     * Show delete confirmation dialog.
     */
    fun showDeleteConfirm(contributionId: Long) {
        val trip = _uiState.value.trip
        if (trip?.isSettled == true) {
            _uiState.update { 
                it.copy(error = "تمت تصفية هذه الرحلة ولا يمكن تعديل بياناتها.") 
            }
            return
        }
        
        // The id is stored in state, and confirmDelete later reads it from there, not from a
        // parameter.
        _uiState.update {
            it.copy(showDeleteConfirm = true, deletingContributionId = contributionId)
        }
    }

    /**
     * Cancel delete confirmation.
     */
    fun cancelDelete() {
        _uiState.update {
            it.copy(showDeleteConfirm = false, deletingContributionId = null)
        }
    }

    /**
     * Confirm and execute delete.
     */
    fun confirmDelete() {
        // Does nothing when no delete is pending, for example after cancelDelete.
        val contributionId = _uiState.value.deletingContributionId ?: return
        
        viewModelScope.launch {
            try {
                contributionRepository.deleteContribution(contributionId)
                
                // The dialog is closed before the reload is started, and on failure it is closed
                // too, so a failed delete never leaves the dialog hanging.
                _uiState.update {
                    it.copy(showDeleteConfirm = false, deletingContributionId = null)
                }
                
                // Reload data
                loadData()
            } catch (e: Exception) {
                _uiState.update {
                    it.copy(
                        showDeleteConfirm = false,
                        deletingContributionId = null,
                        error = e.message
                    )
                }
            }
        }
    }
}
