/*
 * Shows one trip's details: a Compose screen loads the trip and its members from TripRepository
 * whenever tripId changes, then shows a loading indicator, a not-found message, or a detail tab
 * with a gradient name card, the member names and links onward. All state lives in remembered
 * locals of TripDetailScreen. The load effect writes trip, members, isLoading and tripNotFound,
 * and the body reads them again on each recomposition. Deletion goes through a confirmation dialog
 * that runs deleteTripWithData in a coroutine bound to this composition, reports the outcome in a
 * snackbar, and on success hands off to the dashboard callback. A missing trip short-circuits to
 * an empty scaffold that navigates back after a short pause.
 */
package com.brivatec.tripexp.feature.tripdetail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.brivatec.tripexp.data.repository.TripRepository
import com.brivatec.tripexp.domain.model.Trip
import com.brivatec.tripexp.domain.model.TripMember
import com.brivatec.tripexp.ui.components.AppTopBar
import com.brivatec.tripexp.ui.components.LoadingState
import com.brivatec.tripexp.ui.components.SectionHeader
import com.brivatec.tripexp.ui.components.TripExpScaffold
import com.brivatec.tripexp.ui.components.TripSectionSelector
import com.brivatec.tripexp.ui.theme.AppSpacing
import com.brivatec.tripexp.ui.theme.ComponentShapes
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The screen itself only reads and deletes through tripRepository; every move elsewhere goes
 * through a callback. The callbacks default to empty lambdas, so a tab or header whose destination
 * is not wired simply does nothing when tapped.
 */
@Composable
fun TripDetailScreen(
    tripId: Long,
    tripRepository: TripRepository,
    onNavigateBack: () -> Unit,
    onNavigateToExpenses: () -> Unit = {},
    onNavigateToContributions: () -> Unit = {},
    onNavigateToStatistics: () -> Unit = {},
    onNavigateToReport: () -> Unit = {},
    onNavigateToMemberManagement: () -> Unit = {},
    onNavigateToSettlement: () -> Unit = {},
    onNavigateToDashboard: () -> Unit = {}
) {
    // trip is never reset to null when tripId changes, so an earlier trip can remain in state
    // while the next one loads; the isLoading branch below keeps it from showing.
    var trip by remember { mutableStateOf<Trip?>(null) }
    var members by remember { mutableStateOf<List<TripMember>>(emptyList()) }
    // Starts true so the first frame, before the effect has run, shows the loading indicator
    // rather than falling into the trip == null message branch.
    var isLoading by remember { mutableStateOf(true) }
    // Only index 0 renders content on this screen; any other value leaves the area under the
    // selector empty.
    var selectedSection by remember { mutableIntStateOf(0) }
    var showDeleteDialog by remember { mutableStateOf(false) }
    // While true, both dialog buttons are disabled and onDismissRequest ignores outside taps and
    // back presses.
    var isDeleting by remember { mutableStateOf(false) }
    var tripNotFound by remember { mutableStateOf(false) }
    // Coroutines launched here are cancelled when this composable leaves composition, including a
    // delete that is still running.
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }

    // The fetch runs in this effect's own coroutine, so a change of tripId cancels a fetch that is
    // already running and starts loading the new trip afresh.
    LaunchedEffect(tripId) {
        // Both flags are reset before each fetch, so a new tripId shows the loader again and
        // clears a not-found result left from an earlier id.
        isLoading = true
        tripNotFound = false
        val fetchedTrip = tripRepository.getTripById(tripId)
        if (fetchedTrip != null) {
            trip = fetchedTrip
            // Members are fetched only after the trip is found, so a missing trip never triggers a
            // member query.
            members = tripRepository.getMembersByTripId(tripId)
        } else {
            tripNotFound = true
        }
        // Cleared on both paths, so the when below moves past the loading indicator whether or not
        // a trip was found.
        isLoading = false
    }

    if (tripNotFound) {
        TripExpScaffold(
            topBar = {
                AppTopBar(title = "تفاصيل الرحلة", onNavigateBack = onNavigateBack)
            }
        ) {
            // Trip was deleted or doesn't exist
        }
        // Keyed on Unit, this effect runs once while this branch stays composed: it waits 1500 ms
        // on the empty scaffold and then calls onNavigateBack.
        LaunchedEffect(Unit) {
            delay(1500L)
            onNavigateBack()
        }
        // Returning here skips the delete dialog and the main scaffold entirely.
        return
    }

    if (showDeleteDialog) {
        AlertDialog(
            onDismissRequest = { if (!isDeleting) showDeleteDialog = false },
            title = { Text("حذف الرحلة", style = MaterialTheme.typography.titleLarge) },
            text = { Text("هل أنت متأكد من حذف هذه الرحلة؟ سيتم حذف جميع المصروفات والمساهمات والأعضاء المرتبطين بها. هذا الإجراء لا يمكن التراجع عنه.", style = MaterialTheme.typography.bodyLarge) },
            confirmButton = {
                TextButton(
                    onClick = {
                        scope.launch {
                            // Set before the suspending call, so the buttons disable at once and a
                            // second tap cannot start another delete.
                            isDeleting = true
                            // deleteTripWithData removes the trip's expenses, contributions and
                            // members with it; a throw counts as a failed delete.
                            val success = try {
                                tripRepository.deleteTripWithData(tripId)
                                true
                            } catch (e: Exception) {
                                false
                            }
                            // Cleared before any snackbar is shown, because showSnackbar suspends
                            // until the message times out or is dismissed.
                            isDeleting = false
                            if (success) {
                                showDeleteDialog = false
                                // The dialog is already closed at this point. Navigation to the
                                // dashboard waits for the snackbar to finish and then a further
                                // 500 ms.
                                snackbarHostState.showSnackbar("تم حذف الرحلة")
                                delay(500L)
                                onNavigateToDashboard()
                            } else {
                                // On failure the dialog stays open, with its buttons enabled
                                // again, until this snackbar finishes, because showDeleteDialog is
                                // cleared only afterwards.
                                snackbarHostState.showSnackbar("فشل حذف الرحلة")
                                showDeleteDialog = false
                            }
                        }
                    },
                    enabled = !isDeleting
                ) { Text("حذف", color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.titleSmall) }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteDialog = false }, enabled = !isDeleting) {
                    Text("إلغاء", style = MaterialTheme.typography.titleSmall)
                }
            }
        )
    }

    // The title falls back to the generic label until a trip is in state.
    TripExpScaffold(
        topBar = {
            AppTopBar(
                title = trip?.name ?: "تفاصيل الرحلة",
                onNavigateBack = onNavigateBack,
                actions = {
                    // Delete action only once the trip is loaded
                    if (trip != null) {
                        IconButton(onClick = { showDeleteDialog = true }) {
                            Icon(imageVector = Icons.Default.Delete, contentDescription = "حذف الرحلة")
                        }
                    }
                }
            )
        },
        snackbarHostState = snackbarHostState
    ) { paddingValues ->
        when {
            // The order of the when branches matters: loading is checked before trip == null, so
            // an unfinished fetch never shows the not-found text.
            isLoading -> {
                LoadingState(modifier = Modifier.fillMaxSize().padding(paddingValues))
            }
            // Reached only when loading has ended with no trip in state; a null fetch result
            // normally takes the tripNotFound path above instead.
            trip == null -> {
                Column(
                    modifier = Modifier.fillMaxSize().padding(paddingValues).padding(AppSpacing.xxxl),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    Text(
                        text = "لم يتم العثور على الرحلة",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyLarge
                    )
                }
            }
            else -> {
                // trip is a delegated var, so it cannot be smart-cast. The branch above has
                // already ruled out null, and loadedTrip keeps that value for the rest of this
                // block.
                val loadedTrip = trip!!
                Column(
                    modifier = Modifier.fillMaxSize().padding(paddingValues)
                ) {
                    // Trip-specific section selector
                    TripSectionSelector(
                        selectedSection = selectedSection,
                        onSectionSelected = { index ->
                            selectedSection = index
                            when (index) {
                                // Index mapping: 1 opens expenses, 2 contributions, 3 settlement
                                // and 4 the report. Index 0 or any other value calls nothing.
                                // selectedSection is updated before navigating, so the inline
                                // detail content disappears for any non-zero tab.
                                1 -> onNavigateToExpenses()
                                2 -> onNavigateToContributions()
                                3 -> onNavigateToSettlement()
                                4 -> onNavigateToReport()
                            }
                        }
                    )
                    // First tab renders detail content inline
                    if (selectedSection == 0) {
                        // rememberScrollState sits inside the selectedSection == 0 block, so
                        // leaving the tab forgets the scroll position and coming back starts at
                        // the top.
                        Column(
                            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())
                                .padding(horizontal = AppSpacing.md, vertical = AppSpacing.sm),
                            verticalArrangement = Arrangement.spacedBy(AppSpacing.md)
                        ) {
                            // Trip info / bank card
                            Card(
                                modifier = Modifier.fillMaxWidth(),
                                shape = ComponentShapes.bankCardShape,
                                elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
                            ) {
                                // The primary-to-tertiary gradient is drawn inside the card, and
                                // DetailRowOnGradient relies on it for contrast with its fixed
                                // white text.
                                Column(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .background(
                                            Brush.linearGradient(
                                                listOf(
                                                    MaterialTheme.colorScheme.primary,
                                                    MaterialTheme.colorScheme.tertiary
                                                )
                                            )
                                        )
                                        .padding(AppSpacing.md),
                                    verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)
                                ) {
                                    // The name is the only trip field shown on the card.
                                    DetailRowOnGradient(label = "اسم الرحلة", value = loadedTrip.name)
                                }
                            }
                            // Members
                            SectionHeader(title = "الأعضاء", actionLabel = "إدارة", onAction = onNavigateToMemberManagement)
                            // A trip with no members, or one whose member fetch returned an empty
                            // list, shows this placeholder instead of an empty card.
                            if (members.isEmpty()) {
                                Text(
                                    text = "لا يوجد أعضاء",
                                    modifier = Modifier.padding(horizontal = AppSpacing.md),
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    style = MaterialTheme.typography.bodySmall,
                                )
                            } else {
                                Card(
                                    modifier = Modifier.fillMaxWidth(),
                                    shape = ComponentShapes.compactCardShape,
                                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                                    elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
                                ) {
                                    Column(
                                        modifier = Modifier.fillMaxWidth().padding(AppSpacing.md),
                                        verticalArrangement = Arrangement.spacedBy(AppSpacing.sm)
                                    ) {
                                        // Members appear in the order the repository returned
                                        // them. All of them are composed at once inside the
                                        // scrolling column, with no lazy list or keys.
                                        members.forEach { member ->
                                            Text(text = member.name, style = MaterialTheme.typography.bodyMedium)
                                        }
                                    }
                                }
                            }
                            // The section selector has no statistics card, so statistics open
                            // from their own header.
                            SectionHeader(title = "الإحصائيات", actionLabel = "عرض", onAction = onNavigateToStatistics)
                            // Trailing space so the last header is not flush with the bottom edge
                            // when scrolled to the end.
                            Spacer(modifier = Modifier.height(AppSpacing.xxl))
                        }
                    }
                }
            }
        }
    }
}

/**
 * SpaceBetween puts the label at the start and the value at the end, so under a right-to-left
 * layout the label sits on the right. The colors are fixed white instead of theme colors because
 * the row is drawn only on the gradient card, and the label is dimmed to 70% alpha.
 */
@Composable
private fun DetailRowOnGradient(label: String, value: String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = label, color = Color.White.copy(alpha = 0.7f), style = MaterialTheme.typography.bodySmall)
        Text(text = value, color = Color.White, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyMedium)
    }
}
