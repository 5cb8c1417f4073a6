/*
 * Adds a delete icon to a top bar row; tapping it only sets the shared dialog flag, so whatever
 * observes that flag carries out the deletion.
 */
package com.brivatec.tripexp.feature.tripdetail

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.brivatec.tripexp.domain.model.Trip

@Composable
private fun RowScope.TripDetailTopBarActions(
    trip: Trip?,
    showDeleteDialog: MutableState<Boolean>
) {
    // With no trip, no icon is drawn, so deletion can't be requested before a trip is loaded.
    if (trip != null) {
        IconButton(onClick = remember { { showDeleteDialog.value = true } }) {
            Icon(Icons.Default.Delete, contentDescription = "حذف الرحلة")
        }
    }
}
