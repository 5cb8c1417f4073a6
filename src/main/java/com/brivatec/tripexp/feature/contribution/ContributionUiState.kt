/*
 * Holds everything the contribution screen shows: the loaded trip data, the add/edit form and its
 * errors, and the delete confirmation. Money totals are Long minor units, while the amount field
 * stays raw text until it is validated.
 */
package com.brivatec.tripexp.feature.contribution

import com.brivatec.tripexp.domain.model.Contribution
import com.brivatec.tripexp.domain.model.Trip
import com.brivatec.tripexp.domain.model.TripMember

/**
 * isLoading starts true, so a fresh state reads as loading. formDate takes the clock time at which
 * the state is built.
 */
data class ContributionUiState(
    val trip: Trip? = null,
    val members: List<TripMember> = emptyList(),
    val contributions: List<Contribution> = emptyList(),
    val totalContributionsMinorUnits: Long = 0L,
    val isLoading: Boolean = true,
    // إضافة / تعديل مساهمة
    val showAddEditForm: Boolean = false,
    val editingContributionId: Long? = null,
    val formAmountText: String = "",
    val amountError: String? = null,
    val formMemberId: Long? = null,
    val memberError: String? = null,
    val formNote: String = "",
    val formDate: Long = System.currentTimeMillis(),
    val isSaving: Boolean = false,
    // حذف
    val showDeleteConfirm: Boolean = false,
    val deletingContributionId: Long? = null,
    val error: String? = null
)
