/*
 * Deletes a trip and its data through the repository, reports the result in a snackbar, and
 * navigates to the dashboard only on success; both UI flags are reset either way.
 */
package com.brivatec.tripexp.feature.tripdetail

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.brivatec.tripexp.data.repository.TripRepository

/**
 * حذف الرحلة ويُبلغ المستخدم بالنتيجة.
 */
private suspend fun deleteTripAndNavigate(
    repository: TripRepository,
    tripId: Long,
    snackbarHostState: SnackbarHostState,
    onNavigateToDashboard: () -> Unit,
    isDeleting: MutableState<Boolean>,
    showDeleteDialog: MutableState<Boolean>
) {
    isDeleting.value = true
    try {
        repository.deleteTripWithData(tripId)
        snackbarHostState.showSnackbar("تم حذف الرحلة بنجاح")
        // Runs only after showSnackbar returns, which suspends until the snackbar is dismissed, so
        // navigation waits for the message.
        onNavigateToDashboard()
    } catch (e: Exception) {
        snackbarHostState.showSnackbar("تعذر حذف الرحلة. حاول مرة أخرى.")
    } finally {
        // Clearing both flags in finally closes the dialog after a success or a failure.
        isDeleting.value = false
        showDeleteDialog.value = false
    }
}
